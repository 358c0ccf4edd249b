/*
 * Follows a citation end to end in NavigationActivity: sign in, post an event on the default bus,
 * send a question, and wait for a reply containing "参考证据". tapCitation scans the chat rows'
 * tv_content for CustomLinkSpan and clicks the spans whose destination equals the given id. The
 * resulting popup shows the cited paragraph with the quoted sentence highlighted, and its
 * full-article button opens a guide or a document screen. The popup is closed with tv_shut_down
 * before the second citation is tapped.
 */
package com.example.infoxmed_android.weight.popupwindow;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.ServerTest;
import com.example.infoxmed_android.activity.NavigationActivity;
import com.example.infoxmed_android.activity.home.GuideDetailsActivity;
import com.example.infoxmed_android.util.CustomLinkSpan;
import com.yf.module_data.event.EventMessageBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CitingSourcesTest extends ServerTest {

    /** Taps the ❞ citation of this sentence id in the AI tab's replies. */
    private static void tapCitation(RecyclerView chat, String id) {
        // Only children that are currently laid out are scanned, so a citation in a row scrolled
        // off screen is not found.
        for (int i = 0; i < chat.getChildCount(); i++) {
            TextView text = chat.getChildAt(i).findViewById(R.id.tv_content);
            // Plain strings carry no spans, so rows whose text is not Spanned are skipped.
            if (text != null && text.getText() instanceof Spanned) {
                for (CustomLinkSpan citation : ((Spanned) text.getText()).getSpans(0, text.length(), CustomLinkSpan.class)) {
                    // Destinations here take the form "201-1". The test shows that "201-1" leads
                    // to guide 201 and "202-1" to document "202".
                    if (id.equals(citation.getDestination())) {
                        citation.onClick(text);
                    }
                }
            }
        }
    }

    @Test
    public void aCitationInAnEvidenceReplyShowsItsSentenceAndOpensItsSource() throws Exception {
        signIn();
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        EventBus.getDefault().post(new EventMessageBean(6, 1084));
        ((EditText) activity.findViewById(R.id.et_content)).setText("糖尿病患者的血压控制目标是多少");
        activity.findViewById(R.id.tv_send).performClick();
        RecyclerView chat = activity.findViewById(R.id.recyclerviewChat);
        waitFor(() -> withText(chat, "参考证据") != null);

        tapCitation(chat, "201-1");
        ViewGroup screen = activity.findViewById(android.R.id.content);
        // The citation popup is taken as the last child added to the content frame.
        TextView sentence = screen.getChildAt(screen.getChildCount() - 1).findViewById(R.id.tv_content);
        assertEquals("多数高血压患者的血压控制目标为低于130/80 mmHg。老年患者可先降至140/90 mmHg以下，耐受后再进一步降低。", sentence.getText().toString());
        Spanned spanned = (Spanned) sentence.getText();
        BackgroundColorSpan highlight = spanned.getSpans(0, spanned.length(), BackgroundColorSpan.class)[0];
        // The highlight must end exactly where the first sentence ends, so only the cited sentence
        // of the two-sentence paragraph is marked; its start is not checked.
        assertEquals("多数高血压患者的血压控制目标为低于130/80 mmHg。".length(), spanned.getSpanEnd(highlight));

        activity.findViewById(R.id.tv_full_article).performClick();
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuideDetailsActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(201, guide.getIntExtra("guide_id", 0));
        // The guide screen is built from the very same intent, to prove that guide_id alone is
        // enough for it to load the title "指南 201".
        GuideDetailsActivity guideScreen = Robolectric.buildActivity(GuideDetailsActivity.class, guide).setup().get();
        assertEquals("指南 201", ((TextView) guideScreen.findViewById(R.id.tv_cn_title)).getText().toString());

        // Closes the first popup, so that the tv_full_article found next belongs to the popup of
        // the second citation.
        activity.findViewById(R.id.tv_shut_down).performClick();
        tapCitation(chat, "202-1");
        activity.findViewById(R.id.tv_full_article).performClick();
        Intent document = shadowOf(activity).getNextStartedActivity();
        // The second source opens a document screen and passes its id as a String extra, unlike
        // the int guide_id.
        assertEquals("com.example.infoxmed_android.activity.home.document.DocumentDetailsActivity", document.getComponent().getClassName());
        assertEquals("202", document.getStringExtra("documentId"));
    }
}
