/*
 * Shows chart entries in a list, each with a rounded accent marker, a title and an image loaded
 * from the item's url. The title is a fixed label plus the item text, rendered as HTML. A tap
 * reports the row position to an optional listener.
 */
package com.example.infoxmed_android.adapter.home;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.bean.ChartBean;
import com.example.infoxmed_android.util.GlideUtils;
import com.example.infoxmed_android.util.shape.ShapeUtils;

import java.util.List;

public class LiteratureDetailCharAdapter extends RecyclerView.Adapter<LiteratureDetailCharAdapter.ViewHolder> {

    /**
     * Held as passed by the caller and must be non-null, because getItemCount reads its size
     * directly.
     */
    private List<ChartBean.DataBean> chartBeanData;
    private Context context;

    public LiteratureDetailCharAdapter(Context context, List<ChartBean.DataBean> chartBeanData) {
        this.chartBeanData = chartBeanData;
        this.context = context;
    }

    /**
     * 加载View并通过holder加载
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_literature_detail_char, parent, false);
        return new ViewHolder(view);
    }

    /**
     * ui内容的改变
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.view_item.setBackground(ShapeUtils.createRoundRect(ConvertUtils.dp2px(2), context.getColor(R.color.color_4B639F)));
        // The label and the text are joined with no separator before Html.fromHtml, so any tags in
        // the text render as formatting.
        holder.tv_title.setText(Html.fromHtml("图表名称"+chartBeanData.get(position).getText()));
        // Called on every bind, so a recycled holder's image view is pointed at this item's url.
        GlideUtils.loadImage(context, chartBeanData.get(position).getUrl(), holder.iv_url);

        // 条目的点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the position captured at bind time, not the chart item; with
                // no listener set, the tap is ignored.
                if (listener != null) {
                    listener.OnListener(position);
                }
            }
        });

    }

    /**
     * 返回item的个数
     */
    @Override
    public int getItemCount() {
        return chartBeanData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private View view_item;
        private TextView tv_title;
        private ImageView iv_url;

        public ViewHolder(View itemView) {
            super(itemView);
            view_item = itemView.findViewById(R.id.view_item);
            tv_title = itemView.findViewById(R.id.tv_title);
            iv_url = itemView.findViewById(R.id.iv_url);
        }
    }

    /**
     * 成员变量 接口回调监听
     */
    private onListener listener;

    /**
     * The field is read at tap time, so setting it after rows are bound still takes effect.
     */
    public void setListener(onListener onListener) {
        this.listener = onListener;
    }

    public interface onListener {
        void OnListener(int position);
    }

}
