/* Stand-in for the Umeng share SDK (not served here; sharing needs the WeChat app): share() only records the share. */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    /** The last action share() was called on, for tests to read. */
    public static ShareAction lastShare;

    public SHARE_MEDIA platform;
    /** The UMImage or UMWeb given to withMedia. */
    public Object media;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public void share() {
        lastShare = this;
    }
}
