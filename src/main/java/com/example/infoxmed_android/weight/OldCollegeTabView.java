/*
 * Shows the college section as a swipeable pager of seven fragments with a tab strip above it.
 * init inflates the layout, reads the tab titles from a string array, creates the fragments in a
 * fixed order and gives both to a PageAdapter on the activity's fragment manager.
 * setupMagicIndicator then builds the title strip and binds it to the pager, so swipes and title
 * taps stay in sync. Title i and fragment i are paired only by position, so the array order and
 * the add order must agree.
 */
package com.example.infoxmed_android.weight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.adapter.viewpager.PageAdapter;
import com.example.infoxmed_android.fragment.collection.MedicalCoursesFragment;
import com.example.infoxmed_android.fragment.college.ExpertInformationFragment;
import com.example.infoxmed_android.fragment.college.FamousSchoolsOnlineFragment;
import com.example.infoxmed_android.fragment.college.MedicalDataFragment;
import com.example.infoxmed_android.fragment.college.MedicalSciencePopularizationFragment;
import com.example.infoxmed_android.fragment.college.NewConferenceLiveBroadcastFragment;
import com.example.infoxmed_android.fragment.college.OverseasVideoFragment;
import com.example.infoxmed_android.util.DotUtile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 大学首页上方tab
 */
public class OldCollegeTabView extends RelativeLayout {
    private MagicIndicator mMagicIndicator;
    private ViewPager mViewPager;
    /**
     * Fragments in pager order; index i is the page that a tap on title i selects.
     */
    private List<Fragment> mListFragment = new ArrayList<>();
    /**
     * Tab titles from college_kingkong_menu; their count sets the number of titles in the strip.
     * Arrays.asList gives a fixed-size list.
     */
    private List<String> mDataList;


    public OldCollegeTabView(Context context) {
        super(context);
        init(context);
    }

    public OldCollegeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OldCollegeTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_old_college_tab, this, true);
        mMagicIndicator = findViewById(R.id.magic_indicator);
        mViewPager = findViewById(R.id.popularScienceViewPager);
        mDataList = Arrays.asList(getResources().getStringArray(R.array.college_kingkong_menu));
        mListFragment.add(new MedicalSciencePopularizationFragment());
        mListFragment.add(new MedicalCoursesFragment());
        mListFragment.add(new OverseasVideoFragment());
        mListFragment.add(new NewConferenceLiveBroadcastFragment());
        mListFragment.add(new MedicalDataFragment());
        mListFragment.add(new ExpertInformationFragment());
        mListFragment.add(new FamousSchoolsOnlineFragment());

        // The cast requires the view's context to be a FragmentActivity; any other context throws
        // ClassCastException here.
        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        PageAdapter adapter = new PageAdapter(fragmentManager, mListFragment, mDataList);
        mViewPager.setAdapter(adapter);

        setupMagicIndicator(context);


    }

    private void setupMagicIndicator(Context context) {
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The strip's count comes from the string array, not from mListFragment.
                return mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                // Held as a SimplePagerTitleView, so the normal and selected colours set below
                // apply as the selected page changes.
                SimplePagerTitleView simplePagerTitleView = new ColorFlipPagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                // SimplePagerTitleView is a TextView, so this size is in sp.
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                simplePagerTitleView.setNormalColor(context.getColor(R.color.color_666666));
                simplePagerTitleView.setSelectedColor(context.getColor(R.color.color_000000));
                simplePagerTitleView.setOnClickListener(v -> {
                    // Indices 0 to 5 each record a tracking event before switching pages; index 6,
                    // the seventh tab, only switches pages.
                    switch (index) {
                        case 0:
                            DotUtile.addUserUA(context, "AI$022$001");
                            break;
                        case 1:
                            DotUtile.addUserUA(context, "AI$023$001");
                            break;
                        case 2:
                            DotUtile.addUserUA(context, "AI$025$001");
                            break;
                        case 3:
                            DotUtile.addUserUA(context, "AI$026$001");
                            break;
                        case 4:
                            DotUtile.addUserUA(context, "AI$027$001");
                            break;
                        case 5:
                            DotUtile.addUserUA(context, "AI$028$001");
                            break;

                    }

                    // Changing the page moves the indicator through the binding set up below.
                    mViewPager.setCurrentItem(index);
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 30dp width set below rather than at the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 30));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                // The line's leading edge speeds up as it moves between tabs.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setColors(Color.parseColor("#4B639F"));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        // Forwards pager scroll and selection callbacks to the indicator, so swipes move the line
        // and recolour the titles.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }
}
