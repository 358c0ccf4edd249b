/*
 * Tests CreationDetailsActivity, the web page of one college creation whose header is filled from
 * JSON that the page passes over the JavaScript bridge. page() fakes a page start plus a bridge
 * call with SHARE, then drains the main looper so the header is applied before assertions. The
 * tests cover opening from the college feed, dropping malformed or late bridge data, toggling like
 * and collect against the server, and sharing or copying the creation's link.
 */
package com.example.infoxmed_android.activity.college;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.ServerTest;
import com.example.infoxmed_android.base.BaseWebViewActivity;
import com.example.infoxmed_android.fragment.CollegeFragmentTest;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.yf.module_base.util.sp.SpzUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test runs on a 1200dp-tall screen, so lists lay out more rows at once.
 */
@Config(qualifiers = "h1200dp")
public class CreationDetailsActivityTest extends ServerTest {

    /**
     * Bridge payload used by page(). collectCount 3 and likeCount 0 are the starting counters
     * checked in the like and collect test. createdTime is sent as a numeric string.
     */
    private static final String SHARE = "{\"type\":\"1\",\"title\":\"卒中后吞咽障碍评估\",\"name\":\"李医生\",\"header\":\"\",\"introduction\":\"要点整理\","
            + "\"content\":\"正文\",\"createdTime\":\"1764568000000\",\"ifCollect\":0,\"collectCount\":3,\"likeCount\":0,\"ifLike\":0}";

    private static CreationDetailsActivity open(Intent intent) {
        // setup() takes the activity through create, start, resume and visible with this intent,
        // so its views and WebView exist on return.
        return Robolectric.buildActivity(CreationDetailsActivity.class, intent).setup().get();
    }

    /** The page starts loading and hands its data over the bridge, as the H5 page does. */
    private static CreationDetailsActivity page(CreationDetailsActivity detail) {
        WebView webView = detail.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(webView);
        // Robolectric's WebView loads nothing, so the client's page-start callback is invoked by
        // hand with the URL that loadUrl last received.
        shadow.getWebViewClient().onPageStarted(webView, shadow.getLastLoadedUrl(), null);
        ((CreationDetailsActivity) shadow.getJavascriptInterface("info")).getShareData(SHARE);
        // Runs whatever getShareData posted to the main thread, so the header views are updated
        // before anything is read.
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    private static String text(CreationDetailsActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private static Intent intent(String id) {
        // Explicit component plus the id extra, the same shape as the intent a feed row starts.
        return new Intent().setClassName("com.example.infoxmed_android", CreationDetailsActivity.class.getName()).putExtra("id", id);
    }

    @Test
    public void feedRowOpensTheCreationPageWhoseBridgeFillsTheHeader() throws Exception {
        // Signing in stores a token in SpzUtils, which the loaded URL has to end with.
        signIn();
        RecyclerView list = CollegeFragmentTest.feed(CollegeFragmentTest.college());
        // Scrolling first makes the RecyclerView create row 5's holder. Otherwise
        // findViewHolderForAdapterPosition could return null.
        list.scrollToPosition(5);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        // Pops the intent that the row click started from the feed's host activity. Its id extra,
        // 106, is then used to open the detail screen.
        Intent next = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals("106", next.getStringExtra("id"));
        CreationDetailsActivity detail = page(open(next));
        // The page URL carries category 2, the id from the row and the stored token.
        assertEquals("https://h5.example/h5pages/#/aiResultShare?category=2&id=106&token=" + SpzUtils.getString("token"),
                shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl());
        // After page(), the header container is visible. likeCount 0 is shown as the word 点赞
        // rather than 0.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.linear).getVisibility());
        assertEquals("李医生", text(detail, R.id.tv_name));
        assertEquals("点赞", text(detail, R.id.tv_give_like));
        // mJump is the bridge's navigation call. The given URL opens in BaseWebViewActivity as its
        // url extra.
        detail.mJump("https://h5.example/h5pages/#/collegeTopic?id=1");
        Intent jump = shadowOf(detail).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), jump.getComponent().getClassName());
        assertEquals("https://h5.example/h5pages/#/collegeTopic?id=1", jump.getStringExtra("url"));
    }

    @Test
    public void shareDataWithABadFieldOrAfterTheScreenClosedIsIgnored() {
        ActivityController<CreationDetailsActivity> controller = Robolectric.buildActivity(CreationDetailsActivity.class, intent("106")).setup();
        CreationDetailsActivity detail = page(controller.get());
        // A payload without title or counts. The name it carries must not reach the header.
        detail.getShareData("{\"type\":\"1\",\"name\":\"王医生\"}");
        // A createdTime that is not a number. The whole payload is dropped, including its changed
        // name, so the header keeps the name from SHARE.
        detail.getShareData(SHARE.replace("1764568000000", "昨天").replace("李医生", "王医生"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("李医生", text(detail, R.id.tv_name));
        controller.destroy();
        // Bridge data arriving after destroy must not throw. The test passes as long as nothing
        // crashes.
        detail.getShareData(SHARE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void likeAndCollectInTheDetailCountAndUndo() throws Exception {
        signIn();
        CreationDetailsActivity detail = page(open(intent("106")));
        // Each click toggles the like through the server. 0 becomes 1 and shows "1", and a second
        // click returns to 0 and shows 点赞 again. waitFor polls until the reply updates the label.
        detail.findViewById(R.id.lin_give_like).performClick();
        waitFor(() -> text(detail, R.id.tv_give_like).equals("1"));
        assertEquals("1", text(detail, R.id.tv_give_like));
        detail.findViewById(R.id.lin_give_like).performClick();
        waitFor(() -> text(detail, R.id.tv_give_like).equals("点赞"));
        assertEquals("点赞", text(detail, R.id.tv_give_like));
        // Collecting first opens a folder dialog whose entries load from the server. Choosing
        // 默认收藏夹 raises the count from 3 to 4 and colours the number color_F57058.
        detail.findViewById(R.id.lin_collection).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> withText(dialog.getWindow().getDecorView(), "默认收藏夹") != null);
        withText(dialog.getWindow().getDecorView(), "默认收藏夹").performClick();
        waitFor(() -> text(detail, R.id.tv_collection_number).equals("4"));
        assertEquals(detail.getColor(R.color.color_F57058), ((TextView) detail.findViewById(R.id.tv_collection_number)).getCurrentTextColor());
        // A second tap uncollects without any dialog being answered, and the label falls back to
        // 收藏.
        detail.findViewById(R.id.lin_collection).performClick();
        waitFor(() -> text(detail, R.id.tv_collection_number).equals("收藏"));
        assertEquals("收藏", text(detail, R.id.tv_collection_number));
    }

    @Test
    public void shareIconSharesTheCreationLinkToWeChat() {
        CreationDetailsActivity detail = page(open(intent("106")));
        // The share icon opens a sheet found inside the activity's own decor view. 微信好友 shares to
        // WEIXIN.
        detail.findViewById(R.id.title_rightIco).performClick();
        withText(detail.getWindow().getDecorView(), "微信好友").performClick();
        // lastShare holds the platform and media of the latest share. The shared link adds
        // isWx=true and, unlike the loaded page URL, has no token.
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.lastShare.platform);
        UMWeb web = (UMWeb) ShareAction.lastShare.media;
        assertEquals("https://h5.example/h5pages/#/aiResultShare?category=2&isWx=true&id=106", web.url);
        assertEquals("卒中后吞咽障碍评估", web.title);
        detail.findViewById(R.id.title_rightIco).performClick();
        // Copy link puts exactly the shared URL into the clipboard as the first item of the
        // primary clip.
        withText(detail.getWindow().getDecorView(), "复制链接").performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(web.url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
