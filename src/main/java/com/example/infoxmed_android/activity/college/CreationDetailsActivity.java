/*
 * Shows one community creation item as an H5 page in a WebView, with a native header for author
 * and time and like and collection buttons below it. initView loads the page with the intent's id
 * and the stored token, and registers this activity as the JavaScript object "info". The page
 * calls getShareData on the bridge thread, which stores the author, share and count fields and
 * sends message 1 to mHandler so the header is filled on the main thread. The like and collection
 * clicks change state through network calls, update the counts locally and post an EventBus
 * message carrying both flags. The bridge methods act only while the last started page is https on
 * H5_HOST.
 */
package com.example.infoxmed_android.activity.college;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.activity.my.CollectionActivity;
import com.example.infoxmed_android.base.BaseActivity;
import com.example.infoxmed_android.bean.CancelSuccesBean;
import com.example.infoxmed_android.callback.NetworkCallback;
import com.example.infoxmed_android.net.OkHttpUtil;
import com.example.infoxmed_android.net.OkHttpUtils;
import com.example.infoxmed_android.net.Urls;
import com.example.infoxmed_android.util.DateUtils;
import com.example.infoxmed_android.util.GlideUtils;
import com.example.infoxmed_android.util.JumpUtil;
import com.example.infoxmed_android.util.TitleBuilder;
import com.example.infoxmed_android.weight.dialog.AddFolderDialog;
import com.example.infoxmed_android.weight.popupwindow.SharePop;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.yf.module_base.util.sp.SpzUtils;
import com.yf.module_data.event.EventMessageBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CreationDetailsActivity extends BaseActivity {

    public static final String ID = "id";

    /**
     * Host that isPageFromH5Host compares against, ignoring case; the bridge methods do nothing
     * for pages from any other host.
     */
    private static final String H5_HOST = "h5.example";

    /**
     * Written by onPageStarted on the UI thread and read by the bridge methods on the JavaScript
     * bridge thread; volatile makes the latest URL visible to that thread.
     */
    private volatile String mPageUrl;

    private WebSettings webSettings;
    private TextView tv_name, tv_time;
    private LinearLayout linear;
    private String name, createdTime, head, share_content, share_title, share_introduction, share_type;
    private CircleImageView iv_head;
    private HashMap<String, Object> map = new HashMap<>();
    /**
     * The ifCollect and ifLike flags are 1 for set and 0 for not set; the click handlers test
     * against 0 only, so any nonzero value is treated as set. The counts come from the page and
     * are then kept in step locally by the click handlers.
     */
    private int id, ifCollect, collectCount, likeCount,ifLike;
    private ProgressBar mProgressBar;
    private TextView mTvGiveLikeNumber,mTvCollectionNumber;
    private ImageView mIvGiveLike,mIvCollection;
    private LinearLayout mLinGiveLike,mLinCollection;
    /**
     * Created with the activity on the main thread, so message 1 sent from the bridge thread is
     * handled there, where views may be touched.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                // createdTime holds epoch milliseconds as a decimal string, as written by
                // getShareData. Yesterday gets a prefixed hour format, today only the hour format,
                // and any other day the full modification format.
                if (DateUtils.isYesterday(Long.parseLong(createdTime))) {
                    tv_time.setText("昨天:" + DateUtils.getDateToMinuteStrings(Long.parseLong(createdTime), DateUtils.format_hour));
                } else if (DateUtils.isToday(Long.parseLong(createdTime))) {
                    tv_time.setText(DateUtils.getDateToMinuteStrings(Long.parseLong(createdTime), DateUtils.format_hour));
                } else {
                    tv_time.setText(DateUtils.getDateToMinuteStrings(Long.parseLong(createdTime), DateUtils.format_modification));
                }
                tv_name.setText(name);
                GlideUtils.loadHeadImage(CreationDetailsActivity.this, head, iv_head);
                // When liked, the label shows the count, for example 12 in the highlight colour;
                // otherwise it shows the plain like label in grey, and the count is not shown.
                if (ifLike==1){
                    mTvGiveLikeNumber.setText(likeCount+"");
                    mTvGiveLikeNumber.setTextColor(ContextCompat.getColor(CreationDetailsActivity.this,R.color.color_F57058));
                    mIvGiveLike.setImageResource(R.mipmap.icon_give_like_true);
                }else{
                    mTvGiveLikeNumber.setText("点赞");
                    mTvGiveLikeNumber.setTextColor(ContextCompat.getColor(CreationDetailsActivity.this,R.color.color_666666));
                    mIvGiveLike.setImageResource(R.mipmap.icon_give_like);
                }
                if (ifCollect == 1){
                    mTvCollectionNumber.setText(collectCount+"");
                    mTvCollectionNumber.setTextColor(ContextCompat.getColor(CreationDetailsActivity.this,R.color.color_F57058));
                    mIvCollection.setImageResource(R.mipmap.icon_doc_collections_true);
                }else{
                    mTvCollectionNumber.setText("收藏");
                    mTvCollectionNumber.setTextColor(ContextCompat.getColor(CreationDetailsActivity.this,R.color.color_666666));
                    mIvCollection.setImageResource(R.mipmap.icon_doc_collections);
                }
                // The header row is shown only after the first data message, so it never appears
                // with empty fields.
                linear.setVisibility(View.VISIBLE);
            }
            // Returning false lets the Handler's own handleMessage run too.
            return false;
        }
    });

    @Override
    public void initView() {
        new TitleBuilder(this)
                .setTitleText("详情")
                .setLeftIco(R.drawable.icon_back)
                .setRightIco(R.mipmap.icon_share)
                .setLeftIcoListening(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                })
                .setRightIcoListening(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The shared link uses the same page as the WebView, with isWx=true added
                        // and without the token.
                        new XPopup.Builder(CreationDetailsActivity.this).asCustom(new SharePop(
                                CreationDetailsActivity.this,
                                share_title,
                                share_introduction,
                                "https://h5.example/h5pages/#/aiResultShare"+"?category="+ "2"+"&isWx=true"+ "&id=" +getIntent().getStringExtra("id"),
                                CreationDetailsActivity.this.getString(R.string.share_icon))).show();
                    }
                });
        linear = findViewById(R.id.linear);
        iv_head = findViewById(R.id.iv_head);
        tv_name = findViewById(R.id.tv_name);
        tv_time = findViewById(R.id.tv_time);
        WebView webView = findViewById(R.id.webView);
        mProgressBar = findViewById(R.id.progressBar);
        mLinGiveLike = findViewById(R.id.lin_give_like);
        mIvGiveLike = findViewById(R.id.iv_give_like);
        mTvGiveLikeNumber = findViewById(R.id.tv_give_like);
        mLinCollection = findViewById(R.id.lin_collection);
        mIvCollection = findViewById(R.id.iv_collection);
        mTvCollectionNumber = findViewById(R.id.tv_collection_number);


        webSettings = webView.getSettings();
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webSettings.setJavaScriptEnabled(true);
        // Methods marked @JavascriptInterface on this activity become callable from page script as
        // info.mJump and info.getShareData.
        webView.addJavascriptInterface(CreationDetailsActivity.this, "info");
        //1.设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//LOAD_NO_CACHE 不加载缓存内容； LOAD_CACHE_ELSE_NETWORK 如果缓存内容有(不管过期或未过期)则加载缓存内容

        //2.设置WebView属性,能够执行Javascript脚本
        webSettings.setJavaScriptEnabled(true);//设置js可用
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// js支持window.open()方法打开窗口
        webSettings.setLoadWithOverviewMode(true);//缩放至屏幕大小

        webSettings.setAllowFileAccess(true);
        //3.需要H5支持localStorage
        webSettings.setDomStorageEnabled(true);//启用或禁用DOM存储

        //4.数据库缓存
        webSettings.setDatabaseEnabled(true);//启用或禁用数据库存储API

        //支持网页的显示
        webView.setWebChromeClient(client);//设置WebChromeClient内部类

        // 支持网页内容的跳转
        webView.setWebViewClient(webViewClient);

        //长按事件不消费
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        // The token from shared preferences is appended to the query so the page can load data for
        // the signed-in user.
        webView.loadUrl("https://h5.example/h5pages/#/aiResultShare" + "?category=" + "2" + "&id=" + getIntent().getStringExtra("id") + "&token=" + SpzUtils.getString("token"));
        // The id extra must be a decimal int string; a null or non-numeric extra makes parseInt
        // throw here. The same string is still used as is for the share link and the remove
        // request.
        id = Integer.parseInt(getIntent().getStringExtra("id"));
    }

    @Override
    public void initData() {
        mLinCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding goes through AddFolderDialog, which gets the id and the community content
                // category, so the local state changes only when its listener fires.
                if (ifCollect == 0) {
                    AddFolderDialog addFolderDialog = new AddFolderDialog(CreationDetailsActivity.this, CollectionActivity.COMMUNITY_CONTENT, id);
                    addFolderDialog.setListener(new AddFolderDialog.onListener() {
                        @Override
                        public void OnListener() {
                            // The label shows collectCount + 1 before the field is raised, so both
                            // agree: with 4 the label reads 5 and collectCount becomes 5.
                            mTvCollectionNumber.setText((collectCount + 1) + "");
                            mTvCollectionNumber.setTextColor(ContextCompat.getColor(CreationDetailsActivity.this, R.color.color_F57058));
                            mIvCollection.setImageResource(R.mipmap.icon_doc_collections_true);
                            ifCollect = 1;
                            collectCount = collectCount + 1;
                            // Every state change posts the item id with event code 1083, carrying
                            // both current flags, so listeners get the collection and like state
                            // together.
                            EventMessageBean eventMessageBean = new EventMessageBean(id, 1083);
                            eventMessageBean.setObject(ifCollect);
                            eventMessageBean.setObject1(ifLike);
                            EventBus.getDefault().post(eventMessageBean);
                        }
                    });
                    addFolderDialog.show();
                } else {
                    // map is a shared field, so it is cleared before the remove request is built.
                    map.clear();
                    map.put("category", CollectionActivity.COMMUNITY_CONTENT);
                    map.put("itemId", getIntent().getStringExtra("id"));
                    OkHttpUtils.build().postAsync(Urls.BASEURL + "system/removeCollect", map)
                            .setCallback(new OkHttpUtils.OkHttpCallback() {
                                @Override
                                public void onResponse(String result) {
                                    // A null result, or a code other than 0, leaves the collected
                                    // state and the count unchanged.
                                    if (result != null) {
                                        CancelSuccesBean cancelSuccesBean = new Gson().fromJson(result, CancelSuccesBean.class);
                                        if (cancelSuccesBean.getCode() == 0) {
                                            mTvCollectionNumber.setText("收藏");
                                            mTvCollectionNumber.setTextColor(ContextCompat.getColor(CreationDetailsActivity.this, R.color.color_666666));
                                            mIvCollection.setImageResource(R.mipmap.icon_doc_collections);
                                            ifCollect = 0;
                                            // The count is lowered only after the server reports
                                            // code 0, so a failed request never changes the stored
                                            // count.
                                            collectCount = collectCount - 1;
                                            EventMessageBean eventMessageBean = new EventMessageBean(id, 1083);
                                            eventMessageBean.setObject(ifCollect);
                                            eventMessageBean.setObject1(ifLike);
                                            EventBus.getDefault().post(eventMessageBean);
                                        }
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    ToastUtils.showShort("取消收藏失败");
                                }
                            });
                }
            }
        });
        mLinGiveLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ifLike == 0) {
                    // The like state and count change only in onSuccess; on error only a toast is
                    // shown, so the view keeps the state it had before the click.
                    OkHttpUtil.addLike(id, CollectionActivity.COMMUNITY_CONTENT, new NetworkCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            // As with collection, the label gets likeCount + 1 before the field is
                            // raised; with 12 likes it reads 13 and likeCount becomes 13.
                            mTvGiveLikeNumber.setText((likeCount+1) + "");
                            mTvGiveLikeNumber.setTextColor(ContextCompat.getColor(CreationDetailsActivity.this,R.color.color_F57058));
                            mIvGiveLike.setImageResource(R.mipmap.icon_give_like_true);
                            ifLike = 1;
                            likeCount = likeCount + 1;
                            EventMessageBean eventMessageBean = new EventMessageBean(id, 1083);
                            eventMessageBean.setObject(ifCollect);
                            eventMessageBean.setObject1(ifLike);
                            EventBus.getDefault().post(eventMessageBean);
                        }

                        @Override
                        public void onError(Exception e) {
                            ToastUtils.showShort("点赞失败");
                        }
                    });
                } else {
                    OkHttpUtil.removeLike(id, CollectionActivity.COMMUNITY_CONTENT, new NetworkCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            mTvGiveLikeNumber.setText("点赞");
                            mTvGiveLikeNumber.setTextColor(ContextCompat.getColor(CreationDetailsActivity.this,R.color.color_666666));
                            mIvGiveLike.setImageResource(R.mipmap.icon_give_like);
                            ifLike = 0;
                            // Mirrors the add branch: with 13 likes the field becomes 12, but the
                            // label switches back to the plain like label instead of showing the
                            // number.
                            likeCount = likeCount - 1;
                            EventMessageBean eventMessageBean = new EventMessageBean(id, 1083);
                            eventMessageBean.setObject(ifCollect);
                            eventMessageBean.setObject1(ifLike);
                            EventBus.getDefault().post(eventMessageBean);
                        }

                        @Override
                        public void onError(Exception e) {
                            ToastUtils.showShort("取消点赞失败");
                        }
                    });
                }
            }
        });
    }

    WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {     //自定义跳转页面覆盖
            // Every link is loaded in this same WebView; returning true stops the system from
            // opening it elsewhere.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each navigation replaces the recorded URL, so after moving to another host the
            // bridge methods return early until an H5_HOST page starts again.
            mPageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    };

    private boolean isPageFromH5Host() {
        // Copies the volatile field once so the null check and the parse use the same value.
        String url = mPageUrl;
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return "https".equalsIgnoreCase(uri.getScheme()) && H5_HOST.equalsIgnoreCase(uri.getHost());
    }


    WebChromeClient client = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // Once progress reaches 100 the bar is hidden, and nothing here shows it again for
            // later pages.
            mProgressBar.setProgress(newProgress);
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            }

            super.onProgressChanged(view, newProgress);
        }
    };

    @JavascriptInterface
    //H5页面的界面跳转
    public void mJump(String url) {
        // Called from page script on the bridge thread; the request is dropped unless the current
        // page passes the host check.
        if (!isPageFromH5Host()) {
            return;
        }
        JumpUtil.mNewJump(CreationDetailsActivity.this, url);
    }

    @JavascriptInterface
    public void getShareData(String json) {
        if (!isPageFromH5Host()) {
            return;
        }
        // Logs the raw payload before parsing.
        LogUtils.e(json);
        // A null or empty payload is ignored without touching any field.
        if (!StringUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // Each getString, getInt or getLong throws if its key is missing or cannot be
                // converted. Fields assigned before the failing key keep their new values, but no
                // message is sent, so the header is not refreshed.
                share_type = jsonObject.getString("type");
                share_title = jsonObject.getString("title");
                name = jsonObject.getString("name");
                head = jsonObject.getString("header");
                share_introduction = jsonObject.getString("introduction");
                share_content = jsonObject.getString("content");
                // Stored as a string so the handler can parse it back with Long.parseLong.
                createdTime = String.valueOf(jsonObject.getLong("createdTime"));
                ifCollect = jsonObject.getInt("ifCollect");
                collectCount = jsonObject.getInt("collectCount");
                likeCount = jsonObject.getInt("likeCount");
                ifLike = jsonObject.getInt("ifLike");
                // Null once the screen is destroyed: the header is no longer filled.
                Handler handler = mHandler;
                if (handler != null) {
                    handler.sendEmptyMessage(1);
                }
            } catch (JSONException e) {
                // Data with a missing or non-numeric field is ignored.
                LogUtils.e(e);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((WebView) findViewById(R.id.webView)).destroy();
        // Drops any pending message 1 so the handler never touches views after destroy.
        mHandler.removeCallbacksAndMessages(null);
        // Setting the field to null makes getShareData skip sending, since it checks its local
        // copy for null.
        mHandler = null;
    }

    @Override
    public int intiLayout() {
        // Supplies the layout that holds the header views, the WebView, the progress bar and the
        // like and collection rows looked up in initView.
        return R.layout.activity_creation_details;
    }
}
