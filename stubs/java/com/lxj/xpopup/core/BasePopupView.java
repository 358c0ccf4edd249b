/* Stand-in for XPopup (not served here): a popup shown over its activity's content view. */
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.enums.PopupPosition;

public class BasePopupView extends FrameLayout {
    /** The options from the XPopup.Builder. */
    public PopupInfo popupInfo = new PopupInfo();
    private boolean created;

    public BasePopupView(@NonNull Context context) {
        super(context);
    }

    /** The layout inflated into the popup on its first show; 0 for none. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Called once, on the first show, after the layout is inflated. */
    protected void onCreate() {
    }

    /** Called after each dismiss. */
    protected void onDismiss() {
    }

    /** The content's maximum height in px; 0 for no limit. */
    protected int getMaxHeight() {
        return 0;
    }

    /** The Activity that getContext() is or wraps, or null. */
    protected Activity getActivity() {
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * Adds the popup, full size, over the activity's content view (android.R.id.content), dimmed
     * when hasShadowBg. The first show inflates getImplLayoutId() and calls onCreate(). Without an
     * activity it does nothing.
     */
    public BasePopupView show() {
        Activity activity = getActivity();
        if (activity == null || isShow()) {
            return this;
        }
        if (!created) {
            created = true;
            if (getImplLayoutId() != 0) {
                addView(LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false));
            }
            onCreate();
        }
        View content = getChildAt(0);
        if (content != null) {
            place((LayoutParams) content.getLayoutParams());
            content.setTranslationX(popupInfo.offsetX);
            content.setTranslationY(popupInfo.offsetY);
            content.setClickable(true); // a tap on the content is not a tap outside
        }
        setBackgroundColor(popupInfo.hasShadowBg ? 0x7F000000 : Color.TRANSPARENT);
        // A click-through popup leaves the taps around its content to the activity below.
        if (popupInfo.dismissOnTouchOutside && !popupInfo.isClickThrough) {
            setOnClickListener(v -> dismiss());
        }
        ViewGroup root = activity.findViewById(android.R.id.content);
        root.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return this;
    }

    /** Removes the popup from the activity and calls onDismiss(). */
    public void dismiss() {
        if (isShow()) {
            ((ViewGroup) getParent()).removeView(this);
            onDismiss();
        }
    }

    public boolean isShow() {
        return getParent() != null;
    }

    /** Places the content: at the bottom for PopupPosition.Bottom, else centred. */
    void place(LayoutParams lp) {
        lp.gravity = popupInfo.popupPosition == PopupPosition.Bottom
                ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL : Gravity.CENTER;
    }

    @Override
    protected void measureChildWithMargins(View child, int widthSpec, int widthUsed, int heightSpec, int heightUsed) {
        int maxHeight = getMaxHeight();
        if (maxHeight > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(Math.min(maxHeight, MeasureSpec.getSize(heightSpec)), MeasureSpec.AT_MOST);
        }
        super.measureChildWithMargins(child, widthSpec, widthUsed, heightSpec, heightUsed);
    }
}
