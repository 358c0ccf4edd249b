package com.example.infoxmed_android.util;

import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Highlighting: the server marks matched words with &lt;em&gt;…&lt;/em&gt;.
 */
public class SearchHighlightUtile {

    private static final Pattern EM = Pattern.compile("<em>(.*?)</em>");
    private static final int ACCENT = Color.parseColor("#4B639F");

    /** The text without its markup, the marked words painted in highlightColor. */
    public static CharSequence parseHtml(String html, int highlightColor) {
        SpannableStringBuilder out = new SpannableStringBuilder();
        if (html == null) {
            return out;
        }
        String colored = EM.matcher(html).replaceAll(String.format("<font color='#%06X'>$1</font>", highlightColor & 0xFFFFFF));
        return out.append(Html.fromHtml(colored, Html.FROM_HTML_MODE_LEGACY));
    }

    public static SpannableStringBuilder parseHtml(String html) {
        return (SpannableStringBuilder) parseHtml(html, ACCENT);
    }

    /** The marked words as coloured HTML, for Html.fromHtml. */
    public static String modifyTextWithColor(String html) {
        return html == null ? "" : EM.matcher(html).replaceAll("<font color='#4B639F'>$1</font>");
    }

    /** text with every occurrence of keyword (any case) painted in the accent. */
    public static CharSequence getHighLightSs(String text, String keyword) {
        SpannableStringBuilder out = new SpannableStringBuilder(text == null ? "" : text);
        if (TextUtils.isEmpty(keyword) || text == null) {
            return out;
        }
        String lower = text.toLowerCase(Locale.ROOT);
        String key = keyword.toLowerCase(Locale.ROOT);
        for (int i = lower.indexOf(key); i >= 0; i = lower.indexOf(key, i + key.length())) {
            out.setSpan(new ForegroundColorSpan(ACCENT), i, i + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return out;
    }
}
