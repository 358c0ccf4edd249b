/* Stand-in for XPopup (not served here): the builder that sets a popup's options. */
package com.lxj.xpopup;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.util.XPopupUtils;

public class XPopup {

    public static class Builder {
        private final Context context;
        private final PopupInfo info = new PopupInfo();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder hasShadowBg(boolean hasShadowBg) { info.hasShadowBg = hasShadowBg; return this; }
        public Builder dismissOnTouchOutside(boolean dismiss) { info.dismissOnTouchOutside = dismiss; return this; }
        public Builder dismissOnBackPressed(boolean dismiss) { info.dismissOnBackPressed = dismiss; return this; }
        public Builder isClickThrough(boolean clickThrough) { info.isClickThrough = clickThrough; return this; }
        public Builder isCenterHorizontal(boolean center) { info.isCenterHorizontal = center; return this; }
        public Builder atView(View atView) { info.atView = atView; return this; }
        public Builder offsetX(int offsetX) { info.offsetX = offsetX; return this; }
        public Builder offsetY(int offsetY) { info.offsetY = offsetY; return this; }
        public Builder popupPosition(PopupPosition position) { info.popupPosition = position; return this; }
        public Builder popupAnimation(PopupAnimation animation) { info.popupAnimation = animation; return this; }
        public Builder animationDuration(int duration) { info.animationDuration = duration; return this; }
        public Builder enableDrag(boolean enableDrag) { info.enableDrag = enableDrag; return this; }
        public Builder hasBlurBg(boolean hasBlurBg) { info.hasBlurBg = hasBlurBg; return this; }
        public Builder isCoverSoftInput(boolean cover) { info.isCoverSoftInput = cover; return this; }
        public Builder isDestroyOnDismiss(boolean destroy) { info.isDestroyOnDismiss = destroy; return this; }
        public Builder isLightStatusBar(boolean light) { info.isLightStatusBar = light; return this; }
        public Builder isViewMode(boolean viewMode) { info.isViewMode = viewMode; return this; }

        /** Gives the popup these options; show() it to display it. */
        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.popupInfo = info;
            return popupView;
        }

        /**
         * A list of the strings (with iconIds[i] at the left where given) below the atView. A tap
         * calls listener.onSelect(position, text) and dismisses. The two layout ids are not used.
         */
        public AttachPopupView asAttachList(String[] data, int[] iconIds, OnSelectListener listener,
                                            int bindLayoutId, int bindItemLayoutId) {
            AttachPopupView popupView = new AttachPopupView(context) {
                @Override
                protected void onCreate() {
                    LinearLayout list = new LinearLayout(getContext());
                    list.setOrientation(LinearLayout.VERTICAL);
                    list.setBackgroundColor(Color.WHITE);
                    int padding = XPopupUtils.dp2px(getContext(), 12);
                    for (int i = 0; i < data.length; i++) {
                        int position = i;
                        TextView item = new TextView(getContext());
                        item.setText(data[i]);
                        item.setPadding(2 * padding, padding, 2 * padding, padding);
                        // iconIds must not be null. The stub reads its length when the list is
                        // built on the first show, whereas XPopup takes null for a list without
                        // icons.
                        if (i < iconIds.length) {
                            item.setCompoundDrawablesWithIntrinsicBounds(iconIds[i], 0, 0, 0);
                        }
                        item.setOnClickListener(v -> {
                            listener.onSelect(position, data[position]);
                            dismiss();
                        });
                        list.addView(item);
                    }
                    addView(list, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                }
            };
            popupView.popupInfo = info;
            return popupView;
        }
    }
}
