/*
 * Adds nothing to AppCompatEditText; its only constructor is the one that layout inflation calls.
 */
package com.example.infoxmed_android.weight.edittext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A plain text input field.
 */
public class EditTextField extends AppCompatEditText {

    public EditTextField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
