/*
 * Shows a clear drawable in the end compound slot while the text is non-empty, driven by a
 * TextWatcher. Lifting a finger over that end region empties the field. The other compound
 * drawables are left in place throughout.
 */
package com.example.infoxmed_android.weight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.example.infoxmed_android.R;

/**
 * An input with a clear button at its end, shown while it holds text; tapping the button empties it.
 */
public class ClearableEditText extends AppCompatEditText {
    private final Drawable clear;

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clear = ContextCompat.getDrawable(context, R.drawable.icon_clear_text);
        // setCompoundDrawablesRelative does not size drawables, so the bounds must be set here
        // first.
        clear.setBounds(0, 0, clear.getIntrinsicWidth(), clear.getIntrinsicHeight());
        // The icon starts hidden, because the watcher added below only reacts to later changes.
        showClear(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showClear(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void showClear(boolean show) {
        Drawable[] drawables = getCompoundDrawablesRelative();
        // In relative order index 2 is the end slot. The start, top and bottom drawables are
        // passed back unchanged.
        setCompoundDrawablesRelative(drawables[0], drawables[1], show ? clear : null, drawables[3]);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit region is the icon-wide strip just inside the end padding, measured from the
        // right edge. For example, with width 600, paddingEnd 20 and an icon 40 wide, the region
        // is x >= 540.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawablesRelative()[2] != null
                && event.getX() >= getWidth() - getPaddingEnd() - clear.getIntrinsicWidth()) {
            // Emptying the text triggers onTextChanged, which hides the icon. Returning true
            // consumes the lift.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
