/*
 * Runs a conference search screen with two panels: a history panel of saved searches and a tabbed
 * results pager. A query comes from the search box, the search button or a picked history entry,
 * and getData turns it into two IMCListFragment pages (types 1 and 2) that replace the history
 * panel. Clearing the box switches back to history. History is stored through SearchHistoryUtils
 * under the INTERNATIONAL_CONFERENCE_SEARCH key and redrawn by UpdateSearchHistory. mListFragment
 * is the list PageAdapter reads, so the code refills it in place and then notifies the adapter;
 * initData uses the views that initView looks up.
 */
package com.example.infoxmed_android.activity.home.conference;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.adapter.home.IMCListAdapter;
import com.example.infoxmed_android.adapter.viewpager.PageAdapter;
import com.example.infoxmed_android.base.BaseActivity;
import com.example.infoxmed_android.bean.home.imc.MettingListBean;
import com.example.infoxmed_android.fragment.home.conference.IMCListFragment;
import com.example.infoxmed_android.persenter.MyPresenterImpl;
import com.example.infoxmed_android.util.TitleBuilder;
import com.example.infoxmed_android.view.MyView;
import com.example.infoxmed_android.weight.ColorFlipPagerTitleView;
import com.example.infoxmed_android.weight.CustomRefreshRecyclerView;
import com.example.infoxmed_android.weight.CustomSearchBox;
import com.example.infoxmed_android.weight.home.search.HistorySearchView;
import com.example.infoxmed_android.weight.searchhistory.utils.SearchHistoryUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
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
 * @desc: 国际会议搜索
 */
public class IMCSearchActivity extends BaseActivity implements MyView, CustomRefreshRecyclerView.OnLoadMoreListener, HistorySearchView.OnListener {

    private HashMap<String, Object> map = new HashMap<>();
    private MyPresenterImpl presenter = new MyPresenterImpl(this);
    /**
     * pageNum is set back to 1 for each new query and raised by onLoadMore; success uses it to
     * choose between replacing the list (page 1) and appending to it.
     */
    private int pageNum = 1, pageSize = 20;
    private IMCListAdapter imcListAdapter;
    private TextView mTvNoRecordYet, mTvSearch;
    private FrameLayout mHistoricalSearchView;
    private CustomSearchBox mCustomSearchBox;
    /**
     * mLinearlayout holds the history panel and mLinearlayoutViewPager holds the result tabs;
     * getData and onDeleteClicked each show one and hide the other.
     */
    private LinearLayout mLinearlayout,mLinearlayoutViewPager;
    private CustomRefreshRecyclerView mCustomRecyclerView;
    private MagicIndicator mMagicIndicator;
    private ViewPager mViewPager;
    private PageAdapter adapter;
    private int type;
    /**
     * This list object is handed to PageAdapter in initData, so getData and onDeleteClicked change
     * its contents in place rather than replace it.
     */
    private ArrayList<Fragment> mListFragment = new ArrayList<>();

    @Override
    public int intiLayout() {
        return R.layout.activity_imcsearch;
    }

    @Override
    public void initView() {
        // The "title" extra is used as the screen title here and is also passed to every result
        // fragment that getData creates.
        new TitleBuilder(this).setTitleText(getIntent().getStringExtra("title"))
                .setLeftIco(R.drawable.icon_back)
                .setLeftIcoListening(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        type = getIntent().getIntExtra("type", 0);
        mTvNoRecordYet=findViewById(R.id.tv_no_record_yet);
        mHistoricalSearchView=findViewById(R.id.historical_searches);
        mCustomSearchBox=findViewById(R.id.customSearchBox);
        mLinearlayout=findViewById(R.id.linearlayouts);
        mCustomRecyclerView=findViewById(R.id.customRefreshRecyclerView);
        mTvSearch=findViewById(R.id.tv_search);
        mLinearlayoutViewPager=findViewById(R.id.linearlayoutViewPager);
        mMagicIndicator=findViewById(R.id.magic_indicator);
        mViewPager=findViewById(R.id.popularScienceViewPager);
        mCustomSearchBox.setOnSearchBoxClickListener(new CustomSearchBox.OnSearchBoxClickListener() {
            @Override
            public void onDeleteClicked() {
                // Deleting the query resets paging, brings the history panel back, drops the
                // result fragments and redraws history so that terms saved by earlier searches
                // show up.
                pageNum = 1;
                mLinearlayout.setVisibility(View.VISIBLE);
                mLinearlayoutViewPager.setVisibility(View.GONE);
                mListFragment.clear();
                UpdateSearchHistory();
            }

            @Override
            public void onSearch(String content) {
                // The search content is saved to history after getData has run, using the text as
                // the box reports it.
                pageNum = 1;
                getData();
                SearchHistoryUtils.saveSearchHistory(content, IMCSearchActivity.this, SearchHistoryUtils.INTERNATIONAL_CONFERENCE_SEARCH);
            }
        });
        // The adapter starts with no data; success fills it through refreshAdapter.
        imcListAdapter = new IMCListAdapter(this, R.layout.item_imc_list, null);
        mCustomRecyclerView.setAdapter(imcListAdapter);
        mCustomRecyclerView.setOnLoadMoreListener(this);
        mCustomRecyclerView.setRefreshing(false);
        // Adds vertical 10dp dividers between rows in color F5F7FB.
        mCustomRecyclerView.setItemDecoration(RecyclerView.VERTICAL, ContextCompat.getColor(this, R.color.color_F5F7FB), ConvertUtils.dp2px(10), true);
        // Focus is taken at once, but the keyboard is requested 300 ms later so the edit text is
        // attached and focused when the input method is asked; SHOW_IMPLICIT asks for it without
        // forcing it.
        mCustomSearchBox.getEditText().requestFocus();
        mCustomSearchBox.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // getSystemService can return null, so the keyboard call is skipped in that case.
                if (inputManager != null) {
                    inputManager.showSoftInput(mCustomSearchBox.getEditText(), InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 300);
    }

    @Override
    public void initData() {
        mTvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search button saves the trimmed text to history first and then runs getData,
                // which checks for blank input itself.
                SearchHistoryUtils.saveSearchHistory(mCustomSearchBox.getEditText().getText().toString().trim(), IMCSearchActivity.this, SearchHistoryUtils.INTERNATIONAL_CONFERENCE_SEARCH);
                getData();
            }
        });
        // One list supplies both the pager's page titles and the indicator's title views, so the
        // two stay in step.
        List<String> mDataList = Arrays.asList(getResources().getStringArray(R.array.imc_menu));
        adapter = new PageAdapter(getSupportFragmentManager(), mListFragment, mDataList);
        mViewPager.setAdapter(adapter);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // ColorFlipPagerTitleView switches between the normal color 666666 and the
                // selected color 000000 as pages change.
                SimplePagerTitleView pagerTitleView = new ColorFlipPagerTitleView(context);
                pagerTitleView.setText(mDataList.get(index));
                pagerTitleView.setTextSize(16);
                pagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                pagerTitleView.setNormalColor(context.getColor(R.color.color_666666));
                pagerTitleView.setSelectedColor(context.getColor(R.color.color_000000));
                pagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on a title moves the pager, and the ViewPagerHelper binding below
                        // then moves the indicator.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return pagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Draws a fixed bar 30dp wide and 4dp high with 2dp rounded corners under the
                // current title, not one sized to the text.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);//这种模式叫数值模式；
                indicator.setLineHeight(UIUtil.dip2px(context, 4));//指示器的高度
                indicator.setLineWidth(UIUtil.dip2px(context, 30));// 指示器的宽度
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));//圆角的半径
                indicator.setStartInterpolator(new AccelerateInterpolator());// 动画开始的时候有一个加速的过程
                indicator.setColors(Color.parseColor("#4B639F"));//指示器的颜色
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        // Binding passes the pager's scroll and selection events to the indicator, so swipes and
        // title taps stay in sync.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
        // History is drawn once on open so that earlier searches show before any query.
        UpdateSearchHistory();
    }

    /**
     * A blank or all-space query shows a toast and leaves both panels as they are. Otherwise the
     * trimmed text is used: "  heart " becomes "heart" for both fragments.
     */
    private void getData() {
        if (mCustomSearchBox.getEditText().getText().toString().trim().isEmpty()) {
            ToastUtils.showShort("请输入关键词");
            return;
        }
        mListFragment.clear();
        mListFragment.add(IMCListFragment.newInstance(getIntent().getStringExtra("title"),1,  mCustomSearchBox.getEditText().getText().toString().trim()));
        mListFragment.add(IMCListFragment.newInstance(getIntent().getStringExtra("title"),2, mCustomSearchBox.getEditText().getText().toString().trim()));
        // The adapter holds a reference to mListFragment, so it learns of the new pages only
        // through this call.
        adapter.notifyDataSetChanged();
        mLinearlayout.setVisibility(View.GONE);
        mLinearlayoutViewPager.setVisibility(View.VISIBLE);
    }

    @Override
    public void success(Object data) {
        // Page 1 replaces the list, or shows the empty view and turns load-more off when there are
        // no results. Later pages end the loading state and then either append rows or show a
        // toast and turn load-more off.
        if (data instanceof MettingListBean) {
            MettingListBean.DataBean bean = ((MettingListBean) data).getData();
            if (pageNum == 1) {
                if (!bean.getList().isEmpty()) {
                    mCustomRecyclerView.showRecyclerView();
                    imcListAdapter.refreshAdapter(bean.getList(), true);
                } else {
                    mCustomRecyclerView.showEmptyView();
                    mCustomRecyclerView.setLoadMoreEnabled(false);
                }
            } else {
                // finishLoadMore runs before the empty check so the loading footer stops in both
                // branches.
                mCustomRecyclerView.finishLoadMore();
                if (!bean.getList().isEmpty()) {
                    imcListAdapter.refreshAdapter(bean.getList(), false);
                } else {
                    ToastUtils.showShort("暂无");
                    mCustomRecyclerView.setLoadMoreEnabled(false);
                }
            }
        }
    }

    /**
     * Errors are ignored, so the views stay as they were.
     */
    @Override
    public void error(String error) {
    }

    @Override
    public void onLoadMore() {
        // The next page number is set before getData runs, and success reads it to decide whether
        // to append.
        pageNum++;
        getData();
    }

    /**
     * 更新搜索历史
     */
    private void UpdateSearchHistory() {
        // If history is not empty, a new HistorySearchView is built each time. removeAllViews runs
        // first so the frame holds only one at a time. This activity receives its clear and
        // item-pick events.
        if (SearchHistoryUtils.getSearchHistory(this, SearchHistoryUtils.INTERNATIONAL_CONFERENCE_SEARCH).size() > 0) {
            HistorySearchView mHistorySearchView=new HistorySearchView(this, SearchHistoryUtils.INTERNATIONAL_CONFERENCE_SEARCH);
            mHistorySearchView.mOnListener(this);
            mHistoricalSearchView.removeAllViews();
            mHistoricalSearchView.addView(mHistorySearchView);
            mTvNoRecordYet.setVisibility(View.GONE);
        } else {
            mTvNoRecordYet.setVisibility(View.VISIBLE);
            mHistoricalSearchView.removeAllViews();
        }
    }

    @Override
    public void onHistorySearchClear() {
        // Clearing the store and redrawing leaves the empty branch, which shows the no-record
        // text.
        SearchHistoryUtils.clearAllSearchHistory(this, SearchHistoryUtils.INTERNATIONAL_CONFERENCE_SEARCH);
        UpdateSearchHistory();
    }

    @Override
    public void onHistorySearchContent(String s) {
        // A picked history entry is put into the box and searched directly; this path does not
        // save it to history again.
        pageNum = 1;
        mCustomSearchBox.setTextFont(s);
        getData();
    }
}
