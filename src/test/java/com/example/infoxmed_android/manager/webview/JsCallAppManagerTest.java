/*
 * Drives the page's JavaScript bridge: each test opens BaseWebViewActivity on a URL, hands JSON
 * messages to the object registered as android, and checks the result. The result may be the
 * javascript: URL loaded last, a started activity, the clipboard, a toast, a gallery insert or
 * EventBus events. functionId picks the action and callbackName the JavaScript function that
 * receives the answer. What is answered depends on the page's host and on sign-in. Sign-in, the
 * stub server, waiting and toast reading come from ServerTest.
 */
package com.example.infoxmed_android.manager.webview;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.ServerTest;
import com.example.infoxmed_android.activity.NavigationActivity;
import com.example.infoxmed_android.activity.home.chat.AiChatRecycleViewActivity;
import com.example.infoxmed_android.activity.my.login.LoginActivity;
import com.example.infoxmed_android.base.BaseWebViewActivity;
import com.yf.module_data.event.EventMessageBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JsCallAppManagerTest extends ServerTest {

    /** A web page of the app opened on url, its page started; messages go through its "android" bridge. */
    private static BaseWebViewActivity page(String url) {
        BaseWebViewActivity page = Robolectric.buildActivity(BaseWebViewActivity.class,
                new Intent().setClassName("com.example.infoxmed_android", BaseWebViewActivity.class.getName()).putExtra("url", url)).setup().get();
        WebView webView = page.findViewById(R.id.webView);
        // Robolectric's WebView loads nothing, so the client's page-start callback is fired by
        // hand with the URL, as a real load would do.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        return page;
    }

    private static void send(BaseWebViewActivity page, String json) {
        // The object registered under android is the activity itself, hence the cast. Idling the
        // main looper afterwards lets work posted back to the UI thread run before the test
        // asserts, such as loading the answer or starting an activity.
        ShadowWebView shadow = shadowOf((WebView) page.findViewById(R.id.webView));
        ((BaseWebViewActivity) shadow.getJavascriptInterface("android")).handleMessage(json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Answers reach the page as javascript: URLs passed to loadUrl, so the last loaded URL is the
     * latest answer; if nothing was answered, it is still the page's own URL.
     */
    private static String lastJs(BaseWebViewActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void pageOfTheH5HostGetsTheTokenVersionAndDeviceInfo() throws Exception {
        signIn();
        BaseWebViewActivity page = page("https://h5.example/page");
        // functionId 1003 asks for the token; after signIn the named callback gets it as a quoted
        // string argument.
        send(page, "{\"functionId\":1003,\"callbackName\":\"onToken\"}");
        assertEquals("javascript:onToken('tk-13800000000')", lastJs(page));
        // functionId 1000 answers with system info as JSON, but through $pushSystemInfo and not
        // through the callbackName given.
        send(page, "{\"functionId\":1000,\"callbackName\":\"onInfo\"}");
        assertTrue(lastJs(page), lastJs(page).startsWith("javascript:$pushSystemInfo('{") && lastJs(page).contains("\"systemName\":\"Android\""));
        send(page, "{\"functionId\":1001,\"callbackName\":\"onVersion\"}");
        assertEquals("javascript:onVersion('{\"version\":\"1.0\"}')", lastJs(page));

        // On another host the token request is ignored, so the last loaded URL stays the page's
        // own.
        BaseWebViewActivity other = page("https://other.example/page");
        send(other, "{\"functionId\":1003,\"callbackName\":\"onToken\"}");
        assertEquals("https://other.example/page", lastJs(other));
    }

    @Test
    public void tokenRequestWhileSignedOutOpensLogin() {
        // Without signIn the token request answers nothing and starts LoginActivity instead.
        BaseWebViewActivity page = page("https://h5.example/page");
        send(page, "{\"functionId\":1003,\"callbackName\":\"onToken\"}");
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void copyLinkCopiesTheDataAndNothingWithout() {
        BaseWebViewActivity page = page("https://h5.example/page");
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // shareType 4 copies data as a link; without data nothing reaches the clipboard.
        send(page, "{\"functionId\":1011,\"shareType\":4}");
        assertFalse(clipboard.hasPrimaryClip());
        send(page, "{\"functionId\":1011,\"shareType\":4,\"data\":\"https://h5.example/a\"}");
        assertEquals("https://h5.example/a", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制链接", toast());
    }

    @Test
    public void sentAndLinkedFilesAreSharedThroughTheFileProviderUnderTheirType() throws Exception {
        BaseWebViewActivity page = page("https://h5.example/page");
        // shareType 1 shares a file; dataType 2 with no data starts no activity.
        send(page, "{\"functionId\":1011,\"shareType\":1,\"dataType\":2}");
        assertNull(shadowOf(page).getNextStartedActivity());
        // With dataType 1 the file comes inline as a data URL. The started intent wraps the share
        // intent under EXTRA_INTENT, and the share intent takes its MIME type from the data URL's
        // header.
        send(page, "{\"functionId\":1011,\"shareType\":1,\"dataType\":1,\"data\":{\"fileName\":\"report.pdf\",\"fileData\":\"data:application/pdf;base64,JVBERi0=\"}}");
        Intent sent = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", sent.getType());

        // With dataType 2 the file comes as a link on the stub server; it is saved under fileName
        // in the app's files directory and shared through the FileProvider with a type that
        // follows the name.
        send(page, "{\"functionId\":1011,\"shareType\":1,\"dataType\":2,\"data\":{\"fileName\":\"report.txt\",\"fileLink\":\""
                + server.url() + "files/download?name=report.txt\"}}");
        List<Intent> started = new ArrayList<>();
        // The download finishes later, so started intents are polled. add always returns true, so
        // each poll appends what was started, null included, and the condition holds once the
        // newest entry is not null.
        waitFor(() -> started.add(shadowOf(page).getNextStartedActivity()) && started.get(started.size() - 1) != null);
        Intent share = started.get(started.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.example.infoxmed_android.fileprovider", uri.getAuthority());
        assertEquals("text/plain", share.getType());
        // The saved file's contents are checked for the name the link asked for.
        assertTrue(new String(java.nio.file.Files.readAllBytes(new File(page.getFilesDir(), "report.txt").toPath()), "UTF-8").contains("report.txt"));
    }

    @Test
    public void imageIsSavedToTheGallery() {
        BaseWebViewActivity page = page("https://h5.example/page");
        // A 2 by 2 PNG is enough to give shareType 3 a real image to save.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(2, 2, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        send(page, "{\"functionId\":1011,\"shareType\":3,\"data\":\"data:image/png;base64,"
                + android.util.Base64.encodeToString(png.toByteArray(), android.util.Base64.NO_WRAP) + "\"}");
        assertEquals("已保存到相册", toast());
        // Saving to the gallery is seen as exactly one insert through the content resolver.
        assertEquals(1, shadowOf(page.getContentResolver()).getInsertStatements().size());
    }

    /**
     * Records every EventMessageBean posted on the default EventBus while it is registered.
     */
    public static class Events {
        final List<EventMessageBean> received = new ArrayList<>();

        @Subscribe
        public void on(EventMessageBean event) {
            received.add(event);
        }
    }

    @Test
    public void builtInAssistantGoesToTheAiTabAndOthersToTheirChat() {
        Events events = new Events();
        // The default EventBus is shared by the whole process, so unregistering sits in finally
        // and runs even when an assertion fails.
        EventBus.getDefault().register(events);
        try {
            // Home is opened and moved to another tab first, so a switch to the AI tab is visible.
            NavigationActivity home = Robolectric.buildActivity(NavigationActivity.class).setup().get();
            home.findViewById(R.id.tv_tab_college).performClick();
            BaseWebViewActivity page = page("https://h5.example/page");
            // fId 2 is handled as the built-in assistant: the AI tab is selected with the
            // assistant title, event 1064 carries fId and sId, event 1056 follows, and the page
            // starts home again.
            send(page, "{\"functionId\":9001,\"data\":{\"fId\":2,\"sId\":\"s-7\"}}");
            assertTrue(home.findViewById(R.id.tv_tab_ai).isSelected());
            assertEquals(home.getString(R.string.ai_chart_business_assistant) + " ▾", ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
            assertEquals(1064, events.received.get(0).getId());
            assertEquals(2, events.received.get(0).getMessages());
            assertEquals("s-7", events.received.get(0).getObject());
            assertEquals(1056, events.received.get(1).getId());
            Intent home2 = shadowOf(page).getNextStartedActivity();
            assertEquals(NavigationActivity.class.getName(), home2.getComponent().getClassName());
            // Masking checks just these two flags, so other flags on the intent do not matter.
            int bringForward = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
            assertEquals(bringForward, home2.getFlags() & bringForward);

            // Any other fId, here 12, opens the chat screen with fId and sId instead, and no
            // further event is posted, so the count stays at two.
            send(page, "{\"functionId\":9001,\"data\":{\"fId\":12,\"sId\":\"s-8\"}}");
            Intent chat = shadowOf(page).getNextStartedActivity();
            AiChatRecycleViewActivity screen = Robolectric.buildActivity(AiChatRecycleViewActivity.class, chat).setup().get();
            assertEquals("功能：12\n会话：s-8", ((TextView) screen.findViewById(R.id.tv_content)).getText().toString());
            assertEquals(2, events.received.size());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }
}
