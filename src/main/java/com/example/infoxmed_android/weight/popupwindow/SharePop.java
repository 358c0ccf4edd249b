/*
 * Holds one link card's title, description, URL and icon. Either WeChat button builds a web share
 * through ShareAction; the copy button puts only the URL on the clipboard. Every button closes the
 * sheet once its action starts.
 */
package com.example.infoxmed_android.weight.popupwindow;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import androidx.annotation.NonNull;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.util.ToastUtil;
import com.lxj.xpopup.core.BottomPopupView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Share sheet for a link card: WeChat friends, Moments, or copy the link.
 */
public class SharePop extends BottomPopupView {
    private final String title;
    private final String description;
    private final String url;
    private final String iconUrl;

    /**
     * iconUrl is used only as the card's thumbnail image.
     */
    public SharePop(@NonNull Context context, String title, String description, String url, String iconUrl) {
        super(context);
        this.title = title;
        this.description = description;
        this.url = url;
        this.iconUrl = iconUrl;
    }

    /**
     * The two extra texts (passed empty by the debug screen) are not used by the share.
     */
    public SharePop(@NonNull Context context, String title, String description, String url, String extraBefore, String iconUrl, String extraAfter) {
        this(context, title, description, url, iconUrl);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_share_pop;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.tv_wx).setOnClickListener(v -> share(SHARE_MEDIA.WEIXIN));
        findViewById(R.id.tv_circle).setOnClickListener(v -> share(SHARE_MEDIA.WEIXIN_CIRCLE));
        findViewById(R.id.tv_copy).setOnClickListener(v -> {
            // Only the URL is copied; "url" is just the clip's label.
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("url", url));
            ToastUtil.showImageToas(getContext(), "链接已复制");
            dismiss();
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    /**
     * Builds the web card from the stored URL, title, description and thumbnail, then dismisses
     * right after share() starts, without waiting for the platform's result.
     */
    private void share(SHARE_MEDIA platform) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(description);
        web.setThumb(new UMImage(getContext(), iconUrl));
        // ShareAction needs an Activity, taken from the popup's getActivity().
        new ShareAction(getActivity()).setPlatform(platform).withMedia(web).share();
        dismiss();
    }
}
