/*
 * Extends the project's BaseAdapter with the item_new_college row layout and fills each row in
 * bind from a CommunityContentBean.DataBean. The tick state lives on the beans themselves, so
 * setMultipleChoice redraws all rows and each shows its bean's saved tick. Uncollecting posts
 * system/removeCollect asynchronously. The listener is told only when the answer's code is 0, and
 * the adapter does not remove the row itself.
 */
package com.example.infoxmed_android.adapter.my;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.blankj.utilcode.util.ToastUtils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.activity.my.CollectionActivity;
import com.example.infoxmed_android.base.adapter.BaseAdapter;
import com.example.infoxmed_android.base.adapter.BaseViewHolder;
import com.example.infoxmed_android.bean.CancelSuccesBean;
import com.example.infoxmed_android.bean.my.CommunityContentBean;
import com.example.infoxmed_android.net.OkHttpUtils;
import com.example.infoxmed_android.net.Urls;
import com.example.infoxmed_android.util.DateUtils;
import com.example.infoxmed_android.util.GlideUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of collected community posts (category 15). Tapping a row's collect mark uncollects the
 * post; the listener then hears that the folder must be loaded again. In manage mode each row shows
 * a tick box and a tap ticks it.
 */
public class CommunityContentAdapter extends BaseAdapter<CommunityContentBean.DataBean> {

    private onListener listener;
    private boolean multipleChoice;

    public CommunityContentAdapter(Context context, List<CommunityContentBean.DataBean> list) {
        // The rows go in through refreshAdapter rather than through the super constructor, which
        // gets null.
        super(context, R.layout.item_new_college, null);
        refreshAdapter(list);
    }

    public void setDataBeans(List<CommunityContentBean.DataBean> list) {
        refreshAdapter(list);
    }

    public void setMultipleChoice(boolean multipleChoice) {
        this.multipleChoice = multipleChoice;
        // Every row is redrawn because tick-box visibility and the row click handler both depend
        // on the mode.
        notifyDataSetChanged();
    }

    public void setListener(onListener listener) {
        this.listener = listener;
    }

    @Override
    public void bind(BaseViewHolder holder, CommunityContentBean.DataBean item, int position) {
        holder.setText(R.id.tv_title, item.getTitle());
        holder.setText(R.id.tv_sub_title, item.getIntroduction());
        holder.setText(R.id.tv_name, item.getName());
        holder.setText(R.id.tv_type, item.getTypeValue());
        // Creation time, formatted to the minute with DateUtils.format_modification.
        holder.setText(R.id.tv_time, DateUtils.getDateToMinuteStrings(item.getCreatedTime(), DateUtils.format_modification));
        holder.setImageUrl(R.id.image, item.getIconImg());
        GlideUtils.loadHeadImage(getContext(), item.getHeader(), holder.getView(R.id.iv_head));
        // A like count of 0 shows the word for "like" instead of the number; 12 shows "12".
        holder.setText(R.id.tv_give_like, item.getLikeCount() == 0 ? "点赞" : String.valueOf(item.getLikeCount()));
        ((ImageView) holder.getView(R.id.iv_give_like)).setImageResource(R.mipmap.icon_give_like);
        holder.setText(R.id.tv_collection_number, String.valueOf(item.getCollectCount()));
        ((ImageView) holder.getView(R.id.iv_collection)).setImageResource(R.mipmap.icon_doc_collections_true);
        CheckBox select = holder.getView(R.id.cb_select);
        select.setVisibility(multipleChoice ? View.VISIBLE : View.GONE);
        // Tick state comes from the bean, so it survives recycling and mode switches.
        select.setChecked(item.isSelected());
        // Outside manage mode the click handler is set to null, so a recycled row doesn't keep the
        // toggling handler. Inside it, the bean flips first and the box then mirrors it.
        holder.itemView.setOnClickListener(multipleChoice ? v -> {
            item.setSelected(!item.isSelected());
            select.setChecked(item.isSelected());
        } : null);
        holder.getView(R.id.lin_collection).setOnClickListener(v -> {
            Map<String, Object> map = new HashMap<>();
            // The category COMMUNITY_CONTENT and the post's id pick which collected item is
            // removed.
            map.put("category", CollectionActivity.COMMUNITY_CONTENT);
            map.put("itemId", item.getId());
            OkHttpUtils.build().postAsync(Urls.BASEURL + "system/removeCollect", map).setCallback(new OkHttpUtils.OkHttpCallback() {
                @Override
                public void onResponse(String result) {
                    // Only code 0 counts as success. A null result or any other code shows no
                    // message and leaves the list as it is.
                    if (result != null && new Gson().fromJson(result, CancelSuccesBean.class).getCode() == 0) {
                        ToastUtils.showShort("取消收藏");
                        if (listener != null) {
                            listener.OnListener();
                        }
                    }
                }

                // Request errors produce no message and no listener call.
                @Override
                public void onError(Exception e) {
                }
            });
        });
    }

    /**
     * Called with no arguments after a successful uncollect, so the owner can load the folder
     * again.
     */
    public interface onListener {
        void OnListener();
    }
}
