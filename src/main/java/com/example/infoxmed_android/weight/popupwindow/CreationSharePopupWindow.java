/*
 * Centred dialog offering two ways to share a piece of created content. The wx option either saves
 * the content through OkHttpUtil.shareWxSave and then opens a SharePop whose link carries the
 * returned id, or, when isWxPop is false, hands off to the caller's listener. The community option
 * passes type and title in a bundle and the introduction and content through static DataHolder
 * fields, then opens PublishingCommunitiesActivity. isWxPop stays true unless the seven-argument
 * constructor sets it.
 */
package com.example.infoxmed_android.weight.popupwindow;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.activity.college.PublishingCommunitiesActivity;
import com.example.infoxmed_android.bean.SuccesBean;
import com.example.infoxmed_android.callback.NetworkCallback;
import com.example.infoxmed_android.constants.DataHolder;
import com.example.infoxmed_android.net.OkHttpUtil;
import com.example.infoxmed_android.util.ButtonUtils;
import com.example.infoxmed_android.util.IntentUtils;
import com.example.infoxmed_android.util.shape.ShapeUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * 创作内容分享弹窗：分享到微信或社区
 */
public class CreationSharePopupWindow extends CenterPopupView {

    private String type;
    private String mShareContent;
    private String mShareTitle;
    private String mShareIntroduction;
    private String mShareTargetUrl;
    /**
     * Chooses the wx path: true saves through the network and shows SharePop, false only calls the
     * listener.
     */
    private boolean isWxPop = true;
    private onListener listener;

    public CreationSharePopupWindow(@NonNull Context context) {
        super(context);
    }

    public CreationSharePopupWindow(@NonNull Context context, String type, String mShareTitle, String mShareIntroduction, String mShareTargetUrl, String mShareContent) {
        super(context);
        this.type = type;
        this.mShareTitle = mShareTitle;
        this.mShareIntroduction = mShareIntroduction;
        this.mShareTargetUrl = mShareTargetUrl;
        this.mShareContent = mShareContent;
    }

    public CreationSharePopupWindow(@NonNull Context context, String type, String mShareTitle, String mShareIntroduction, String mShareTargetUrl, String mShareContent, boolean isWxPop) {
        super(context);
        this.type = type;
        this.mShareTitle = mShareTitle;
        this.mShareIntroduction = mShareIntroduction;
        this.mShareTargetUrl = mShareTargetUrl;
        this.mShareContent = mShareContent;
        this.isWxPop = isWxPop;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
    }

    private void initView() {
        LinearLayout wxshare = findViewById(R.id.weixin_share);
        LinearLayout communityShare = findViewById(R.id.community_share);
        wxshare.setBackground(ShapeUtils.createRoundRect(ConvertUtils.dp2px(4), ContextCompat.getColor(getContext(), R.color.color_F5F7FB)));
        communityShare.setBackground(ShapeUtils.createRoundRect(ConvertUtils.dp2px(4), ContextCompat.getColor(getContext(), R.color.color_F5F7FB)));
        wxshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isWxPop) {
                    // Guards against a quick second tap on the same view id, which would otherwise
                    // start a second save request.
                    if (!ButtonUtils.isFastDoubleClick(R.id.weixin_share)) {
                        OkHttpUtil.shareWxSave(String.valueOf(type), mShareContent, new NetworkCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                // Dismisses this dialog before the follow-up SharePop is shown.
                                dismiss();
                                SuccesBean succesBean = (SuccesBean) result;
                                // The cast requires the response data to be a Double; the int cast
                                // truncates it, e.g. 57.0 becomes 57. The id is joined with "&",
                                // so the target URL must already contain a query string for the
                                // link to be well formed.
                                int id = (int) ((Double) succesBean.getData()).doubleValue();
                                BasePopupView popupView = new XPopup.Builder(getContext())
                                        .asCustom(new SharePop(getContext(),
                                                mShareTitle,
                                                mShareIntroduction,
                                                mShareTargetUrl + "&id=" + id,
                                                getContext().getString(R.string.share_icon)));
                                popupView.show();
                            }

                            @Override
                            public void onError(Exception e) {
                                // On failure only a toast appears and this dialog stays open, so
                                // the user can retry.
                                ToastUtils.showShort("分享失败");
                            }
                        });
                    }
                } else {
                    // With no listener set the tap does nothing and the dialog stays open.
                    if (listener != null) {
                        listener.OnWxListener();
                        dismiss();
                    }

                }
            }
        });

        communityShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!ButtonUtils.isFastDoubleClick(R.id.community_share)) {
                    dismiss();
                    Bundle bundle = new Bundle();
                    // String.valueOf turns a null type into the text "null" rather than leaving
                    // the bundle entry null.
                    bundle.putString("share_type", String.valueOf(type));
                    bundle.putString("share_title", mShareTitle);
                    // The introduction and content reach the opened screen through static
                    // DataHolder fields instead of the bundle, and they keep these values until
                    // something overwrites them.
                    DataHolder.sharingIntroduction = mShareIntroduction;
                    DataHolder.sharingContent = mShareContent;
                    IntentUtils.getIntents().Intent(getContext(), PublishingCommunitiesActivity.class, bundle);
                }

            }
        });
    }

    public void setListener(onListener listener) {
        this.listener = listener;
    }

    /**
     * Both methods have empty defaults, so callers override only what they need; only OnWxListener
     * is invoked in this class.
     */
    public interface onListener {
        default void OnCommunityListener() {
        }

        default void OnWxListener() {
        }
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_creation_share;
    }
}
