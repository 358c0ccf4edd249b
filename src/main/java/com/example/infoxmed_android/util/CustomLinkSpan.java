package com.example.infoxmed_android.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * A Markdown link in an AI reply, drawn in textColor on backgroundColor. In the replies a link's
 * destination is the id of a cited sentence ("[$❞](id)"), not a URL, so a tap is handed with that
 * id to the OnLinkClickListener set as the text view's tag, if any.
 */
public class CustomLinkSpan extends ClickableSpan {

    public interface OnLinkClickListener {
        void onLinkClick(View widget, String destination);
    }

    private final String destination;
    private final int textColor;
    private final int backgroundColor;
    private final boolean underline;

    public CustomLinkSpan(String destination, int textColor, int backgroundColor, boolean underline) {
        this.destination = destination;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.underline = underline;
    }

    public String getDestination() {
        return destination;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (widget.getTag() instanceof OnLinkClickListener) {
            ((OnLinkClickListener) widget.getTag()).onLinkClick(widget, destination);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(textColor);
        ds.bgColor = backgroundColor;
        ds.setUnderlineText(underline);
    }
}
