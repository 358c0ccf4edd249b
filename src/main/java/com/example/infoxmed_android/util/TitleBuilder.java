/*
 * Finds the title text and the two icons in the activity's current layout once, in the
 * constructor. The setters can then be chained, because each one returns this.
 */
package com.example.infoxmed_android.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.infoxmed_android.R;

/**
 * Fills the title bar (layout_title_bar) that a screen's layout includes.
 */
public class TitleBuilder {

    private final TextView titleText;
    private final ImageView leftIco;
    private final ImageView rightIco;

    /**
     * This must run after setContentView. If the layout lacks any of these ids, findViewById
     * returns null and the matching setter throws NullPointerException.
     */
    public TitleBuilder(Activity activity) {
        titleText = activity.findViewById(R.id.title_text);
        leftIco = activity.findViewById(R.id.title_leftIco);
        rightIco = activity.findViewById(R.id.title_rightIco);
    }

    public TitleBuilder setTitleText(String text) {
        titleText.setText(text);
        return this;
    }

    public TitleBuilder setLeftIco(int resId) {
        leftIco.setImageResource(resId);
        // Setting an image also makes the icon visible. The click listener is set separately.
        leftIco.setVisibility(View.VISIBLE);
        return this;
    }

    public TitleBuilder setLeftIcoListening(View.OnClickListener listener) {
        leftIco.setOnClickListener(listener);
        return this;
    }

    public TitleBuilder setRightIco(int resId) {
        rightIco.setImageResource(resId);
        rightIco.setVisibility(View.VISIBLE);
        return this;
    }

    public TitleBuilder setRightIcoListening(View.OnClickListener listener) {
        rightIco.setOnClickListener(listener);
        return this;
    }
}
