/*
 * Walks through TestActivity's buttons in one test: opening the typed URL in the web page, picking
 * content, the Markdown text shown on start, copying the token, four popups and four screens. The
 * copy button copies only once a token is stored, and button7 stores the field's text as the
 * token, so the order of clicks matters. Each screen is built from the intent its button started
 * and must show its title and close from its back icon.
 */
package com.example.infoxmed_android.test;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.ServerTest;
import com.example.infoxmed_android.activity.college.PublishingCommunitiesActivity;
import com.example.infoxmed_android.activity.home.DuplicateCheckingPicturesActivity;
import com.example.infoxmed_android.activity.my.MyCreationActivity;
import com.example.infoxmed_android.activity.my.PerfectInformationActivity;
import com.example.infoxmed_android.base.BaseWebViewActivity;
import com.example.infoxmed_android.weight.popupwindow.CallDurationPopupWindow;
import com.example.infoxmed_android.weight.popupwindow.CreationSharePopupWindow;
import com.example.infoxmed_android.weight.popupwindow.SharePop;
import com.example.infoxmed_android.weight.view.ReviewWritingParameterPopupWindow;
import com.yf.module_base.util.sp.SpzUtils;

import io.noties.markwon.image.AsyncDrawableSpan;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TestActivityTest extends ServerTest {

    @Test
    public void buttonsOpenTheUrlPopupsAndScreensAndCopyTheTokenOnlyWhenSignedIn() throws Exception {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        EditText field = activity.findViewById(R.id.et_context);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        // button opens the field's text in BaseWebViewActivity under the url extra.
        field.setText("https://h5.example/page");
        activity.findViewById(R.id.button).performClick();
        Intent web = shadow.getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://h5.example/page", web.getStringExtra("url"));
        activity.findViewById(R.id.button2).performClick();
        // button2 asks the system to pick content.
        assertEquals(Intent.ACTION_GET_CONTENT, shadow.getNextStartedActivity().getAction());
        // The text set up on start is rendered as Markdown, with exactly one image span.
        Spanned markdown = (Spanned) ((TextView) activity.findViewById(R.id.tv_content)).getText();
        assertEquals("测试测试ID：测试ID123123", markdown.toString());
        assertEquals(1, markdown.getSpans(0, markdown.length(), AsyncDrawableSpan.class).length);

        // With no token stored yet, button4 copies nothing.
        activity.findViewById(R.id.button4).performClick();
        assertFalse(clipboard.hasPrimaryClip());
        field.setText("token-1");
        // button7 saves the field's text under the token key.
        activity.findViewById(R.id.button7).performClick();
        assertEquals("token-1", SpzUtils.getString("token"));
        // Now button4 copies the stored token and shows a toast.
        activity.findViewById(R.id.button4).performClick();
        assertEquals("token-1", clipboard.getText().toString());
        assertEquals("摘要已复制", toast());

        // Each popup is found as the newest child of the content view, so its button must add it
        // there.
        ViewGroup content = activity.findViewById(android.R.id.content);
        int[] popupButtons = {R.id.button1, R.id.button5, R.id.button8, R.id.button10};
        Class<?>[] popups = {CallDurationPopupWindow.class, ReviewWritingParameterPopupWindow.class,
                CreationSharePopupWindow.class, SharePop.class};
        // Buttons, popup classes, screens and titles pair up by index.
        for (int i = 0; i < popups.length; i++) {
            activity.findViewById(popupButtons[i]).performClick();
            assertTrue(popups[i].isInstance(content.getChildAt(content.getChildCount() - 1)));
        }

        int[] screenButtons = {R.id.button3, R.id.button6, R.id.button11, R.id.button12};
        String[] titles = {"完善信息", "图片查重", "我的创作", "发布到社区"};
        Class<?>[] screens = {PerfectInformationActivity.class, DuplicateCheckingPicturesActivity.class,
                MyCreationActivity.class, PublishingCommunitiesActivity.class};
        // Each screen is built from the intent that was started, so anything the button put in it
        // reaches the screen; its back icon must finish it.
        for (int i = 0; i < screens.length; i++) {
            activity.findViewById(screenButtons[i]).performClick();
            Intent next = shadow.getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            android.app.Activity screen = Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class), next).setup().get();
            assertEquals(titles[i], ((TextView) screen.findViewById(R.id.title_text)).getText().toString());
            screen.findViewById(R.id.title_leftIco).performClick();
            assertTrue(screen.isFinishing());
        }
    }
}
