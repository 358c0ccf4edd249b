/*
 * Shows the chat sessions of one history group as a list, highlighting the search keyword in each
 * title and marking the selected session with a grey rounded background and bold text. A tap hands
 * the session id and function id to the listener given to setListener. A long press opens a popup
 * attached to the row with a single delete entry, which opens a confirmation dialog and then sends
 * an async POST that deletes the session by id. On a response with code 0 it posts EventBus
 * messages, removes the session from the list and redraws everything; otherwise the server message
 * is toasted. The list is the caller's own reference, so a delete also removes the item from the
 * caller's list.
 */
package com.example.infoxmed_android.adapter.home.chat;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.bean.SuccesBean;
import com.example.infoxmed_android.bean.home.ai.ChatHistoryBean;
import com.example.infoxmed_android.net.OkHttpUtils;
import com.example.infoxmed_android.net.Urls;
import com.example.infoxmed_android.util.SearchHighlightUtile;
import com.example.infoxmed_android.util.shape.ShapeUtils;
import com.example.infoxmed_android.weight.dialog.ServiceAlertDialog;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.yf.module_data.event.EventMessageBean;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

public class ChatHistoryListTwoAdapter extends RecyclerView.Adapter<ChatHistoryListTwoAdapter.ViewHolder> {
    private Context context;
    /**
     * Same list object the caller passed in, so the removal after a delete changes the caller's
     * list too.
     */
    private List<ChatHistoryBean.DataBean.GroupListBean> dataBeans;
    private onListener listener;
    /**
     * Holds the popup from the latest long press so showSureDelete can dismiss it once the dialog
     * is up; each long press replaces it.
     */
    private AttachPopupView attachPopupView;
    /**
     * Fixed at construction and passed to SearchHighlightUtile for every title, whichever branch
     * picks the text.
     */
    private String keyword;

    public ChatHistoryListTwoAdapter(Context context, List<ChatHistoryBean.DataBean.GroupListBean> dataBeans,String keyword) {
        this.context = context;
        this.dataBeans = dataBeans;
        this.keyword = keyword;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_history_list_child, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Titles containing "@@" show only the text after the first opening curly quote and before
        // the marker phrase. For example, with the quote at index 3 and the marker at index 15,
        // startIndex is 4 and substring(4, 15) shows 11 characters.
        if (dataBeans.get(position).getSessionTitle().contains("@@")){
            int startIndex = dataBeans.get(position).getSessionTitle().indexOf("“") +1;
            int endIndex = dataBeans.get(position).getSessionTitle().indexOf("是否是医学相关的");
            // indexOf returns -1 when the quote is missing, so startIndex becomes 0 and this check
            // fails. It also fails when the marker is missing or comes before the quote. In those
            // cases the whole title is shown.
            if (startIndex>0&&endIndex>startIndex){
                String title = dataBeans.get(position).getSessionTitle().substring(startIndex, endIndex);
                holder.tvChild.setText(SearchHighlightUtile.getHighLightSs(title,keyword));
            } else {
                holder.tvChild.setText(SearchHighlightUtile.getHighLightSs(dataBeans.get(position).getSessionTitle(),keyword));
            }
        }else {
            holder.tvChild.setText(SearchHighlightUtile.getHighLightSs(dataBeans.get(position).getSessionTitle(),keyword));
        }
        // The selected session gets a rounded 10dp grey background and a bold title. Other
        // sessions get a square white background and a normal title.
        if (dataBeans.get(position).isSelected()) {
            holder.linearlayout.setBackground(ShapeUtils.createRoundRect(ConvertUtils.dp2px(10), ContextCompat.getColor(context, R.color.color_F7F7F7)));
            holder.tvChild.setTypeface(null, Typeface.BOLD);
        } else {
            holder.linearlayout.setBackground(ShapeUtils.createRoundRect(0, ContextCompat.getColor(context, R.color.color_FFFFFF)));
            holder.tvChild.setTypeface(null, Typeface.NORMAL);
        }
        // The position is captured at bind time, so the callback reports the session that was
        // bound to this row then.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnListener(dataBeans.get(position).getSessionId(), dataBeans.get(position).getFunctionId());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The popup is anchored to the pressed view and has no shadow background.
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                attachPopupView = new XPopup.Builder(holder.itemView.getContext())
                        .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                        .isCoverSoftInput(true)
                        .isLightStatusBar(true)
                        .hasShadowBg(false)
                        .isCenterHorizontal(true)
                        .atView(view)// 依附于所点击的View，内部会自动判断在上方或者下方显示
                        .asAttachList(new String[]{"删除"},
                                new int[0], new OnSelectListener() {
                                    @Override
                                    public void onSelect(int i, String text) {
                                        // The popup has only one entry, so any selection goes
                                        // straight to the confirmation dialog.
                                        showSureDelete(holder, dataBeans.get(position).getSessionId(), position);
                                    }
                                }, 0, 0);
                attachPopupView.show();
                return true;
            }
        });
    }


    /**
     * The bean is read from the list now, before the dialog opens; the sessionId argument is what
     * is sent to the server.
     */
    private void showSureDelete(ViewHolder holder,String sessionId, int position) {
        ChatHistoryBean.DataBean.GroupListBean session = dataBeans.get(position);
        ServiceAlertDialog dialog = new ServiceAlertDialog(holder.itemView.getContext(), "删除会话提示", "该对话内容将被删除无法恢复，若您之前主动分享过该对话，分享链接也将一并被删除", "取消", "删除");
        // Nothing is sent to the server until the dialog's listener fires.
        dialog.setListener(() -> {
            HashMap map = new HashMap<>();
            map.put("sessionId", sessionId);
            // Sends sessionId as the only form field to the deleteChatBySessionId endpoint under
            // Urls.BASEURL.
            OkHttpUtils.build().postAsync(Urls.BASEURL + "infoxmed20/deleteChatBySessionId", map).setCallback(new OkHttpUtils.OkHttpCallback() {
                @Override
                public void onResponse(String json) {
                    // A blank response is ignored: no toast, and the list stays unchanged.
                    if (StringUtils.isNotBlank(json)) {
                        SuccesBean succesBean = new Gson().fromJson(json, SuccesBean.class);
                        // Only code 0 counts as success; any other code shows the server's message
                        // and keeps the row.
                        if (succesBean.getCode() == 0) {
                            // The session itself is removed, wherever it stands by now. Event
                            // 1065 is posted only when the deleted session was the selected one.
                            // "deleteSession" is posted for every successful delete.
                            if (session.isSelected()) {
                                EventBus.getDefault().post(new EventMessageBean(null, 1065));
                            }
                            EventBus.getDefault().post(new EventMessageBean("deleteSession", 0));
                            dataBeans.remove(session);
                            // The whole list is redrawn, so every row rebinds and its click
                            // listeners capture positions that match the shortened list.
                            notifyDataSetChanged();
                        } else {
                            ToastUtils.showShort(succesBean.getMsg());
                        }
                    }
                }

                @Override
                public void onError(Exception exception) {
                    // On a network error the list is left as it was.
                    ToastUtils.showShort("删除失败");
                }
            });
        });
        dialog.show();
        // The attach popup is dismissed only after the dialog is shown; it is null if no long
        // press has happened yet.
        if (attachPopupView != null) {
            attachPopupView.dismiss();
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        return (dataBeans != null && !dataBeans.isEmpty()) ? dataBeans.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvChild;
        LinearLayout linearlayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvChild = itemView.findViewById(R.id.tvChild);
            linearlayout = itemView.findViewById(R.id.linearlayout);
        }
    }

    public void setListener(onListener listener) {
        this.listener = listener;
    }

    public interface onListener {
        /**
         * Receives the session id and function id of the tapped row.
         */
        void OnListener(String sessionId, int functionId);
    }
}
