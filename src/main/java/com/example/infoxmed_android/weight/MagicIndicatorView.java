/*
 * Builds a tab strip of page titles in the activity's magic_indicator view and keeps it in step
 * with a ViewPager. The CommonNavigator's adapter makes one title view per entry in titles and one
 * line indicator under them. ViewPagerHelper.bind forwards the pager's scrolling and page changes
 * to the strip. A title tap reports its index to the optional listener first and only then moves
 * the pager, so the listener still sees the previous page. The activity's current layout must hold
 * magic_indicator when the constructor runs.
 */
package com.example.infoxmed_android.weight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.animation.AccelerateInterpolator;

import androidx.viewpager.widget.ViewPager;

import com.example.infoxmed_android.R;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import java.util.List;

/**
 * Binds the activity's magic_indicator to a pager with one title per page. A title tap is
 * reported to the listener while the pager still shows the old page, then turns the pager.
 */
public class MagicIndicatorView {

    /**
     * Read at tap time, so a listener set after construction still hears every later tap; while
     * null, a tap only turns the pager.
     */
    private OnTabClick listener;

    public MagicIndicatorView(Activity activity, ViewPager viewPager, List<String> titles) {
        // Null when the activity's layout has no view with this id, and then the setNavigator call
        // below fails.
        MagicIndicator magicIndicator = activity.findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(activity);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                // The title moves between the color_666666 and color_000000 resources as its page
                // is left or selected.
                SimplePagerTitleView titleView = new ColorFlipPagerTitleView(context);
                titleView.setText(titles.get(index));
                titleView.setTextSize(15);
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                titleView.setNormalColor(context.getColor(R.color.color_666666));
                titleView.setSelectedColor(context.getColor(R.color.color_000000));
                titleView.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onClick(index);
                    }
                    // Runs after the listener, so the listener's view of
                    // viewPager.getCurrentItem() is the page before the tap.
                    viewPager.setCurrentItem(index);
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY keeps the line at the fixed 30dp width set below, whatever the
                // width of the title text.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 30));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setColors(Color.parseColor("#4B639F"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding comes after setNavigator so the navigator that receives the pager's events is
        // the one just built.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    public void setListener(OnTabClick listener) {
        this.listener = listener;
    }

    public interface OnTabClick {
        void onClick(int position);
    }
}
