/*
 * Checks the two share paths of CreationSharePopupWindow. show() builds the popup with category
 * "2", a title, an introduction, the link and a body, and shows it on the host. The WeChat path
 * waits for the chooser with "微信好友" to appear, then picks "朋友圈". The recorded
 * ShareAction.lastShare must carry the link with "&id=1" appended and the creation's title. The
 * community path starts PublishingCommunitiesActivity, which is built here from the same intent to
 * check that its fields are prefilled.
 */
package com.example.infoxmed_android.weight.popupwindow;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.ServerTest;
import com.example.infoxmed_android.activity.college.PublishingCommunitiesActivity;
import com.lxj.xpopup.XPopup;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CreationSharePopupWindowTest extends ServerTest {

    /**
     * The link already has a query string, so the id is expected to be appended with "&" rather
     * than "?".
     */
    private static final String TARGET = "https://h5.example/h5pages/#/aiResultShare?category=2&isWx=true";

    private static CreationSharePopupWindow show(AppCompatActivity host) {
        CreationSharePopupWindow popup = new CreationSharePopupWindow(host, "2", "心衰康复", "要点整理", TARGET, "正文内容");
        new XPopup.Builder(host).asCustom(popup).show();
        return popup;
    }

    @Test
    public void weChatSavesTheShareThenSharesItsLinkAndCommunityOpensPublishing() throws Exception {
        signIn();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        show(host).findViewById(R.id.weixin_share).performClick();
        // The chooser does not appear synchronously with the click, so the test waits until its
        // "微信好友" option is on screen.
        waitFor(() -> withText(host.getWindow().getDecorView(), "微信好友") != null);
        withText(host.getWindow().getDecorView(), "朋友圈").performClick();
        // The moments option maps to SHARE_MEDIA.WEIXIN_CIRCLE, and the shared media is a UMWeb.
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, ShareAction.lastShare.platform);
        assertEquals(TARGET + "&id=1", ((UMWeb) ShareAction.lastShare.media).url);
        assertEquals("心衰康复", ((UMWeb) ShareAction.lastShare.media).title);

        // A new popup is shown for the community path instead of reusing the first one.
        show(host).findViewById(R.id.community_share).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(PublishingCommunitiesActivity.class.getName(), next.getComponent().getClassName());
        PublishingCommunitiesActivity publishing = Robolectric.buildActivity(PublishingCommunitiesActivity.class, next).setup().get();
        // Each constructor argument lands in its own field: category in tv_type, title in
        // et_title, introduction in tv_introduction, body in tv_content.
        assertEquals("2", ((TextView) publishing.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("心衰康复", ((TextView) publishing.findViewById(R.id.et_title)).getText().toString());
        assertEquals("要点整理", ((TextView) publishing.findViewById(R.id.tv_introduction)).getText().toString());
        assertEquals("正文内容", ((TextView) publishing.findViewById(R.id.tv_content)).getText().toString());
    }
}
