/*
 * Shows one conference, fetched by the integer id from the intent, and lets a logged-in user
 * collect or uncollect it from the title bar's right icon. initData starts the asynchronous
 * collect-status request and then posts the detail request through the presenter. success() fills
 * the title, Chinese title, time and abstract views from a MettingByIdBean and hides the content
 * link when there is no content. isCollect and isCollectUnknown decide what the next icon tap
 * does. They are set by the status and remove callbacks and by the add dialog's listener, and the
 * icon image is switched along with isCollect.
 */
package com.example.infoxmed_android.activity.home.conference;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.activity.home.IMCContentMeetingActivity;
import com.example.infoxmed_android.activity.my.CollectionActivity;
import com.example.infoxmed_android.activity.my.login.LoginActivity;
import com.example.infoxmed_android.base.BaseActivity;
import com.example.infoxmed_android.bean.CancelSuccesBean;
import com.example.infoxmed_android.bean.CollectStatusBean;
import com.example.infoxmed_android.bean.home.MettingByIdBean;
import com.example.infoxmed_android.net.OkHttpUtils;
import com.example.infoxmed_android.net.Urls;
import com.example.infoxmed_android.persenter.MyPresenterImpl;
import com.example.infoxmed_android.util.IntentUtils;
import com.example.infoxmed_android.util.SystemUtil;
import com.example.infoxmed_android.util.TitleBuilder;
import com.example.infoxmed_android.util.ToastUtil;
import com.example.infoxmed_android.util.shape.ShapeUtils;
import com.example.infoxmed_android.view.MyView;
import com.example.infoxmed_android.weight.dialog.AddFolderDialog;
import com.google.gson.Gson;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class IMCDetailPageActivity extends BaseActivity implements MyView, View.OnClickListener {
    private TextView tv_time, tv_title, tv_zh_title, tv_conference_summary, tv_content_meeting;
    /**
     * Detail data from the last successful response; the content link forwards this object as a
     * Serializable.
     */
    private MettingByIdBean.DataBean meeting;
    private ClipboardManager clipboardManager;
    /**
     * Shared by removeCollect and getCollectStatus, and cleared before each request so the two
     * bodies cannot mix keys. detailMap carries only the detail request body.
     */
    private HashMap<String, Object> map = new HashMap<>();
    private HashMap<String, Object> detailMap = new HashMap<>();
    private MyPresenterImpl presenter = new MyPresenterImpl(this);
    /**
     * Kept in a field so the callbacks can swap the right icon between the collect and
     * cancel-collection images.
     */
    private TitleBuilder titleBuilder;
    //是否收藏
    private boolean isCollect = false;
    // Set when getCollectStatus fails; isCollect is then not known.
    private boolean isCollectUnknown = false;
    /**
     * Meeting id from the intent; it is sent both as the detail id and as the collect itemId.
     */
    private int id;

    @Override
    public int intiLayout() {
        return R.layout.activity_imcdetail_page;
    }

    @Override
    public void initView() {
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        (titleBuilder = new TitleBuilder(this)).setTitleText("会议详情")
                .setLeftIco(R.drawable.icon_back)
                .setRightIco(R.mipmap.icon_collections)
                .setRightIcoListening(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a login the tap only opens LoginActivity, and no collect state
                        // changes.
                        if (SystemUtil.isLogin()) {
                            // isCollect stays false until getCollectStatus answers, so a tap
                            // before that opens the add dialog even for an item that is already
                            // collected. After a failed status request a tap asks for it again.
                            if (isCollectUnknown) {
                                getCollectStatus();
                            } else if (isCollect) {
                                removeCollect();
                            } else {
                                // The dialog receives the collection category constant and this
                                // meeting id; isCollect turns true only when the dialog invokes
                                // the listener below.
                                AddFolderDialog addFolderDialog = new AddFolderDialog(IMCDetailPageActivity.this, CollectionActivity.ACADEMIC_MEETING, id);
                                addFolderDialog.setListener(new AddFolderDialog.onListener() {
                                    @Override
                                    public void OnListener() {
                                        isCollect = true;
                                        titleBuilder.setRightIco(R.mipmap.icon_cancel_collection);
                                    }
                                });
                                addFolderDialog.show();
                            }
                        } else {
                            IntentUtils.getIntents().Intent(IMCDetailPageActivity.this, LoginActivity.class, null);
                        }
                    }
                })
                .setLeftIcoListening(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        //标题
        tv_title = findViewById(R.id.tv_title);
        //中文标题
        tv_zh_title = findViewById(R.id.tv_zh_title);
        //时间
        tv_time = findViewById(R.id.tv_time);
        //会议摘要
        tv_conference_summary = findViewById(R.id.tv_conference_summary);
        //设置背景
        tv_conference_summary.setBackground(ShapeUtils.createRoundRect(ConvertUtils.dp2px(6), ContextCompat.getColor(this, R.color.color_F5F7FB)));
        // All three copy targets share this activity's onClick, which tells them apart by view id.
        tv_title.setOnClickListener(this);
        tv_zh_title.setOnClickListener(this);
        tv_conference_summary.setOnClickListener(this);
        //会议内容
        tv_content_meeting = findViewById(R.id.tv_content_meeting);
        tv_content_meeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // meeting stays null until success() stores the detail response.
                bundle.putSerializable("data", meeting);
                IntentUtils.getIntents().Intent(IMCDetailPageActivity.this, IMCContentMeetingActivity.class, bundle);
            }
        });
    }

    @Override
    public void initData() {
        // Falls back to 0 when the extra is absent, and that 0 is then used as both id and itemId.
        id = getIntent().getIntExtra("id", 0);
        detailMap.put("id", id);
        // getCollectStatus posts asynchronously, so the detail request below is sent without
        // waiting for it.
        getCollectStatus();
        // The body is detailMap serialized by Gson, for example id 42 gives {"id":42}.
        presenter.getpost("infoxmed20/getMettingById", RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(detailMap)), MettingByIdBean.class);
    }

    /**
     * 取消收藏
     */
    private void removeCollect() {
        map.clear();
        map.put("category", "16");
        map.put("itemId", id);
        // The callback changes state only when the body parses to code 0.
        OkHttpUtils.build().postAsync(Urls.BASEURL + "system/removeCollect", map).setCallback(new OkHttpUtils.OkHttpCallback() {
            @Override
            public void onResponse(String result) {
                // A null result changes nothing: isCollect and the icon keep their collected
                // state.
                if (result != null) {
                    CancelSuccesBean cancelSuccesBean = new Gson().fromJson(result, CancelSuccesBean.class);
                    // A non-zero code also leaves the item shown as collected, so the next tap
                    // tries removal again.
                    if (cancelSuccesBean.getCode() == 0) {
                        isCollect = false;
                        ToastUtil.showImageToas(IMCDetailPageActivity.this, "取消收藏");
                        titleBuilder.setRightIco(R.mipmap.icon_collections);
                    }
                }
            }

            @Override
            public void onError(Exception exception) {

            }
        });
    }

    /**
     * 获取收藏状态  true已经收藏  false没有收藏
     */
    private void getCollectStatus() {
        map.clear();
        map.put("category", "16");
        map.put("itemId", id);
        OkHttpUtils.build().postAsync(Urls.BASEURL + "system/getCollectStatus", map).setCallback(new OkHttpUtils.OkHttpCallback() {
            @Override
            public void onResponse(String result) {
                // A null body marks the status unknown without touching isCollect, so the next
                // icon tap asks again instead of acting on a stale value; a non-null body clears
                // the flag.
                isCollectUnknown = result == null;
                if (result != null) {
                    CollectStatusBean bean = new Gson().fromJson(result, CollectStatusBean.class);
                    // isData() true means collected: the icon becomes the cancel image, and
                    // isCollect is set to the same value below.
                    if (bean.isData()) {
                        titleBuilder.setRightIco(R.mipmap.icon_cancel_collection);
                    } else {
                        titleBuilder.setRightIco(R.mipmap.icon_collections);
                    }
                    isCollect = bean.isData();
                }
            }

            @Override
            public void onError(Exception exception) {
                // After a failure the icon keeps whatever image it had, and the flag routes the
                // next icon tap back to this request.
                isCollectUnknown = true;
                ToastUtils.showShort("网络错误");
            }
        });
    }

    @Override
    public void success(Object data) {
        // Only a MettingByIdBean is handled here; results of any other type are ignored.
        if (data instanceof MettingByIdBean) {
            meeting = ((MettingByIdBean) data).getData();
            //设置标题
            tv_title.setText(meeting.getTitle());
            //设置中文标题
            if (StringUtils.isEmpty(meeting.getTitleZh())) {
                // StringUtils.isEmpty treats null and zero-length alike, so either one hides the
                // Chinese title row.
                tv_zh_title.setVisibility(View.GONE);
            } else {
                tv_zh_title.setText(meeting.getTitleZh());
                tv_zh_title.setVisibility(View.VISIBLE);
            }
            //设置时间
            tv_time.setText(StringUtils.isEmpty(meeting.getMeetingTime()) ? "暂无数据" : meeting.getMeetingTime());
            //设置会议摘要
            if (StringUtils.isEmpty(meeting.getMeetingAbstract())) {
                tv_conference_summary.setText("暂无摘要");
            } else {
                // The abstract is rendered as HTML in legacy mode, so block elements get blank
                // lines between them; copying it later takes the rendered text, not the markup.
                tv_conference_summary.setText(Html.fromHtml(meeting.getMeetingAbstract(), Html.FROM_HTML_MODE_LEGACY));
            }
            // Null or empty content hides the link to the full content page, so that page is
            // opened only when there is content to show.
            if (meeting.getContent() == null || meeting.getContent().isEmpty()) {
                tv_content_meeting.setVisibility(View.GONE);
            } else {
                tv_content_meeting.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void error(String error) {
    }

    @Override
    public void onClick(View v) {
        // Each branch copies the text the view currently displays, under a null clip label.
        if (v.getId() == R.id.tv_title) {
            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, tv_title.getText().toString()));
            ToastUtils.showShort("标题已复制");
        } else if (v.getId() == R.id.tv_zh_title) {
            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, tv_zh_title.getText().toString()));
            ToastUtils.showShort("标题已复制");
        } else if (v.getId() == R.id.tv_conference_summary) {
            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, tv_conference_summary.getText().toString()));
            ToastUtils.showShort("摘要已复制");
        }
    }
}
