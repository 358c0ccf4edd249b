/*
 * Exercises the assistant menus of the AI tab through ServerTest's signIn, withText and waitFor
 * helpers. It covers the four-tab SmartAssistantMenuView, the bottom recommendation cards (login
 * gate, chat intents and the full three-tab menu), the "new" and "vip" badges of
 * SmartAssistantTwoAdapter across rebinding, and badge placement beside very long titles. The
 * static helpers are shared by every test. tap() clicks the nearest ancestor that has a click
 * listener. next() idles first, so a start posted by a click is recorded before the started intent
 * is read.
 */
package com.example.infoxmed_android.weight.chat.menu;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.infoxmed_android.ServerTest;
import com.example.infoxmed_android.activity.home.chat.AiChatRecycleViewActivity;
import com.example.infoxmed_android.activity.my.login.LoginActivity;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.adapter.home.chat.AIHomeBottomRecommendationsMenuAdapter;
import com.example.infoxmed_android.adapter.home.chat.SmartAssistantTwoAdapter;
import com.example.infoxmed_android.base.adapter.BaseViewHolder;
import com.yf.module_data.home.ai.AiChatMenuItemBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SmartAssistantMenuTest extends ServerTest {

    static void idle() {
        // Runs every task that is due on the main looper. Under Robolectric's paused looper,
        // posted layout passes and callbacks otherwise stay queued.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static AppCompatActivity host() {
        // A fresh, empty host activity that has already been resumed.
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** The row showing this text, tapped as a user would. */
    static void tap(View root, String text) {
        View view = withText(root, text);
        // Text views are usually not clickable themselves, so the walk climbs parents until one
        // has a listener. withText must find the text, and some View ancestor must hold a
        // listener, for the loop to end.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    static Intent next(AppCompatActivity activity) {
        // Idles before reading, because a click may post its startActivity instead of calling it
        // at once.
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void fourTabMenuShowsTheAssistantsAndTheShortcutsOfTheTab() throws Exception {
        // Signs in before the menu is built, because the view is created and idled immediately
        // afterwards.
        signIn();
        AppCompatActivity activity = host();
        SmartAssistantMenuView menu = new SmartAssistantMenuView(activity);
        activity.setContentView(menu);
        idle();
        // The tab titles come from the menu data: tab 1 reads "图书馆智能体". The viewPager shows
        // assistants, while recyclerView shows the shortcuts of the selected tab, starting with
        // the first tab's "论文润色".
        assertEquals(4, menu.tabLayout.getTabCount());
        assertEquals("图书馆智能体", menu.tabLayout.getTitleView(1).getText().toString());
        assertNotNull(withText(menu.viewPager, "空白点挖掘(工作流)"));
        assertNotNull(withText(menu.recyclerView, "论文润色"));

        // Switching page replaces the shortcut list. "论文润色" disappears, and "规培习题" from tab 1
        // starts a chat with functionId 614 and the tile's own title.
        menu.viewPager.setCurrentItem(1);
        idle();
        assertNull(withText(menu.recyclerView, "论文润色"));
        tap(menu.recyclerView, "规培习题");
        Intent chat = next(activity);
        assertEquals(AiChatRecycleViewActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(614, chat.getIntExtra("functionId", 0));
        assertEquals("规培习题", chat.getStringExtra("title"));
    }

    private static AiChatMenuItemBean.DataBean.SecondBean tile(String title, int functionId) {
        // SecondBean is an inner class of DataBean, which is an inner class of AiChatMenuItemBean,
        // so each level needs an outer instance to be created.
        AiChatMenuItemBean.DataBean.SecondBean tile = new AiChatMenuItemBean().new DataBean().new SecondBean();
        tile.setTitle(title);
        tile.setFunctionId(functionId);
        return tile;
    }

    @Test
    public void bottomCardsOpenAChatOrTheFullMenu() throws Exception {
        AppCompatActivity activity = host();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        AIHomeBottomRecommendationsMenuAdapter adapter = new AIHomeBottomRecommendationsMenuAdapter(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Five cards are built. "全部", with functionId 0, is the card that opens the full menu
        // instead of a chat.
        List<AiChatMenuItemBean.DataBean.SecondBean> tiles = new ArrayList<>();
        tiles.add(tile("DeepSeek-R1 满血版", 2));
        tiles.add(tile("文献检索", 111));
        tiles.add(tile("论文润色", 211));
        tiles.add(tile("国自然查找", 311));
        tiles.add(tile("全部", 0));
        adapter.refreshAdapter(tiles);
        idle();

        // Before signIn, a function card leads to LoginActivity instead of a chat.
        tap(list, "文献检索");
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());

        signIn();
        // The DeepSeek card opens a chat titled "智能对话" with isShowKeyboard set to true. A function
        // card uses its own title and functionId and leaves the keyboard extra out altogether:
        // hasExtra is false, not merely false-valued.
        tap(list, "DeepSeek-R1 满血版");
        Intent chat = next(activity);
        assertEquals(AiChatRecycleViewActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("智能对话", chat.getStringExtra("title"));
        assertTrue(chat.getBooleanExtra("isShowKeyboard", false));
        tap(list, "文献检索");
        chat = next(activity);
        assertEquals("文献检索", chat.getStringExtra("title"));
        assertEquals(111, chat.getIntExtra("functionId", 0));
        assertFalse(chat.hasExtra("isShowKeyboard"));

        // the fifth card opens the 3-tab menu of all functions; closing it takes its pages away
        tap(list, "全部");
        // Idles so that the menu view added by the tap is attached before it is searched for.
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        SmartAssistantMenuViews menu = first(content, SmartAssistantMenuViews.class);
        assertEquals(3, menu.tabLayout.getTabCount());
        assertEquals("企业助手", menu.tabLayout.getTitleView(2).getText().toString());
        menu.viewPagers.setCurrentItem(2);
        idle();
        assertNotNull(withText(menu.viewPagers, "国际医学会议"));
        // The menu's pages are fragments in the activity's support FragmentManager. Closing with
        // "关闭" must remove them as well as the view, so the list is empty again afterwards.
        assertFalse(activity.getSupportFragmentManager().getFragments().isEmpty());
        withText(content, "关闭").performClick();
        idle();
        assertNull(first(content, SmartAssistantMenuViews.class));
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    private static int shown(RecyclerView list, int position, int badge) {
        // Returns the visibility of one badge view inside the row at a position; that position
        // must already be laid out.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(badge).getVisibility();
    }

    @Test
    public void assistantCardsBadgeOnlyTheirOwnFunctions() throws Exception {
        signIn();
        AppCompatActivity activity = host();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        SmartAssistantTwoAdapter adapter = new SmartAssistantTwoAdapter(activity, 0);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // The second card's "new" badge depends on a count that arrives asynchronously, hence the
        // waitFor. The first card shows vip and no new.
        adapter.refreshAdapter(Arrays.asList(tile("国际医学会议", 10004), tile("关注前沿动态", 10005)));
        idle();
        waitFor(() -> shown(list, 1, R.id.iv_new) == View.VISIBLE);
        assertEquals(View.VISIBLE, shown(list, 1, R.id.iv_new));
        assertEquals(View.GONE, shown(list, 1, R.id.iv_vip));
        assertEquals(View.VISIBLE, shown(list, 0, R.id.iv_vip));
        assertEquals(View.GONE, shown(list, 0, R.id.iv_new));

        // the cards are bound again to other functions: no "new" is left over
        adapter.refreshAdapter(Arrays.asList(tile("文献检索", 111), tile("国自然查找", 311)));
        // View holders are reused across refreshAdapter, so this checks that rebinding clears a
        // "new" badge set for the earlier function.
        idle();
        assertEquals(View.GONE, shown(list, 0, R.id.iv_new));
        assertEquals(View.GONE, shown(list, 1, R.id.iv_new));
        tap(list, "文献检索");
        assertEquals(111, next(activity).getIntExtra("functionId", 0));

        // a card bound to another function before the count comes back shows no "new"
        SmartAssistantTwoAdapter lone = new SmartAssistantTwoAdapter(activity, 0);
        lone.refreshAdapter(Arrays.asList(tile("关注前沿动态", 10005), tile("国自然查找", 311)));
        // The holder is created and bound by hand, outside any layout pass, so the test controls
        // the order of binds exactly.
        BaseViewHolder card = lone.onCreateViewHolder(list, 0);
        idle();
        // Binding position 0, "关注前沿动态", is what starts the count request for this holder.
        lone.onBindViewHolder(card, 0);
        // waits until the count is posted to the main looper, then rebinds before it runs
        for (int i = 0; i < 500 && shadowOf(android.os.Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        // Rebinding to "国自然查找" before idling means the queued count runs against a holder that now
        // shows another function, and it must leave iv_new gone.
        lone.onBindViewHolder(card, 1);
        idle();
        assertEquals(View.GONE, card.getView(R.id.iv_new).getVisibility());
    }

    private static Rect onScreen(View view) {
        int[] at = new int[2];
        // Window coordinates let rects from different views in one row be compared directly.
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void badgesBesideALongTitleReadOnOneLineAndCoverNoText() throws Exception {
        signIn();
        AppCompatActivity activity = host();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new GridLayoutManager(activity, 2));
        SmartAssistantTwoAdapter adapter = new SmartAssistantTwoAdapter(activity, 0);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Each title is repeated 20 times to force the longest layout the card can get.
        List<AiChatMenuItemBean.DataBean.SecondBean> cards = Arrays.asList(tile("关注前沿动态".repeat(20), 10005), tile("国际医学会议".repeat(20), 10004));
        cards.forEach(card -> card.setSubTitle("关注的期刊和关键词的新文献"));
        adapter.refreshAdapter(cards);
        idle();
        waitFor(() -> shown(list, 0, R.id.iv_new) == View.VISIBLE);
        // Pairs of position and badge id: card 0 is checked with its "new" badge and card 1 with
        // its vip badge.
        for (int[] card : new int[][]{{0, R.id.iv_new}, {1, R.id.iv_vip}}) {
            View row = list.findViewHolderForAdapterPosition(card[0]).itemView;
            Rect badge = onScreen(row.findViewById(card[1]));
            Rect inside = onScreen(row.findViewById(R.id.linearlayout));
            // inset(dx, 0) shrinks both the left and right edges by the left padding, so the badge
            // must fit inside the padded width of linearlayout.
            inside.inset(row.findViewById(R.id.linearlayout).getPaddingLeft(), 0);
            assertEquals(1, ((TextView) row.findViewById(card[1])).getLineCount());
            assertTrue(inside.contains(badge));
            assertFalse(Rect.intersects(badge, onScreen(row.findViewById(R.id.tv_title))));
            assertFalse(Rect.intersects(badge, onScreen(row.findViewById(R.id.tv_sub_title))));
        }
    }
}
