/*
 * Robolectric tests for two card adapters shown inside chat replies. The row helper attaches an
 * adapter to a fresh RecyclerView set as the activity's content, idles the main looper so layout
 * and binding run, and returns the bound item view at a position; text reads a TextView's string
 * by id. One test checks the labelled fields of a similar-drug row. The other checks the guideline
 * card's titles and fallbacks, and that two quick taps start GuideDetailsActivity only once.
 */
package com.example.infoxmed_android.adapter.home.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.activity.home.GuideDetailsActivity;
import com.example.infoxmed_android.bean.home.ai.MedicineSeeDataBean;
import com.example.infoxmed_android.weight.CenterAlignImageSpan;
import com.yf.module_data.home.ai.WSResponseGuiDeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Cards inside chat replies: similar drugs and clinical guidelines. */
@RunWith(RobolectricTestRunner.class)
public class ChatCardsTest {

    private static View row(Activity activity, RecyclerView.Adapter<?> adapter, int position) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Layout and binding run on the main looper, so without this idle
        // findViewHolderForAdapterPosition would return null and the next call would throw.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void similarDrugRowsShowTheirData() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MedicineSeeDataBean.SimilarityDrugListData drug = new MedicineSeeDataBean.SimilarityDrugListData();
        drug.setRelatedDrug("阿托伐他汀钙片");
        drug.setSimilarity("87");
        drug.setCateName("化学药");
        drug.setDosage("片剂");
        drug.setForm("10mg");
        drug.setCompanyName("辉瑞制药");
        // The same drug is listed twice and position 1 is read, so the assertions cover a row that
        // is not the first.
        View row = row(activity, new MedicineSeeDataAdapter(activity, Arrays.asList(drug, drug)), 1);
        assertEquals("阿托伐他汀钙片", text(row, R.id.tv_drug_name));
        // Similarity is stored as the bare number 87, and the adapter adds the label prefix and
        // the percent sign.
        assertEquals("相似度:87%", text(row, R.id.tv_similarity));
        assertEquals("类型:化学药", text(row, R.id.tv_drug_type));
        assertEquals("生产厂商:辉瑞制药", text(row, R.id.tv_drug_firm));
    }

    @Test
    public void guidelineCardShowsItsDataAndOpensTheGuideOncePerQuickTaps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WSResponseGuiDeBean guide = new WSResponseGuiDeBean();
        guide.setId(42);
        guide.setTitleEn("Hypertension guideline");
        guide.setTitleCn("高血压指南");
        guide.setFramer("中华医学会");
        guide.setEjks("心内科");
        guide.setQiniuUrl("https://files.example/42.pdf");
        // The last constructor argument is null here; the data is supplied afterwards through
        // refreshAdapter.
        AiChatGuiDeAdapter adapter = new AiChatGuiDeAdapter(activity, R.layout.item_ai_chat_gui_de, null);
        adapter.refreshAdapter(Arrays.asList(guide));
        View row = row(activity, adapter, 0);
        CharSequence en = ((TextView) row.findViewById(R.id.tv_en_title)).getText();
        // The English title begins with one extra character that carries a CenterAlignImageSpan,
        // so the text is one character longer than the title and the span covers index 0 to 1.
        assertEquals(".Hypertension guideline", en.toString());
        assertEquals(1, ((Spanned) en).getSpans(0, 1, CenterAlignImageSpan.class).length);
        assertEquals("高血压指南", text(row, R.id.tv_cn_title));
        assertEquals("制定者：中华医学会", text(row, R.id.tv_framer));
        // No source was set on the bean, so the source line falls back to dashes after its label.
        assertEquals("出处：----", text(row, R.id.tv_source));
        assertEquals("科室：心内科", text(row, R.id.tv_department));

        // Advancing the clock lets the first tap pass the adapter's quick-tap guard, while the
        // second tap at the same instant is dropped; the trailing null check proves that only one
        // activity was started.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        row.performClick();
        row.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuideDetailsActivity.class.getName(), open.getComponent().getClassName());
        // The guide id travels as an int extra under the key guide_id.
        assertEquals(42, open.getIntExtra("guide_id", 0));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
