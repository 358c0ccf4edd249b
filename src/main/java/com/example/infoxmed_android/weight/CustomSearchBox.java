/*
 * Builds a rounded search bar in code: an EditText that fills the width, followed by a "×" label.
 * A TextWatcher shows the label only while the field has text. Tapping the label empties the field
 * and notifies the listener. The keyboard's search action sends the trimmed text to onSearch. Once
 * a click listener is set on the box, onInterceptTouchEvent makes the box itself take every touch.
 */
package com.example.infoxmed_android.weight;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.util.shape.ShapeUtils;

/**
 * A search field: the IME search action calls onSearch with the trimmed text, the clear mark
 * empties the field and calls onDeleteClicked. With a click listener set, the whole box is a
 * button that takes the taps.
 */
public class CustomSearchBox extends LinearLayout {

    private final EditText editText;
    /**
     * Optional. Without it, the label still clears the field but the search action is left
     * unhandled.
     */
    private OnSearchBoxClickListener listener;

    public CustomSearchBox(Context context) {
        this(context, null);
    }

    public CustomSearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // This is 12 dp in px; for example, at density 3 it is 36 px. The start padding is 36 px
        // and the end padding 18 px.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad / 2, 0);
        // The corner radius is twice the padding, so 24 dp.
        setBackground(ShapeUtils.createRoundRect(pad * 2, getContext().getColor(R.color.color_F5F7FB)));
        editText = new EditText(context);
        editText.setBackground(null);
        editText.setSingleLine();
        editText.setTextSize(14);
        editText.setHint("搜索");
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // A width of 0 with weight 1 gives the field all the space the label leaves.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView clear = new TextView(context);
        clear.setText("×");
        clear.setTextSize(20);
        clear.setPadding(pad / 2, 0, pad / 2, 0);
        // Hidden to match the empty field. afterTextChanged toggles it from here on.
        clear.setVisibility(GONE);
        addView(clear, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        clear.setOnClickListener(v -> {
            // Emptying the text fires afterTextChanged, which hides the label again.
            editText.setText("");
            if (listener != null) {
                listener.onDeleteClicked();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clear.setVisibility(s.length() > 0 ? VISIBLE : GONE);
            }
        });
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH && listener != null) {
                // Surrounding spaces are removed, so "  lung " is sent as "lung". All-blank text
                // is still sent, as "".
                listener.onSearch(editText.getText().toString().trim());
                return true;
            }
            // Returning false leaves the action to the editor's default handling.
            return false;
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With any click listener set, every touch is intercepted from its first event. The field
        // and the label then never receive touches, and the box's own click fires.
        return hasOnClickListeners();
    }

    public EditText getEditText() {
        return editText;
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    /** Puts text in the field, cursor at its end. */
    public void setTextFont(String text) {
        editText.setText(text);
        // Places the cursor after the last character. text must not be null, since its length is
        // read here.
        editText.setSelection(text.length());
    }

    public void setOnSearchBoxClickListener(OnSearchBoxClickListener listener) {
        this.listener = listener;
    }

    public interface OnSearchBoxClickListener {
        void onDeleteClicked();

        void onSearch(String keyword);
    }
}
