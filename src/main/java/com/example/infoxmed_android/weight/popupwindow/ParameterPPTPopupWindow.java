/*
 * Shows a bottom sheet where the user picks how literature is chosen for PPT generation, either by
 * the system or by hand, and then passes that choice to a listener. A selection can arrive in two
 * ways: through the constructor list, which onCreate reads, or through an EventBus event with id
 * 1051 that update() receives while the popup is registered. Both paths fill the ID list, show the
 * count, style the manual option as active and turn off its button. Choosing system mode clears
 * both lists in place. The confirm button hands both lists and isNeed to the listener.
 */
package com.example.infoxmed_android.weight.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ConvertUtils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.activity.home.chat.PPTGeneratedSelectLiteratureActivity;
import com.example.infoxmed_android.bean.LiteratureBean;
import com.example.infoxmed_android.util.IntentUtils;
import com.example.infoxmed_android.util.shape.ShapeUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.yf.module_data.event.EventMessageBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ParameterPPTPopupWindow extends BottomPopupView implements View.OnClickListener {
    private onDetermineParametersListener mDetermineParametersListener;
    private ImageView mIvWarnings;
    private TextView mTvSystematicLiterature;
    private TextView mTvManualSelection;
    private LinearLayout mLinearLayoutManualSelection;
    private TextView mTvSelectedNumber;
    private TextView mTvSelectedChange;
    /**
     * Stays false unless a matching event arrives; the listener gets it unchanged.
     */
    private boolean isNeed;
    /**
     * Null until the constructor list or an event fills it, so the listener can receive null when
     * nothing was ever selected.
     */
    private List<Integer> mReviewWritingSelectionLiteratureList;
    /**
     * Holds the caller's list reference without copying, so clearing it in system mode also
     * empties the caller's list.
     */
    private List<LiteratureBean.DataBean> dataBeanListSelec;

    public ParameterPPTPopupWindow(@NonNull Context context) {
        super(context);
    }

    public ParameterPPTPopupWindow(@NonNull Context context, List<LiteratureBean.DataBean> dataBeanListSelec) {
        super(context);
        this.dataBeanListSelec = dataBeanListSelec;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Paired with the unregister in onDismiss, so update() gets events only between creation
        // and dismissal.
        EventBus.getDefault().register(this);
        LinearLayout mLinearLayout = findViewById(R.id.linearlayout);
        ImageView mImageViewR = findViewById(R.id.imageview);
        mIvWarnings = findViewById(R.id.iv_warnings);
        mTvSystematicLiterature = findViewById(R.id.tv_systematic_literature);
        mTvManualSelection = findViewById(R.id.tv_manual_selection);
        mLinearLayoutManualSelection = findViewById(R.id.linearLayout_manual_selection);
        mTvSelectedNumber = findViewById(R.id.tv_selected_number);
        mTvSelectedChange = findViewById(R.id.tv_selected_change);
        LinearLayout mLinearlayoutBottom = findViewById(R.id.linearlayoutBottom);
        TextView mTvDetermine = findViewById(R.id.tv_determine);

        mLinearlayoutBottom.setVisibility(View.VISIBLE);

        mLinearLayout.setBackground(ShapeUtils.createRoundRect(ConvertUtils.dp2px(8), ConvertUtils.dp2px(8), 0, 0,
                getActivity().getColor(R.color.color_FFFFFF), getActivity().getColor(R.color.color_FFFFFF), ConvertUtils.dp2px(1)));
        mTvDetermine.setBackground(ShapeUtils.createRoundRect(ConvertUtils.dp2px(6), ContextCompat.getColor(getContext(), R.color.color_4B639F)));
        // Initial state marks system selection as active (light blue fill, blue border) and manual
        // selection as inactive (white fill, grey border).
        mTvSystematicLiterature.setBackground(ShapeUtils.createRoundRect(ConvertUtils.dp2px(6), ContextCompat.getColor(getContext(), R.color.color_F3F8FF)
                , ContextCompat.getColor(getContext(), R.color.color_4B639F), ConvertUtils.dp2px(1)));
        mTvManualSelection.setBackground(ShapeUtils.createRoundRect(ConvertUtils.dp2px(6), ContextCompat.getColor(getContext(), R.color.color_FFFFFF)
                , ContextCompat.getColor(getContext(), R.color.color_979797), ConvertUtils.dp2px(1)));


        mIvWarnings.setOnClickListener(this);
        mTvSelectedChange.setOnClickListener(this);
        mTvSystematicLiterature.setOnClickListener(this);
        mTvManualSelection.setOnClickListener(this);
        // The close icon dismisses without calling the listener, so nothing is reported.
        mImageViewR.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mTvDetermine.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getReviewWritingParameter();
            }
        });


        // Pre-selected path: when the caller passed a non-empty list, the popup opens already in
        // manual mode with that count shown.
        if (dataBeanListSelec != null && !dataBeanListSelec.isEmpty()) {
            mReviewWritingSelectionLiteratureList = new ArrayList<>();
            for (int i = 0; i < dataBeanListSelec.size(); i++) {
                // Collects PMIDs here, while update() collects getId() values, so the list's
                // meaning depends on which path filled it.
                mReviewWritingSelectionLiteratureList.add(dataBeanListSelec.get(i).getPmid());
            }
            String number = String.valueOf(mReviewWritingSelectionLiteratureList.size());
            SpannableString spannableString = new SpannableString("已选择 " + number + "篇 文献");
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#4B639F"));
            // "已选择 " is four characters, so index 4 is the first digit. The end, 4 + 1 + length,
            // also covers the following "篇". For 3 items the span is [4, 6) and colours "3篇".
            spannableString.setSpan(blueSpan, 4, 4 + 1 + number.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvSelectedNumber.setText(spannableString);
            // Removes the manual button's click handler so it cannot reopen the picker. The change
            // link still can, and choosing system mode restores the handler.
            mTvManualSelection.setOnClickListener(null);
            mLinearLayoutManualSelection.setVisibility(View.VISIBLE);
            mTvManualSelection.setTextColor(ContextCompat.getColor(getContext(), R.color.color_4B639F));
            mTvSystematicLiterature.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
            mTvManualSelection.setBackground(ShapeUtils.createRoundRect(ConvertUtils.dp2px(6), ContextCompat.getColor(getContext(), R.color.color_FFFFFF)
                    , ContextCompat.getColor(getContext(), R.color.color_4B639F), ConvertUtils.dp2px(1)));
            mTvSystematicLiterature.setBackground(ShapeUtils.createRoundRect(ConvertUtils.dp2px(6), ContextCompat.getColor(getContext(), R.color.color_FFFFFF)
                    , ContextCompat.getColor(getContext(), R.color.color_979797), ConvertUtils.dp2px(1)));
        }

    }


    /**
     * Reports only when a listener is set. Without one, tapping confirm neither reports nor
     * dismisses.
     */
    public void getReviewWritingParameter() {
        if (mDetermineParametersListener != null) {
            mDetermineParametersListener.onGetParametersListener(mReviewWritingSelectionLiteratureList, dataBeanListSelec, isNeed);
            dismiss();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_warnings:
                // Bubble popup anchored to the warning icon and shifted left and up. It is
                // destroyed on dismiss, so each tap builds a new one.
                new XPopup.Builder(getContext())
                        .hasShadowBg(false)
                        .isDestroyOnDismiss(true)
                        .offsetX(ConvertUtils.dp2px(-20))
                        .offsetY(ConvertUtils.dp2px(-8))
                        .atView(mIvWarnings)
                        .isCenterHorizontal(false)
                        .hasShadowBg(false)
                        .asCustom(new SelectingLiteratureWarningsPopupWindow(getContext(),
                                "系统选择：系统将根据您输入的标题自动提取关键词，执行文献检索，并优先筛选出近5年或近10年内、相关性最高且具有原文的5篇文献。\n" +
                                        "手动选择：从文献数据库或您的收藏夹中选择所需文献。"))
                        .show();

                break;
            case R.id.tv_systematic_literature:
                // System mode: resets the count text and selections and restores manual mode as
                // selectable.
                mTvSelectedNumber.setText("");
                mTvManualSelection.setOnClickListener(this);
                if (mReviewWritingSelectionLiteratureList != null) {
                    // Clears in place rather than setting to null, so after a prior selection the
                    // listener receives empty lists.
                    mReviewWritingSelectionLiteratureList.clear();
                }
                if (dataBeanListSelec != null) {
                    dataBeanListSelec.clear();
                }
                mLinearLayoutManualSelection.setVisibility(View.GONE);
                mTvSystematicLiterature.setTextColor(ContextCompat.getColor(getContext(), R.color.color_4B639F));
                mTvManualSelection.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
                mTvSystematicLiterature.setBackground(ShapeUtils.createRoundRect(ConvertUtils.dp2px(6), ContextCompat.getColor(getContext(), R.color.color_F3F8FF),
                        ContextCompat.getColor(getContext(), R.color.color_4B639F), ConvertUtils.dp2px(1)));
                mTvManualSelection.setBackground(ShapeUtils.createRoundRect(ConvertUtils.dp2px(6), ContextCompat.getColor(getContext(), R.color.color_FFFFFF),
                        ContextCompat.getColor(getContext(), R.color.color_979797), ConvertUtils.dp2px(1)));

                break;
            // Both the change link and the manual button open the picker activity, passing the
            // current selection under "data" when one exists.
            case R.id.tv_selected_change:
            case R.id.tv_manual_selection:
                Bundle extras = new Bundle();
                //传递实体类数据集合
                if (dataBeanListSelec != null) {
                    // The cast needs a list implementation that is Serializable (ArrayList is).
                    // Otherwise it throws ClassCastException.
                    extras.putSerializable("data", (Serializable) dataBeanListSelec);
                }
                IntentUtils.getIntents().Intent(getContext(), PPTGeneratedSelectLiteratureActivity.class, extras);

                break;
        }
    }


    /**
     * 设置确定参数监听
     */
    public void setDetermineParametersListener(onDetermineParametersListener determineParametersListener) {
        // Replaces any earlier listener; only one is held.
        this.mDetermineParametersListener = determineParametersListener;
    }

    /**
     * isNeed is set only by the 1051 event.
     */
    public interface onDetermineParametersListener {
        /**
         * Receives the ID list (PMIDs or getId() values, depending on the path), the literature
         * items, and the flag. Either list may be null or empty.
         */
        void onGetParametersListener(List<Integer> mReviewWritingSelectionLiteratureList, List<LiteratureBean.DataBean> dataBeanListSelec, boolean isNeed);
    }


    /**
     * 消息订阅
     *
     * @param messageEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(EventMessageBean messageEvent) {
        // Ignores every other event id.
        if (messageEvent.getId() == 1051) {
            // isNeed becomes true only when the message is exactly "need". The message must not be
            // null.
            isNeed = messageEvent.getMessage().equals("need");
            // The event object must be a List of DataBean; a null object throws at the size() call
            // below.
            dataBeanListSelec = (List<LiteratureBean.DataBean>) messageEvent.getObject();
            // Builds a fresh list, so an event replaces the earlier selection instead of adding to
            // it.
            mReviewWritingSelectionLiteratureList = new ArrayList<>();
            for (int i = 0; i < dataBeanListSelec.size(); i++) {
                mReviewWritingSelectionLiteratureList.add(dataBeanListSelec.get(i).getId());
            }
            String number = String.valueOf(mReviewWritingSelectionLiteratureList.size());
            SpannableString spannableString = new SpannableString("已选择 " + number + "篇 文献");
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#4B639F"));
            spannableString.setSpan(blueSpan, 4, 4 + 1 + number.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvSelectedNumber.setText(spannableString);
            mTvManualSelection.setOnClickListener(null);
            mLinearLayoutManualSelection.setVisibility(View.VISIBLE);
            mTvManualSelection.setTextColor(ContextCompat.getColor(getContext(), R.color.color_4B639F));
            mTvSystematicLiterature.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
            // Unlike the constructor path, manual mode here gets the light blue fill as well as
            // the blue border.
            mTvManualSelection.setBackground(ShapeUtils.createRoundRect(ConvertUtils.dp2px(6), ContextCompat.getColor(getContext(), R.color.color_F3F8FF)
                    , ContextCompat.getColor(getContext(), R.color.color_4B639F), ConvertUtils.dp2px(1)));
            mTvSystematicLiterature.setBackground(ShapeUtils.createRoundRect(ConvertUtils.dp2px(6), ContextCompat.getColor(getContext(), R.color.color_FFFFFF)
                    , ContextCompat.getColor(getContext(), R.color.color_979797), ConvertUtils.dp2px(1)));
        }
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Unregistering here keeps the event bus from holding the dismissed popup.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_review_parameters_ppt;
    }
}
