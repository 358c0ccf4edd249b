/*
 * Keeps each key's history as one string in the "search_history" SharedPreferences, with the terms
 * joined by a control-character separator. getSearchHistory splits that string back into a list;
 * saveSearchHistory reads it, moves or adds the term to the front, caps it at ten and writes it
 * back.
 */
package com.example.infoxmed_android.weight.searchhistory.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Search history per key, newest first, in SharedPreferences.
 */
public class SearchHistoryUtils {

    public static final String INTERNATIONAL_CONFERENCE_SEARCH = "international_conference_search";
    private static final int MAX = 10;
    /**
     * The unit-separator control character joins the terms; it does not appear in typed text.
     */
    private static final String SEPARATOR = "\u001F";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("search_history", Context.MODE_PRIVATE);
    }

    public static List<String> getSearchHistory(Context context, String key) {
        String stored = sp(context).getString(key, "");
        // A missing key reads as "", which gives a new empty list. Callers get their own list and
        // may change it.
        return stored.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(stored.split(SEPARATOR)));
    }

    /** Puts the term first; a blank term is not kept. */
    public static void saveSearchHistory(String term, Context context, String key) {
        // Catches null, "" and text that is only spaces. The stored term itself is not trimmed, so
        // " a" and "a" are kept apart.
        if (TextUtils.isEmpty(term) || term.trim().isEmpty()) {
            return;
        }
        List<String> history = getSearchHistory(context, key);
        // Removes an equal term already stored, so a repeat moves to the front: saving b into [a,
        // b, c] gives [b, a, c].
        history.remove(term);
        history.add(0, term);
        // Keeps the ten newest terms; saving an eleventh drops the oldest.
        sp(context).edit().putString(key, TextUtils.join(SEPARATOR, history.subList(0, Math.min(MAX, history.size())))).apply();
    }

    public static void clearAllSearchHistory(Context context, String key) {
        // Removes only this key; other keys' histories are kept.
        sp(context).edit().remove(key).apply();
    }
}
