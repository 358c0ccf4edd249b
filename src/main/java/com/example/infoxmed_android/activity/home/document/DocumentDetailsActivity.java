/*
 * Shows one document's details in a set of tabs. initData reads the document id, which arrives as
 * a string extra and is parsed to an int, and posts it to "home/getDocumentById". success then
 * fills the title bar and fetches chart figures by pmid. The chart callback picks a tab set from
 * two facts: whether charts exist, and whether qiniuUrl is "1" or contains "https". It builds one
 * AiDocumentDetailsFragment per tab and binds them to the tab layout. Static fields share document
 * and speed-read state and are reset in onDestroy, which also sends an end message through
 * AIChatManager and destroys the shared web socket.
 */
package com.example.infoxmed_android.activity.home.document;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.base.BaseActivity;
import com.example.infoxmed_android.bean.ChartBean;
import com.example.infoxmed_android.bean.DocumentBean;
import com.example.infoxmed_android.callback.NetworkCallback;
import com.example.infoxmed_android.fragment.home.chart.AiDocumentDetailsFragment;
import com.example.infoxmed_android.manager.chat.AIChatManager;
import com.example.infoxmed_android.manager.chat.ChatWebSocketManager;
import com.example.infoxmed_android.net.OkHttpUtil;
import com.example.infoxmed_android.persenter.MyPresenterImpl;
import com.example.infoxmed_android.util.DotUtile;
import com.example.infoxmed_android.util.GlideUtils;
import com.example.infoxmed_android.view.MyView;
import com.example.infoxmed_android.weight.home.LiteratureTitleBarView;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.yf.module_data.home.ai.AiChatSpeedReadingBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * @desc:文章详情界面
 */

public class DocumentDetailsActivity extends BaseActivity implements MyView, LiteratureTitleBarView.onListener {
    /**
     * The tab with this title is the only one whose fragment gets the chart list.
     */
    public static String DOCUMENT_DETAILS_CHAR = "图表";
    public static String  DOCUMENT_ID="documentId";//文章详情id
    public static String ITEM_TITLE="title";//默认选中的标签标题
    /**
     * This is static so it can be read from outside this activity. If the intent has no id extra,
     * the earlier value is kept. onDestroy sets it to 0.
     */
    public static int mDocumentId;
    /**
     * mSpeedReading and isRequestSpeedReading are reset in onDestroy.
     */
    public static AiChatSpeedReadingBean mSpeedReading;
    public static boolean isReturnCompletion;
    public static boolean isRequestSpeedReading;
    /**
     * tabItem stays null until the chart callback sets it; the page listener checks for null
     * before indexing it.
     */
    private String[] tabItem;
    private HashMap<String, Object> map = new HashMap<>();
    private MyPresenterImpl presenter = new MyPresenterImpl(this);
    private LinearLayout mTitleBarView;
    private LiteratureTitleBarView mLiteratureTitleBarView;
    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    private ImageView mImageview;
    private AIChatManager mAiChatManager;


    @Override
    public int intiLayout() {
        return R.layout.activity_ai_docment_details;
    }

    @Override
    public void initView() {
        mTitleBarView=findViewById(R.id.titleBarView);
        mImageview = findViewById(R.id.imageview);
        mTabLayout = findViewById(R.id.tabLayout);
        mViewPager = findViewById(R.id.viewPager);
        //创建AIChat管理器
        mAiChatManager = new AIChatManager(this);
        // The listener is attached before any tabs exist, so early events rely on the null check
        // on tabItem.
        setupViewPagerListener(mViewPager);
        // The title bar view is created in code and added to the container; its back event arrives
        // at OnBackListener.
        mLiteratureTitleBarView =new LiteratureTitleBarView(this,this,null);
        mTitleBarView.addView(mLiteratureTitleBarView);
        mLiteratureTitleBarView.setListener(this);
    }

    @Override
    public void initData() {
        // The web socket manager is a shared instance. It is started here and destroyed in
        // onDestroy.
        webSocketManager =ChatWebSocketManager.getInstance();
        webSocketManager.initWebSocket();
        itemTitle=getIntent().getStringExtra(ITEM_TITLE);
        if (getIntent().getStringExtra(DOCUMENT_ID)!=null){
            // A non-numeric extra makes parseInt throw a NumberFormatException.
            mDocumentId= Integer.parseInt(getIntent().getStringExtra(DOCUMENT_ID));
        }
        map.clear();
        map.put("documentId", mDocumentId);
        // The body is the JSON object {"documentId": id}, and the reply comes back to success as a
        // DocumentBean.
        presenter.getpost("home/getDocumentById", RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map)), DocumentBean.class);
    }

    @Override
    public void success(Object data) {
            if (data instanceof DocumentBean) {
                DocumentBean bean = (DocumentBean) data;
                DocumentBean.DataBean item = null;
                if (bean != null) {
                    item = bean.getData();
                }
                // When there is no data item, nothing is shown and no chart request is made.
                if (item==null)return;
            mLiteratureTitleBarView.setDataBean(item);
            // The old fragments are cleared before the tabs are rebuilt for this document.
            fragmentList.clear();
            final String qiniuUrl = item.getQiniuUrl();
            final DocumentBean.DataBean finalItem = item;
            // Tabs and pages are built only inside this callback. The pager stays empty until the
            // chart request returns; if it fails, the tabs are built without charts.
            OkHttpUtil.getFigures(item.getPmid(), new NetworkCallback() {
                @Override
                public void onSuccess(Object figures) {
                  List<ChartBean.DataBean>  charts = ((ChartBean) figures).getData();
                    if (charts != null && charts.size() > 0) {
                        // Charts with an empty URL are removed. i is stepped back after each
                        // removal because the next element shifts into the same index. For
                        // example, URLs ["a","","b"] have index 1 removed, then i returns to 1 and
                        // keeps "b".
                        for (int i = 0; i < charts.size(); i++) {
                            if (charts.get(i).getUrl().isEmpty()) {
                                charts.remove(i);
                                i--;
                            }
                        }
                    }
                    // There are three outcomes. Charts plus a qualifying qiniuUrl give 9 tabs with
                    // the chart tab. A qualifying qiniuUrl without charts gives 8 tabs. Otherwise
                    // there are 2 tabs and the tab strip is hidden.
                    if (charts != null && charts.size() > 0) {
                        if (!StringUtils.isEmpty(qiniuUrl) && (qiniuUrl.equals("1") || qiniuUrl.indexOf("https") != -1)) {
                            mTabLayout.setVisibility(View.VISIBLE);
                            tabItem = getTabItemsWithChart();
                        } else {
                            mTabLayout.setVisibility(View.GONE);
                            tabItem = getTabItem();
                        }
                    } else {
                        if (!StringUtils.isEmpty(qiniuUrl) && (qiniuUrl.equals("1") || qiniuUrl.indexOf("https") != -1)) {
                            mTabLayout.setVisibility(View.VISIBLE);
                            tabItem = getTabItems();
                        } else {
                            mTabLayout.setVisibility(View.GONE);
                            tabItem = getTabItem();
                        }
                    }

                    // Each title gets one fragment, in the same order, so tab and page indexes
                    // match.
                    for (int i = 0; i < tabItem.length; i++) {
                        if (tabItem[i].equals(DOCUMENT_DETAILS_CHAR)) {
                            fragmentList.add(AiDocumentDetailsFragment.newInstance(tabItem[i], finalItem, charts));
                        } else {
                            fragmentList.add(AiDocumentDetailsFragment.newInstance(tabItem[i], finalItem));
                        }

                    }

                    // The fragments are bound to the pager here, after the tab set is chosen.
                    mTabLayout.setViewPager(mViewPager, tabItem, DocumentDetailsActivity.this, fragmentList);
                    // The tab named by the "title" extra is selected; if no tab matches, the
                    // default tab is kept.
                    if (!StringUtils.isEmpty(itemTitle)) {
                        for (int i = 0; i < tabItem.length; i++) {
                            if (tabItem[i].equals(itemTitle)) {
                                mTabLayout.setCurrentTab(i);
                            }
                        }
                    }

                }
                @Override
                public void onError(Exception e) {
                    // Failure is routed through onSuccess so the same tab-building code runs.
                    onSuccess(new ChartBean());
                }
            });

        }
    }

    @Override
    public void error(String error) {
        LogUtils.d(error);
    }

    /**
     * 获取二级菜单名称标题
     *
     * @return
     */
    private String[] getTabItem() {
        // The short set has two tabs and is used when qiniuUrl does not qualify.
        String[] tabItem = {"详情", "AI解读"};
        return tabItem;
    }

    /**
     * 获取二级菜单名称标题
     *
     * @return
     */
    private String[] getTabItems() {
        // In this eight-tab set, index 1 is 原文, which seeDocumentPdf relies on.
        String[] tabItem = {"详情","原文" ,"翻译", "生成PPT", "AI解读", "速读", "对话PDF","脑图"};
        return tabItem;
    }

    /**
     * 获取二级菜单名称标题
     *
     * @return
     */
    private String[] getTabItemsWithChart() {
        // Inserting the chart tab at index 3 shifts every later tab by one, so the tracking codes
        // in onPageSelected map to different titles here, and 脑图 at index 8 logs no code.
        String[] tabItem = {"详情", "原文", "翻译", DOCUMENT_DETAILS_CHAR, "生成PPT", "AI解读","速读", "对话PDF", "脑图"};
        return tabItem;
    }
    private ChatWebSocketManager webSocketManager;
    /**
     * 二级导航栏切换页面监听(设置打点监听)
     *
     * @param viewPager
     */
    private void setupViewPagerListener(ViewPager viewPager) {
        // Each selected position from 0 to 7 logs its own tracking code; higher positions log
        // nothing.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //打点
                switch (position) {
                    case 0:
                        DotUtile.addUserUA(DocumentDetailsActivity.this, "AI$029$001");
                        break;
                    case 1:
                        DotUtile.addUserUA(DocumentDetailsActivity.this, "AI$029$002");
                        break;
                    case 2:
                        DotUtile.addUserUA(DocumentDetailsActivity.this, "AI$029$003");
                        break;
                    case 3:
                        DotUtile.addUserUA(DocumentDetailsActivity.this, "AI$029$008");
                        break;
                    case 4:
                        DotUtile.addUserUA(DocumentDetailsActivity.this, "AI$029$009");
                        break;
                    case 5:
                        DotUtile.addUserUA(DocumentDetailsActivity.this, "AI$029$010");
                        break;
                    case 6:
                        DotUtile.addUserUA(DocumentDetailsActivity.this, "AI$029$011");
                        break;
                    case 7:
                        DotUtile.addUserUA(DocumentDetailsActivity.this, "AI$029$012");
                        break;
                }
                // The background image is shown only on the 脑图 tab and hidden on every other page.
                if (tabItem != null && "脑图".equals(tabItem[position])){//脑图展示背景图
                    mImageview.setVisibility(View.VISIBLE);
                    GlideUtils.loadImage(DocumentDetailsActivity.this,"https://img.medapp.example/icon_ai_chart_home_bg.png",mImageview);
                }else {
                    mImageview.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    private String itemTitle;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //结束智能聊天会话
        mDocumentId=0;
        fragmentList.clear();
        mSpeedReading=null;
        isRequestSpeedReading=false;
        List<Integer> endFunctionIds = new ArrayList<>();
        endFunctionIds.add(113);
        endFunctionIds.add(114);
        endFunctionIds.add(1151);
        map.clear();
        map.put("endFunctionIds", endFunctionIds);
        // The end message carries function ids 113, 114 and 1151 under "endFunctionIds". It is
        // sent before the web socket is destroyed.
        mAiChatManager.sendApiMessage(new Gson().toJson(mAiChatManager.getSendMessageData(1,
                9000, null, null, "", mAiChatManager.getIsNew(), map, null)));
        webSocketManager.destroy();
    }
    @Override
    public void OnBackListener() {
        finish();
    }
    //查看文档原文
    public void seeDocumentPdf() {
        // Index 1 is 原文 in both the 8-tab and 9-tab sets; in the 2-tab set it is AI解读.
        mTabLayout.setCurrentTab(1);
        DotUtile.addUserUA(this, "AI$029$013");
    }
}
