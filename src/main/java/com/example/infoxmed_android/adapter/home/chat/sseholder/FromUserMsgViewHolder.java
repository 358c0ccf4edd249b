/*
 * Binds one incoming chat reply row in the chat RecyclerView. The static bind method takes the
 * holder, the message bean, its position and the ChatAdapter. It shows either a looping loading
 * animation or the finished reply, rendered as Markdown through the shared Markwon instance. Only
 * the last row in the adapter shows the like, dislike, rebuild and copy icons, and its like and
 * dislike state lives in those views' String tags. Taps become EventBus posts with numeric event
 * codes, or OkHttpUtil feedback calls whose callbacks update the icons; removeMarkdown supplies
 * plain text for copying and for the substitution event.
 */
package com.example.infoxmed_android.adapter.home.chat.sseholder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.StringUtils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.adapter.home.chat.ChatAdapter;
import com.example.infoxmed_android.bean.LiteratureBean;
import com.example.infoxmed_android.callback.NetworkCallback;
import com.example.infoxmed_android.net.OkHttpUtil;
import com.example.infoxmed_android.util.GlideUtils;
import com.example.infoxmed_android.util.ToastUtil;
import com.example.infoxmed_android.util.shape.ShapeUtils;
import com.example.infoxmed_android.weight.popupwindow.AiFeedbackPop;
import com.example.infoxmed_android.weight.popupwindow.ParameterPPTPopupWindow;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.yf.module_data.event.EventMessageBean;
import com.yf.module_data.home.ai.ChartMessageBean;

import dev.utils.app.AppUtils;

import io.noties.markwon.Markwon;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FromUserMsgViewHolder extends RecyclerView.ViewHolder {
    /**
     * Static, so every holder shares one renderer, and each new holder replaces it with the
     * instance passed to its constructor; binding always renders with the most recently supplied
     * Markwon.
     */
    static Markwon markDown;

    ImageView mImageHead;
    LinearLayout mLinTitle;
    TextView mTvTitle;
    TextView mTvContent;
    private LottieAnimationView lottieAnimationView;
    LinearLayout mLinearlayout;

    /**
     * Shown only for replies whose function id is 211; a tap posts the reply as plain text under
     * event code 1043.
     */
    ImageView mIvSubstitution;//替换

    /**
     * Shown only on the last row when the message type is 38; a tap posts event 1061 and then
     * hides itself.
     */
    TextView mTvGeneratingPpt;//生成ppt提醒

    ImageView mIvCopy;
    RelativeLayout mLinearlayoutCopy;

    /**
     * Shown together with the completion text when the reply is exactly the PPT-complete message;
     * hidden on every other bind.
     */
    private final ImageView ivPPTShow;
    private final TextView tvPPTComplete;

    /**
     * Its tag holds "true" or "false" and is read back with Boolean.parseBoolean, so a null tag on
     * a row never reset counts as not disliked.
     */
    private final ImageView mIvTread;//踩

    /**
     * Uses the same "true"/"false" tag scheme as the dislike icon; the two are kept mutually
     * exclusive by the feedback callbacks.
     */
    private final ImageView mIvPraise;//赞


    private final ImageView ivRebuild;//重建

    private Context mContext;

    public FromUserMsgViewHolder(View itemView, Markwon markdownStatic) {
        super(itemView);
        markDown = markdownStatic;
        mImageHead = itemView.findViewById(R.id.imageHead);
        mLinTitle = itemView.findViewById(R.id.lin_title);
        mTvTitle = itemView.findViewById(R.id.tv_title);
        mTvContent = itemView.findViewById(R.id.tv_content);
        lottieAnimationView = itemView.findViewById(R.id.lottieAnimationView);
        mLinearlayout = itemView.findViewById(R.id.linearlayout);
        mIvSubstitution = itemView.findViewById(R.id.iv_substitution);
        mTvGeneratingPpt = itemView.findViewById(R.id.tv_generating_ppt);
        mIvCopy = itemView.findViewById(R.id.iv_copy);
        mLinearlayoutCopy = itemView.findViewById(R.id.linearlayoutCopy);
        ivPPTShow = itemView.findViewById(R.id.iv_ppt_show);
        tvPPTComplete = itemView.findViewById(R.id.tv_ppt_complete);
        mIvTread = itemView.findViewById(R.id.iv_tread);
        mIvPraise = itemView.findViewById(R.id.iv_praise);
        ivRebuild = itemView.findViewById(R.id.iv_rebuild);


        // Builds the white rounded bubble once per holder: three corners at 14dp and one at 4dp,
        // with the last argument passed as 0.
        mLinearlayout.setBackground(ShapeUtils.createRoundRect(
                ConvertUtils.dp2px(14), ConvertUtils.dp2px(14),
                ConvertUtils.dp2px(4), ConvertUtils.dp2px(14),
                itemView.getContext().getColor(R.color.color_FFFFFF), itemView.getContext().getColor(R.color.color_FFFFFF),
                0));
    }


    /**
     * Called on every bind, including for recycled holders, so each view whose state can vary is
     * reset here before it is set. The listeners capture this call's bean and position, and they
     * are replaced on the next bind.
     */
    public static void fromMsgUserLayout(FromUserMsgViewHolder holder, ChartMessageBean chartMessageBean, final int position, ChatAdapter chatAdapter, Context context) {
        //点赞
        if (position == chatAdapter.getItemCount() - 1) {
            // The last row gets the feedback icons reset to the not-liked and not-disliked images
            // with "false" tags. Earlier rows hide them, so feedback is possible only on the
            // newest reply.
            holder.mIvPraise.setVisibility(View.VISIBLE);
            holder.mIvTread.setVisibility(View.VISIBLE);
            holder.ivRebuild.setVisibility(View.VISIBLE);
            holder.mIvCopy.setVisibility(View.VISIBLE);
            holder.mIvPraise.setTag("false");
            holder.mIvPraise.setImageResource(R.mipmap.icon_dialogue_nolike);

            holder.mIvTread.setTag("false");
            holder.mIvTread.setImageResource(R.mipmap.icon_dialogue_notread);
        } else {
            holder.mIvPraise.setVisibility(View.GONE);
            holder.mIvTread.setVisibility(View.GONE);
            holder.ivRebuild.setVisibility(View.GONE);
            holder.mIvCopy.setVisibility(View.GONE);
        }


        // The title row shows only when there is a head URL; otherwise the whole title row is
        // hidden, not just the image.
        holder.mLinTitle.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(chartMessageBean.getHeadUrl())) {
            GlideUtils.loadImage(holder.itemView.getContext(), chartMessageBean.getHeadUrl(), holder.mImageHead);
        } else {
            holder.mLinTitle.setVisibility(View.GONE);
        }
        // Clears text left over from a recycled row; non-String content in the loading branch
        // relies on this to leave the view empty.
        markDown.setMarkdown(holder.mTvContent, "");
        holder.mTvTitle.setText(chartMessageBean.getTitle());
        holder.ivPPTShow.setVisibility(View.GONE);
        holder.tvPPTComplete.setVisibility(View.GONE);
        // The instanceof check also rules out null. Empty or non-String content falls through to
        // the loading branch.
        if (chartMessageBean.getContent() != null && chartMessageBean.getContent() instanceof String && !StringUtils.isEmpty((String) chartMessageBean.getContent())) {
            // An exact match on the completion text replaces the Markdown body with the PPT icon
            // and label, so the content view stays cleared.
            if (chartMessageBean.getContent().toString().equals("已为您生成PPT")) {
                holder.ivPPTShow.setVisibility(View.VISIBLE);
                holder.tvPPTComplete.setVisibility(View.VISIBLE);
                holder.tvPPTComplete.setText(chartMessageBean.getContent().toString());
            } else {
                markDown.setMarkdown(holder.mTvContent, (String) chartMessageBean.getContent());
            }

            // Only stops the animation when it is showing, so a finished reply bound into a holder
            // that was loading ends the loop.
            if (holder.lottieAnimationView.getVisibility() != View.GONE) {
                holder.lottieAnimationView.setVisibility(View.GONE);
                holder.lottieAnimationView.pauseAnimation();
            }
            holder.mTvGeneratingPpt.setVisibility(chartMessageBean.getMessageType() == 38 && (position == chatAdapter.getItemCount() - 1) ? View.VISIBLE : View.GONE);
            holder.mTvGeneratingPpt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventMessageBean eventMessageBean = new EventMessageBean(null, 1061);
                    eventMessageBean.setObject(chartMessageBean.getContent());
                    eventMessageBean.setObject1(chartMessageBean.getAttachment());
                    EventBus.getDefault().post(eventMessageBean);
                    holder.mTvGeneratingPpt.setVisibility(View.GONE);
                }
            });
            holder.mIvSubstitution.setVisibility(chartMessageBean.getFunctionId() == 211 ? View.VISIBLE : View.GONE);
            holder.mIvSubstitution.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chartMessageBean.getContent() instanceof String) {
                        //开数字人
                        String chatMsg = (String) chartMessageBean.getContent();
                        if (!StringUtils.isEmpty(chatMsg)) {
                            EventMessageBean eventMessageBean = new EventMessageBean(removeMarkdown(chatMsg), 1043);
                            EventBus.getDefault().post(eventMessageBean);
                        }
                    }
                }
            });
            // The copy row appears only once the reply is marked stopped, so a reply still
            // streaming cannot be copied.
            holder.mLinearlayoutCopy.setVisibility(chartMessageBean.isStop() ? View.VISIBLE : View.GONE);
            holder.mIvCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the reply with Markdown marks stripped; empty text copies nothing and
                    // shows no toast.
                    ClipboardManager clipboard = (ClipboardManager) AppUtils.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (chartMessageBean.getContent() instanceof String) {
                        String chatMsg = (String) chartMessageBean.getContent();
                        if (!StringUtils.isEmpty(chatMsg)) {
                            ClipData clip = ClipData.newPlainText("label", removeMarkdown(chatMsg));
                            clipboard.setPrimaryClip(clip);
                            ToastUtils.show("复制成功");
                        }

                    }
                }
            });

            // If the reply is not liked, it sends positive feedback ("1" with empty reason and
            // text). On success it marks it liked and clears any dislike. If it is already liked,
            // the tap cancels the feedback and restores the not-liked icon. Icons change only
            // inside callbacks, so a failed request leaves them as they were.
            holder.mIvPraise.setOnClickListener(view -> {
                if (!Boolean.parseBoolean((String) holder.mIvPraise.getTag())) {
                    OkHttpUtil.dialogueTread(chartMessageBean, "", "", "1", new NetworkCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            holder.mIvPraise.setImageResource(R.mipmap.icon_dialogue_like);
                            holder.mIvPraise.setTag("true");
                            if (Boolean.parseBoolean((String) holder.mIvTread.getTag())) {
                                holder.mIvTread.setImageResource(R.mipmap.icon_dialogue_notread);
                                holder.mIvTread.setTag("false");
                            }
                            ToastUtil.showImageToas(holder.itemView.getContext(), "反馈成功");
                        }

                        @Override
                        public void onError(Exception e) {
                            ToastUtil.showImageToas(holder.itemView.getContext(), "反馈失败");
                        }
                    });
                } else {
                    OkHttpUtil.cancelDialogueTread(chartMessageBean, new NetworkCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            holder.mIvPraise.setImageResource(R.mipmap.icon_dialogue_nolike);
                            holder.mIvPraise.setTag("false");
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
                }
            });

            // Disliking first opens the feedback popup. The chosen item and typed text are sent
            // with "0", and only success flips the icon and clears a like. Tapping an existing
            // dislike cancels it without the popup.
            holder.mIvTread.setOnClickListener(view -> {
                if (!Boolean.parseBoolean((String) holder.mIvTread.getTag())) {
                    new XPopup.Builder(holder.itemView.getContext())
                            .hasShadowBg(true)
                            .enableDrag(false)
                            .asCustom(new AiFeedbackPop(holder.itemView.getContext(), (selectedItem, inputContent) -> {
                                OkHttpUtil.dialogueTread(chartMessageBean, selectedItem, inputContent, "0", new NetworkCallback() {
                                    @Override
                                    public void onSuccess(Object object) {
                                        holder.mIvTread.setImageResource(R.mipmap.icon_dialogue_tread);
                                        holder.mIvTread.setTag("true");
                                        if (Boolean.parseBoolean((String) holder.mIvPraise.getTag())) {
                                            holder.mIvPraise.setImageResource(R.mipmap.icon_dialogue_nolike);
                                            holder.mIvPraise.setTag("false");
                                        }
                                        ToastUtil.showImageToas(holder.itemView.getContext(), "反馈成功");
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        ToastUtil.showImageToas(holder.itemView.getContext(), "反馈失败");
                                    }
                                });
                            }))
                            .show();
                } else {
                    OkHttpUtil.cancelDialogueTread(chartMessageBean, new NetworkCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            holder.mIvTread.setImageResource(R.mipmap.icon_dialogue_notread);
                            holder.mIvTread.setTag("false");
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
                }
            });


            holder.ivRebuild.setOnClickListener(view -> {

                // Scans the whole chat list and keeps the last bean with functionType 1. For
                // example, matches at indices 2 and 6 reduce to index 6. With no match the result
                // is null and nothing is posted.
                ChartMessageBean lastQuestion = chatAdapter.getChatMessageList().stream()
                        .filter(b -> b.getFunctionType() == 1) // 过滤出 functionType 为 1 的元素
                        .reduce((a, b) -> b) // 获取最后一个元素
                        .orElse(null);

                if (lastQuestion != null) {
                    EventMessageBean eventMessageBean = new EventMessageBean(1070);
                    eventMessageBean.setObject(lastQuestion);
                    EventBus.getDefault().post(eventMessageBean);
                }


            });


            // Type 2 replaces the Markdown rendering with plain text plus a tappable suffix that
            // opens the PPT parameter popup.
            if (chartMessageBean.getTypeButton() == 2) {
                String text = (String) chartMessageBean.getContent();
                String stringContext = text + " 点我选择>>";
                // 创建一个SpannableStringBuilder实例
                SpannableStringBuilder ssb = new SpannableStringBuilder(stringContext);

                // 为"点我选择>>"添加点击事件
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        //跳转参数设置界面
                        ParameterPPTPopupWindow parameterPPTPopupWindow = (ParameterPPTPopupWindow) new XPopup.Builder(widget.getContext())
                                .isViewMode(true)
                                .enableDrag(false)
                                .dismissOnBackPressed(false)
                                .asCustom(new ParameterPPTPopupWindow(widget.getContext()))
                                .show();
                        // The chosen literature ids, selected beans and the need flag travel with
                        // event 1074, alongside the preceding item's content.
                        parameterPPTPopupWindow.setDetermineParametersListener(new ParameterPPTPopupWindow.onDetermineParametersListener() {
                            @Override
                            public void onGetParametersListener(List<Integer> mReviewWritingSelectionLiteratureList, List<LiteratureBean.DataBean> dataBeanListSelec, boolean isNeed) {
                                EventMessageBean eventMessageBean = new EventMessageBean(null, 1074);
                                // Takes the content of the item just before this one. This assumes
                                // position is at least 1 and that the list hasn't shifted since
                                // bind.
                                eventMessageBean.setObject1(chatAdapter.getChatMessageList().get(position - 1).getContent());
                                eventMessageBean.setObject(mReviewWritingSelectionLiteratureList);
                                eventMessageBean.setObject2(dataBeanListSelec);
                                eventMessageBean.setObject3(isNeed);
                                EventBus.getDefault().post(eventMessageBean);
                            }
                        });

                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // 设置颜色和去除下划线
                        ds.setColor(Color.parseColor("#4B639F"));
                        ds.setUnderlineText(false); // 去除下划线
                    }
                };

                // 设置"点我选择>>"的开始和结束索引
                int start = text.length() + 1;
                // The span skips the leading space of the suffix. For text "abc", the full string
                // has 10 characters, start is 4 and end is 10, covering only the six suffix
                // characters.
                int end = ssb.length();

                // 将ClickableSpan设置到"点我选择>>"上
                ssb.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.mTvContent.setText(ssb);
                holder.mTvContent.setMovementMethod(LinkMovementMethod.getInstance());// 重要：设置TextView可点击
                // Hides the copy row even for stopped replies, since this content carries the
                // clickable prompt.
                holder.mLinearlayoutCopy.setVisibility(View.GONE);
            }
        } else {
            // Loading state. The placeholder text shows and the animation loops forever (-1) at
            // 1.5x speed. Non-String content leaves the view empty and the animation untouched.
            // The copy row and the PPT prompt of a finished reply are hidden.
            holder.mLinearlayoutCopy.setVisibility(View.GONE);
            holder.mTvGeneratingPpt.setVisibility(View.GONE);
            if (chartMessageBean.getContent() instanceof String) {
                holder.mTvContent.setText((String) chartMessageBean.getContent());
                holder.lottieAnimationView.setRepeatCount(-1);
                holder.lottieAnimationView.setSpeed(1.5f);
                holder.lottieAnimationView.playAnimation();
                holder.lottieAnimationView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Strips common Markdown marks with regexes applied in order. For example, "## **Title**
     * [site](u)" becomes " Title [site](u)", then " Title site", and trims to "Title site". Every
     * '#', '*' and '_' anywhere in the text is removed, not only markup. Fenced blocks are dropped
     * with their contents before stray backticks are removed.
     */
    public static String removeMarkdown(String markdownText) {
        // 移除标题标记 (#)
        String noHeaders = markdownText.replaceAll("#+", "");

        // 移除粗体 (**) 和斜体 (*) 和下划线 (__) 和斜体下划线 (_)
        String noEmphasis = noHeaders.replaceAll("[*_]{1,2}", "");

        // 移除链接，只保留链接文本
        String noLinks = noEmphasis.replaceAll("\\[([^\\]]+)\\]\\(([^\\)]+)\\)", "$1");

        // 移除代码块和内联代码标记 (` 和 ```)
        String noCode = noLinks.replaceAll("```[\\s\\S]*?```", "");
        // Runs after the fenced-block removal, so it only strips backticks that remain, leaving
        // inline code text in place.
        String noMultiLineCode = noCode.replaceAll("`+", "");

        // 返回结果
        return noMultiLineCode.trim();
    }


}
