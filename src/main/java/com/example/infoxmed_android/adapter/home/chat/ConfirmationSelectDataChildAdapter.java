/*
 * Shows the child data-source options of one parent group as tiles that toggle on tap. Each bind
 * draws a 4dp rounded tile, picks the head icon URL by selection state and dark mode, and sets a
 * check mark whose icon differs for three specific titles. A tap flips the bean's selected flag in
 * place, redraws the icon and check mark directly without notifying the adapter, and then reports
 * the bean, the parent position and the child position to the listener. The parent position is
 * fixed at construction, so one shared listener can tell which group a click came from.
 */
package com.example.infoxmed_android.adapter.home.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.bean.home.ConfirmationSelectDataBean;
import com.example.infoxmed_android.util.GlideUtils;
import com.example.infoxmed_android.util.shape.ShapeUtils;

import java.util.List;

public class ConfirmationSelectDataChildAdapter extends RecyclerView.Adapter<ConfirmationSelectDataChildAdapter.ViewHolder> {
    private Context context;
    /**
     * The beans hold the selected flag, so a toggle survives rebinding and can be read back by
     * whoever owns the list.
     */
    private List<ConfirmationSelectDataBean.DataBean> list;
    private int parentPosition; // 父级位置
    private OnChildClickListener listener; // 点击事件回调

    // 定义子级点击事件接口
    public interface OnChildClickListener {
        void onChildClick(ConfirmationSelectDataBean.DataBean bean, int parentPosition, int childPosition);
    }

    // 构造函数，传入子级列表、父级位置和点击事件回调
    public ConfirmationSelectDataChildAdapter(Context context, List<ConfirmationSelectDataBean.DataBean> list, int parentPosition, OnChildClickListener listener) {
        this.context = context;
        this.list = list;
        this.parentPosition = parentPosition;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_confirmation_select_data_child, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ConfirmationSelectDataBean.DataBean bean = list.get(position);
        holder.tvTitle.setText(bean.getTitle());
        holder.relativeLayout.setBackground(ShapeUtils.createRoundRect(ConvertUtils.dp2px(4), ContextCompat.getColor(context, R.color.color_F5F7FB)));
        // Each bean carries four icon URLs: selected and not selected, each in a light and a dark
        // version.
        if (isDarkMode(context)) {
            GlideUtils.loadImage(context,bean.isSelected() ? bean.getHeadDark() : bean.getHeadNoSelectDark(),holder.ivHead);
        }else {
            GlideUtils.loadImage(context,bean.isSelected() ? bean.getHead() : bean.getHeadNoSelect(),holder.ivHead);
        }
        // Resource 0 clears the check image when the item is not selected.
        if (bean.getTitle().equals("外文文献")|| bean.getTitle().equals("外文指南") || bean.getTitle().equals("循证数据")){
            holder.ivSelect.setImageResource(bean.isSelected() ? R.mipmap.icon_select_foreign_true : 0);
        }else {
            holder.ivSelect.setImageResource(bean.isSelected() ? R.mipmap.icon_select_true : 0);
        }
        // The tap handler repeats the bind logic on the holder instead of calling
        // notifyItemChanged, so any change to how the icons are chosen must be made in both
        // places.
        holder.itemView.setOnClickListener(v -> {
            // 切换子级的选中状态
            bean.setSelected(!bean.isSelected());
            // 更新 ivSelect 的选中状态
            if (bean.getTitle().equals("外文文献")|| bean.getTitle().equals("外文指南") || bean.getTitle().equals("循证数据")){
                holder.ivSelect.setImageResource(bean.isSelected() ? R.mipmap.icon_select_foreign_true : 0);
            }else {
                holder.ivSelect.setImageResource(bean.isSelected() ? R.mipmap.icon_select_true : 0);
            }
            if (isDarkMode(context)) {
                GlideUtils.loadImage(context,bean.isSelected() ? bean.getHeadDark() : bean.getHeadNoSelectDark(),holder.ivHead);
            }else {
                GlideUtils.loadImage(context,bean.isSelected() ? bean.getHead() : bean.getHeadNoSelect(),holder.ivHead);
            }
            // 回调点击事件，传递当前子项、父级位置和子级位置
            if (listener != null) {
                // The position is the one captured at bind time.
                listener.onChildClick(bean, parentPosition, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // No null check here, unlike the other adapters, so the list passed in must not be null.
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout relativeLayout;
        ImageView ivHead; // 图片
        TextView tvTitle; // 标题
        ImageView ivSelect; // 选中状态

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            relativeLayout = itemView.findViewById(R.id.relativeLayout);
            ivHead = itemView.findViewById(R.id.iv_head);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            ivSelect = itemView.findViewById(R.id.iv_select);
        }
    }
    /**
     * Masks uiMode down to its night bits and compares them with UI_MODE_NIGHT_YES, using the
     * configuration of the context it is given.
     */
    public static boolean isDarkMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
