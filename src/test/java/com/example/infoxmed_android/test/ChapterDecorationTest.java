/*
 * Checks ChapterDecoration's onDraw on a laid-out two-row RecyclerView. A row whose item view is
 * tagged with a TestBean gets that bean's text in its tvCode view and a dot drawn beside it, while
 * the untagged row ends with empty text and no dot. The canvas records only the x of each circle,
 * so the test sees both where dots go and how many there are.
 */
package com.example.infoxmed_android.test;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.bean.TestBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChapterDecorationTest {

    @Test
    public void drawsTaggedRowsAndNamesThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Holders store their tvCode views here by position so the test can read what onDraw
        // wrote.
        TextView[] codes = new TextView[2];
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        parent.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int type) {
                FrameLayout row = new FrameLayout(activity);
                TextView code = new TextView(activity);
                code.setId(R.id.tvCode);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The margin of 40 sets the text apart from the row's edge; half of it, 20,
                // becomes the dot's offset in the final check.
                params.leftMargin = 40;
                row.addView(code, params);
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Only row 0 carries a tag; row 1's tag is null.
                holder.itemView.setTag(position == 0 ? new TestBean("第一章", 1) : null);
                codes[position] = holder.itemView.findViewById(R.id.tvCode);
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        // Left padding of 30 shifts every child, and the expected dot position adds it.
        parent.setPadding(30, 0, 0, 0);
        activity.setContentView(parent);
        // Idling runs the layout pass, so both rows exist as children before onDraw walks them.
        shadowOf(Looper.getMainLooper()).idle();
        List<Float> dots = new ArrayList<>();
        // Only drawCircle is overridden; every other drawing call goes to the real bitmap.
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                dots.add(cx);
            }
        };
        new ChapterDecoration(activity).onDraw(canvas, parent, new RecyclerView.State());
        assertEquals("第一章", codes[0].getText().toString());
        assertEquals("", codes[1].getText().toString());
        // The list's padding and the text's margin both move the dot: it sits half the margin right of the text's end
        assertEquals("[" + (30f + codes[0].getRight() + 20) + "]", dots.toString());
    }
}
