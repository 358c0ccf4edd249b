/*
 * Shows medical conference types as rows with a logo and a "type (Chinese title)" label. A tap
 * opens IMCListActivity through IntentUtils, passing the row's type as both the title and the type
 * extra. setData swaps in a new list and redraws every row.
 */
package com.example.infoxmed_android.adapter.home.chat;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.activity.home.conference.IMCListActivity;
import com.example.infoxmed_android.bean.home.MettingTypeListBean;
import com.example.infoxmed_android.util.GlideUtils;
import com.example.infoxmed_android.util.IntentUtils;

import java.util.List;

public class InternationalMedicalConferenceAdapter extends RecyclerView.Adapter<InternationalMedicalConferenceAdapter.ViewHolder> {
    private Context context;
    private List<MettingTypeListBean.DataBean> list;

    public InternationalMedicalConferenceAdapter(Context context, List<MettingTypeListBean.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the list reference rather than copying it. A null list is accepted because
     * getItemCount returns zero for it.
     */
    public void setData(List<MettingTypeListBean.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_international_medical_conference_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GlideUtils.loadImage(context, list.get(position).getLogo(), holder.mImageview);
        // Example: type "A" with title "B" shows "A (B)". A null title shows as "A (null)" because
        // of string concatenation.
        holder.mTvTitle.setText(list.get(position).getType() + " (" + list.get(position).getTitleZh() + ")");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The same type value is put under both the "title" and the "type" keys.
                bundle.putString("title", list.get(position).getType());
                bundle.putString("type", list.get(position).getType());
                // The activity is started from the context given to the constructor, not from the
                // view's context.
                IntentUtils.getIntents().Intent(context, IMCListActivity.class, bundle);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        return (list != null && !list.isEmpty()) ? list.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageview;
        TextView mTvTitle;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mImageview = itemView.findViewById(R.id.imageview);
            mTvTitle = itemView.findViewById(R.id.tv_title);
        }
    }
}
