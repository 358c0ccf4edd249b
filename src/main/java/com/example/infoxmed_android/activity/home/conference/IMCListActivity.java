/*
 * Builds a MagicIndicator tab strip over a ViewPager. The tab labels come from the imc_menu string
 * array, and the title bar text comes from the intent's title extra. initData creates both
 * fragments from the intent's type extra and binds the indicator to the pager. The page listener
 * and the navigator keep tabNumber equal to the 0-based page plus 1.
 */
package com.example.infoxmed_android.activity.home.conference;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.adapter.viewpager.PageAdapter;
import com.example.infoxmed_android.base.BaseActivity;
import com.example.infoxmed_android.fragment.home.conference.IMCListFragment;
import com.example.infoxmed_android.util.IntentUtils;
import com.example.infoxmed_android.util.TitleBuilder;
import com.example.infoxmed_android.weight.ColorFlipPagerTitleView;
import com.example.infoxmed_android.weight.CustomSearchBox;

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
 * Two tabs of IMCListFragment, both of the type from the intent and told apart by 1 and 2. Both
 * search entry points open IMCSearchActivity with the title and the current tabNumber.
 */
public class IMCListActivity extends BaseActivity {
    private MagicIndicator mMagicIndicator;
    private ViewPager mViewPager;
    /**
     * Page order here matches the order in which the navigator draws titles from mDataList.
     */
    private ArrayList<Fragment> mListFragment = new ArrayList<>();
    /**
     * Starts at 0 and is first set when the navigator builds its titles, and afterwards on each
     * page selection.
     */
    private int tabNumber;
    private TextView mTvSearch;

    @Override
    public int intiLayout() {
        return R.layout.activity_imclist;
    }

    @Override
    public void initView() {
        mMagicIndicator = findViewById(R.id.magic_indicator);
        mViewPager = findViewById(R.id.popularScienceViewPager);
        mTvSearch = findViewById(R.id.tv_search);
        CustomSearchBox mCustomSearchBox = findViewById(R.id.customSearchBox);
        // The search box and the search text do the same thing.
        mCustomSearchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The title is passed on from this activity's own intent under the same key.
                bundle.putString(IMC_TITLE_BAR, getIntent().getStringExtra(IMC_TITLE_BAR));
                // Here IMC_TYPE carries the current tab number (1 or 2), not the type read in
                // initData.
                bundle.putInt(IMC_TYPE, tabNumber);
                IntentUtils.getIntents().Intent(IMCListActivity.this, IMCSearchActivity.class, bundle);
            }
        });
        mTvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(IMC_TITLE_BAR, getIntent().getStringExtra(IMC_TITLE_BAR));
                bundle.putInt(IMC_TYPE, tabNumber);
                IntentUtils.getIntents().Intent(IMCListActivity.this, IMCSearchActivity.class, bundle);
            }
        });
    }

    @Override
    public void initData() {
        new TitleBuilder(this).setTitleText(getIntent().getStringExtra(IMC_TITLE_BAR))
                .setLeftIco(R.drawable.icon_back)
                .setLeftIcoListening(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        // Tab labels; the navigator's count is this list's size.
        final List<String> mDataList = Arrays.asList(getResources().getStringArray(R.array.imc_menu));
        // The type extra is read with getStringExtra, so it must have been put as a String; the
        // second argument is the tab number.
        mListFragment.add(IMCListFragment.newInstance(getIntent().getStringExtra(IMC_TYPE), 1));
        mListFragment.add(IMCListFragment.newInstance(getIntent().getStringExtra(IMC_TYPE), 2));
        PageAdapter adapter = new PageAdapter(getSupportFragmentManager(), mListFragment, mDataList);
        mViewPager.setAdapter(adapter);
        // Only onPageSelected does work: it keeps tabNumber in step when the user swipes or taps a
        // title.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 becomes 1 and position 1 becomes 2, matching the numbers given to the
                // fragments.
                tabNumber = position + 1;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Refreshes tabNumber from the current page each time a title view is built, which
                // gives it a value before any page-change event.
                tabNumber = mViewPager.getCurrentItem() + 1;
                SimplePagerTitleView simplePagerTitleView = new ColorFlipPagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                simplePagerTitleView.setNormalColor(context.getColor(R.color.color_666666));
                simplePagerTitleView.setSelectedColor(context.getColor(R.color.color_000000));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title only moves the pager; the page listener then updates
                        // tabNumber.
                        mViewPager.setCurrentItem(index);
                    }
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
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setColors(Color.parseColor("#4B639F"));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        // bind forwards the pager's scroll and selection events to the indicator, so the strip
        // follows swipes.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    /**
     * Keys shared by the incoming intent and the bundle sent to IMCSearchActivity.
     */
    public static final String IMC_TITLE_BAR = "title";//标题栏
    public static final String IMC_TYPE = "type";//类型
}
