/*
 * Fills a RecyclerView with shared creation items, each row showing a title, introduction, cover
 * image, author, a relative share time and like and collect counters. The adapter reads one list
 * by reference, which can be replaced or appended to, and each change redraws every row. Tapping
 * like sends an add or remove request, and on success the item's flag and count change while the
 * row is repainted only if it still shows that item, as checked by shows. Collecting opens a
 * folder dialog whose listener marks the item, uncollecting posts to a removeCollect endpoint and
 * reads a JSON code, and tapping the row opens the details screen.
 */
package com.example.infoxmed_android.adapter.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.activity.college.CreationDetailsActivity;
import com.example.infoxmed_android.activity.my.CollectionActivity;
import com.example.infoxmed_android.bean.CancelSuccesBean;
import com.example.infoxmed_android.bean.my.MyCreationBean;
import com.example.infoxmed_android.callback.NetworkCallback;
import com.example.infoxmed_android.net.OkHttpUtil;
import com.example.infoxmed_android.net.OkHttpUtils;
import com.example.infoxmed_android.net.Urls;
import com.example.infoxmed_android.util.DateUtils;
import com.example.infoxmed_android.util.GlideUtils;
import com.example.infoxmed_android.util.IntentUtils;
import com.example.infoxmed_android.util.shape.ShapeUtils;
import com.example.infoxmed_android.weight.dialog.AddFolderDialog;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewCollegeAdapter extends RecyclerView.Adapter<NewCollegeAdapter.ViewHolder> {
    private Context context;
    /**
     * Read by reference on every bind and click, and getDataBeansList hands back this same field,
     * so changes made through it appear once a notify call redraws the rows.
     */
    private List<MyCreationBean.DataBean.ListBean> dataBeans;


    /**
     * The list is kept as given; a null list gives zero rows through getItemCount.
     */
    public NewCollegeAdapter(Context context, List<MyCreationBean.DataBean.ListBean> dataBeans) {
        this.context = context;
        this.dataBeans=dataBeans;
    }
    /**
     * Swapping the reference makes shows return false for beans of the old list still held by
     * pending callbacks, so those replies change only the old objects.
     */
    public void setDataBeans(List<MyCreationBean.DataBean.ListBean> dataBeans) {
        this.dataBeans = dataBeans;
        notifyDataSetChanged();
    }
    /**
     * Appends in place, so the current list must be non-null and accept addAll; the whole list is
     * redrawn, not just the new range.
     */
    public void addDataBeans(List<MyCreationBean.DataBean.ListBean>  dataBean) {
        dataBeans.addAll(dataBean);
        notifyDataSetChanged();
    }
    public  List<MyCreationBean.DataBean.ListBean> getDataBeansList(){
        return  dataBeans;
    }
    /**
     * Whether the holder still shows this item. An answer that arrives after the row was reused or
     * the list replaced changes the item alone, and the row shows it when bound again.
     */
    private boolean shows(ViewHolder holder, MyCreationBean.DataBean.ListBean item) {
        // NO_POSITION is returned while the holder is detached or waiting for layout after a full
        // notify. The second test uses reference equality, so an equal bean from a reload does not
        // count. Example: a holder bound at 3, scrolled away and rebound at 10 gives
        // dataBeans.get(10) != item, so false and the view is left alone.
        int at = holder.getAdapterPosition();
        return at != RecyclerView.NO_POSITION && dataBeans.get(at) == item;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_new_college, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {

        // Every field is read from the list by the bound position on each bind, since holders are
        // reused for other items.
        holder.tv_title.setText(dataBeans.get(position).getTitle());
        holder.tv_sub_title.setText(dataBeans.get(position).getIntroduction());
        holder.tv_time.setText("分享时间："+ DateUtils.getDateToMinuteStrings(dataBeans.get(position).getCreatedTime(),DateUtils.format_sign));

        // A new drawable is built on each bind: a 4dp rounded gradient from the opaque colour to
        // its transparent variant, left to right.
        holder.tv_sub_title.setBackground(ShapeUtils.createRoundRect(ConvertUtils.dp2px(4), ContextCompat.getColor(context,R.color.color_F0F4F9),ContextCompat.getColor(context,R.color.color_00F0F4F9), GradientDrawable.Orientation.LEFT_RIGHT));
        // Corner radii are passed to ShapeUtils as 8dp, 0, 0 and 100dp with a single fill colour.
        holder.linear_head.setBackground(ShapeUtils.createRoundRect(ConvertUtils.dp2px(8),0,0, ConvertUtils.dp2px(100),ContextCompat.getColor(context,R.color.color_66C2D6FF)));

        long createdTime = dataBeans.get(position).getCreatedTime();
        //图片
        GlideUtils.loadImage(context, dataBeans.get(position).getIconImg(), holder.image);
        holder.tv_type.setText(dataBeans.get(position).getTypeValue());
        //头像
        holder.tv_name.setText(dataBeans.get(position).getName());
        GlideUtils.loadHeadImage(context, dataBeans.get(position).getHeader(), holder.iv_head);
        // 判断当前日期是否在昨天
        if (DateUtils.isYesterday(createdTime)) {
            holder.tv_time.setText("昨天:"+ DateUtils.getDateToMinuteStrings(createdTime,DateUtils.format_hour));
        } else {
            // 判断是否为今天
            if (DateUtils.isToday(createdTime)) {
                holder.tv_time.setText(DateUtils.getDateToMinuteStrings(createdTime,DateUtils.format_hour));
            } else {
                // 不是今天，不是昨天，时间戳转日期
                holder.tv_time.setText(DateUtils.getDateToMinuteStrings(createdTime,DateUtils.format_modification));
            }
        }
        //点赞，收藏
        int ifCollect = dataBeans.get(position).getIfCollect();
        int collectCount = dataBeans.get(position).getCollectCount();
        int ifLike = dataBeans.get(position).getIfLike();
        int likeCount = dataBeans.get(position).getLikeCount();
        // A zero count shows the word label instead of a number; the success callbacks below use
        // the same rule so the row looks the same after a click as after a rebind.
        if (likeCount==0){
            holder.mTvGiveLike.setText("点赞");
        }else {
            holder.mTvGiveLike.setText(likeCount+"");
        }
        // Only a flag of 1 counts as liked; any other value takes the grey style and plain icon.
        if (ifLike==1){
            holder.mTvGiveLike.setTextColor(ContextCompat.getColor(context,R.color.color_F57058));
            holder.mIvGiveLike.setImageResource(R.mipmap.icon_give_like_true);
        }else {
            holder.mTvGiveLike.setTextColor(ContextCompat.getColor(context,R.color.color_666666));
            holder.mIvGiveLike.setImageResource(R.mipmap.icon_give_like);
        }
        if (collectCount==0){
            holder.mTvCollectionNumber.setText("收藏");
        }else {
            holder.mTvCollectionNumber.setText(collectCount+"");
        }
        if (ifCollect==1){
            holder.mTvCollectionNumber.setTextColor(ContextCompat.getColor(context,R.color.color_F57058));
            holder.mIvCollection.setImageResource(R.mipmap.icon_doc_collections_true);
        }else {
            holder.mTvCollectionNumber.setTextColor(ContextCompat.getColor(context,R.color.color_666666));
            holder.mIvCollection.setImageResource(R.mipmap.icon_doc_collections);
        }

        // A new listener is set on each bind and captures this holder and position, so the item is
        // looked up again from the list when the click happens.
        holder.mLinGiveLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCreationBean.DataBean.ListBean item = dataBeans.get(position);
                // The request is chosen from the item's stored flag, not from the view; the flag
                // only changes once the server answers.
                if (item.getIfLike()==0){
                    OkHttpUtil.addLike(item.getId(),CollectionActivity.COMMUNITY_CONTENT, new NetworkCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            // The view is painted from the old count plus one before the model is
                            // updated, so both show the same number. Example: 4 likes, success
                            // shows 5, then the model count becomes 5.
                            if (shows(holder, item)) {
                                holder.mTvGiveLike.setText((item.getLikeCount()+1)+"");
                                holder.mTvGiveLike.setTextColor(ContextCompat.getColor(context,R.color.color_F57058));
                                holder.mIvGiveLike.setImageResource(R.mipmap.icon_give_like_true);
                            }
                            // The model changes even when the row no longer shows the item, so the
                            // next bind of that item draws the new state.
                            item.setIfLike(1);
                            item.setLikeCount(item.getLikeCount()+1);
                        }
                        // On failure nothing changes, so flag, count and view keep their old
                        // values.
                        @Override
                        public void onError(Exception e) {

                        }
                    });
                }else {
                    OkHttpUtil.removeLike(item.getId(),CollectionActivity.COMMUNITY_CONTENT, new NetworkCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            if (shows(holder, item)) {
                                // Example: a count of 1 shows the word label after removal, while
                                // a count of 3 shows 2; the model is decremented afterwards.
                                if (item.getLikeCount()-1 ==0){
                                    holder.mTvGiveLike.setText("点赞");
                                }else {
                                    holder.mTvGiveLike.setText((item.getLikeCount()-1)+"");
                                }
                                holder.mTvGiveLike.setTextColor(ContextCompat.getColor(context,R.color.color_666666));
                                holder.mIvGiveLike.setImageResource(R.mipmap.icon_give_like);
                            }
                            item.setIfLike(0);
                            item.setLikeCount(item.getLikeCount()-1);
                        }
                        // A failed removal leaves the item liked with its count unchanged.
                        @Override
                        public void onError(Exception e) {

                        }
                    });
                }
            }
        });
        holder.mLinCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A flag of 0 opens the folder dialog to collect; any other value removes the
                // collect directly.
                if (dataBeans.get(position).getIfCollect()==0){
                    // The dialog receives the category and item id; the listener below runs when
                    // the dialog calls OnListener.
                    AddFolderDialog addFolderDialog =new AddFolderDialog(context,CollectionActivity.COMMUNITY_CONTENT,dataBeans.get(position).getId());
                    addFolderDialog.setListener(new AddFolderDialog.onListener() {
                        @Override
                        public void OnListener() {
                            // Here the row is repainted through the holder and the item looked up
                            // by the position captured at bind; the count shown and stored is the
                            // old count plus one.
                            holder.mTvCollectionNumber.setText((dataBeans.get(position).getCollectCount()+1)+"");
                            holder.mTvCollectionNumber.setTextColor(ContextCompat.getColor(context,R.color.color_F57058));
                            holder.mIvCollection.setImageResource(R.mipmap.icon_doc_collections_true);
                            dataBeans.get(position).setIfCollect(1);
                        dataBeans.get(position).setCollectCount(dataBeans.get(position).getCollectCount()+1);
                        }
                    });
                    addFolderDialog.show();
                }else {
                    MyCreationBean.DataBean.ListBean item = dataBeans.get(position);
                    Map<String, Object> map = new HashMap<>();
                    // Every like and collect call in this adapter passes COMMUNITY_CONTENT (15).
                    map.put("category", CollectionActivity.COMMUNITY_CONTENT);
                    map.put("itemId", item.getId());
                    // The request body holds category and itemId; the reply string is parsed with
                    // Gson into CancelSuccesBean.
                    OkHttpUtils.build().postAsync(Urls.BASEURL + "system/removeCollect",map).setCallback(
                            new OkHttpUtils.OkHttpCallback() {
                                @Override
                                public void onResponse(String result) {
                                    // A null reply is ignored and the item stays collected.
                                    if(result!=null) {
                                        CancelSuccesBean cancelSuccesBean =new Gson().fromJson(result, CancelSuccesBean.class);
                                        // Only a code of 0 counts as success; any other code
                                        // leaves flag, count and view as they were.
                                        if (cancelSuccesBean.getCode()==0){//取消成功
                                            if (shows(holder, item)) {
                                                // Example: 1 collect shows the word label after
                                                // removal, 5 shows 4; the model is decremented after
                                                // painting so both agree.
                                                if (item.getCollectCount()-1 ==0){
                                                    holder.mTvCollectionNumber.setText("收藏");
                                                }else {
                                                    holder.mTvCollectionNumber.setText((item.getCollectCount()-1)+"");
                                                }
                                                holder.mTvCollectionNumber.setTextColor(ContextCompat.getColor(context,R.color.color_666666));
                                                holder.mIvCollection.setImageResource(R.mipmap.icon_doc_collections);
                                            }
                                            item.setIfCollect(0);
                                            item.setCollectCount(item.getCollectCount()-1);
                                        }
                                    }
                                }
                                // Network errors are ignored, leaving the item collected.
                                @Override
                                public void onError(Exception e) {
                                }
                            });
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle =new Bundle();
                // The id is passed as a decimal string under the key "id" in the bundle given to
                // the details screen.
                bundle.putString("id",dataBeans.get(position).getId()+"");
                IntentUtils.getIntents().Intent(context, CreationDetailsActivity.class,bundle);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields 0 rows, so no bind is attempted.
        if (dataBeans!=null&&!dataBeans.isEmpty()){
            return dataBeans.size();
        }
        return 0;
    }

    /**
     * Looks up each child view once per inflated row, and the holder then keeps those references
     * across every rebind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linear_head;
        ImageView image;
        TextView tv_time;
        CircleImageView iv_head;
        TextView tv_name;
        TextView tv_type;
        TextView tv_title;
        TextView tv_sub_title;
        LinearLayout mLinGiveLike;
        ImageView mIvGiveLike;
        TextView mTvGiveLike;
        LinearLayout mLinCollection;
        ImageView mIvCollection;
        TextView mTvCollectionNumber;

        public ViewHolder(View itemView) {
            super(itemView);

            linear_head = itemView.findViewById(R.id.linear_head);
            image = itemView.findViewById(R.id.image);
            tv_time = itemView.findViewById(R.id.tv_time);
            iv_head = itemView.findViewById(R.id.iv_head);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_type = itemView.findViewById(R.id.tv_type);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_sub_title = itemView.findViewById(R.id.tv_sub_title);
            tv_time = itemView.findViewById(R.id.tv_time);
            mLinGiveLike = itemView.findViewById(R.id.lin_give_like);
            mIvGiveLike = itemView.findViewById(R.id.iv_give_like);
            mTvGiveLike = itemView.findViewById(R.id.tv_give_like);
            mLinCollection = itemView.findViewById(R.id.lin_collection);
            mIvCollection = itemView.findViewById(R.id.iv_collection);
            mTvCollectionNumber = itemView.findViewById(R.id.tv_collection_number);
        }
    }
}
