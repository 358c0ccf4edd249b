/*
 * Checks the database chooser popup and the CustomImageGroupView pill that summarizes the chosen
 * databases. setUp clears SPUtils storage so each test starts with nothing saved, then shows the
 * pill alone. open() shows a ConfirmationSelectDataPopupWindow whose listener is
 * pill::refreshFromLocal, the way a caller wires it. database() reaches one row of the nested
 * group and database lists. Clicking a row toggles its check; confirming stores the checked items
 * as JSON under CustomImageGroupView.SP_NAME and refreshes the pill, and reopening restores the
 * checks from that stored value.
 */
package com.example.infoxmed_android.weight.popupwindow;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.bean.home.ConfirmationSelectDataBean;
import com.example.infoxmed_android.weight.chat.CustomImageGroupView;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** R.raw.confirmable: 文献库 {中文文献 ✓, 外文文献 ✓}, 指南库 {中文指南 ✓, 外文指南}, 循证库 {循证数据 ✓}. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ConfirmationSelectDataTest {
    private Activity activity;
    private CustomImageGroupView pill;

    @Before
    public void setUp() {
        // Cleared so that a choice saved by an earlier test cannot seed either the popup or the
        // pill.
        SPUtils.getInstance().clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        pill = new CustomImageGroupView(activity);
        activity.setContentView(pill);
        // Idles so that the pill builds its children from the empty storage.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the popup as a caller would: its confirm refreshes the pill. */
    private ConfirmationSelectDataPopupWindow open() {
        ConfirmationSelectDataPopupWindow popup = new ConfirmationSelectDataPopupWindow(activity);
        popup.setListener(pill::refreshFromLocal);
        new XPopup.Builder(activity).asCustom(popup).show();
        shadowOf(Looper.getMainLooper()).idle();
        return popup;
    }

    private static View database(View popup, int group, int position) {
        // The first idle lays out the group list; the second lays out the database list inside the
        // chosen group row.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView groups = popup.findViewById(R.id.select_recycle);
        RecyclerView databases = groups.findViewHolderForAdapterPosition(group).itemView.findViewById(R.id.recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        return databases.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void withNothingSavedThePillShowsThreeIconsAndMore() {
        // With nothing saved, the pill has four children: three icons and a fourth "more" image
        // that has a drawable.
        assertEquals(4, pill.getChildCount());
        assertNotNull(((ImageView) pill.getChildAt(3)).getDrawable());
    }

    @Test
    public void confirmingSavesTheChoiceAndRefreshesThePill() {
        ConfirmationSelectDataPopupWindow popup = open();
        // Group 0 starts with both items checked, so these two clicks uncheck them, leaving 中文指南
        // and 循证数据. An unchecked row's iv_select has no drawable.
        database(popup, 0, 0).performClick();
        database(popup, 0, 1).performClick();
        assertNull(((ImageView) database(popup, 0, 1).findViewById(R.id.iv_select)).getDrawable());
        popup.findViewById(R.id.bt_sure).performClick();

        assertFalse(popup.isShow());
        ConfirmationSelectDataBean.DataBean[] saved = new Gson().fromJson(SPUtils.getInstance().getString(CustomImageGroupView.SP_NAME), ConfirmationSelectDataBean.DataBean[].class);
        // The saved order follows group order: 中文指南 from group 1, then 循证数据 from group 2.
        assertEquals(Arrays.asList("中文指南", "循证数据"), Arrays.stream(saved).map(ConfirmationSelectDataBean.DataBean::getTitle).collect(Collectors.toList()));
        // Two saved items give the pill exactly two children, with no "more" image.
        assertEquals(2, pill.getChildCount());
    }

    @Test
    public void confirmIsDisabledWithNothingChosen() {
        ConfirmationSelectDataPopupWindow popup = open();
        // These are the four items checked by default, so clicking each one leaves nothing chosen.
        int[][] chosen = {{0, 0}, {0, 1}, {1, 0}, {2, 0}};
        for (int[] database : chosen) {
            database(popup, database[0], database[1]).performClick();
        }
        View sure = popup.findViewById(R.id.bt_sure);
        assertFalse(sure.isEnabled());
        sure.performClick();
        assertTrue(popup.isShow());
        // An empty string means nothing was ever written under SP_NAME, so the disabled confirm
        // saved nothing.
        assertEquals("", SPUtils.getInstance().getString(CustomImageGroupView.SP_NAME));
    }

    @Test
    public void aSavedChoiceIsRestoredWhenThePopupOpensAgain() {
        ConfirmationSelectDataPopupWindow popup = open();
        // Unchecks 中文文献 and checks 外文指南, the one item that starts unchecked.
        database(popup, 0, 0).performClick();
        database(popup, 1, 1).performClick();
        popup.findViewById(R.id.bt_sure).performClick();

        ConfirmationSelectDataPopupWindow again = open();
        // The second popup shows the saved state, not the defaults: 中文文献 stays unchecked and 外文指南
        // stays checked.
        assertNull(((ImageView) database(again, 0, 0).findViewById(R.id.iv_select)).getDrawable());
        assertNotNull(((ImageView) database(again, 1, 1).findViewById(R.id.iv_select)).getDrawable());
    }
}
