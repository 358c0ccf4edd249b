/*
 * Binds function cards that show a title, a subtitle and an icon. A VIP badge appears only for
 * function 10004. For function 10005, a network request fetches a count and shows a "new" badge
 * when the count is above zero. The constructor's type picks the card background, and a tap on any
 * card is handed to AiChatJumpManager.handleFunctionClick. Because the count arrives after bind
 * returns, the bound entry is stored as the item view's tag, and the callback only updates the
 * badge if that tag still matches.
 */
package com.example.infoxmed_android.adapter.home.chat

import android.content.Context
import android.widget.RelativeLayout

import com.blankj.utilcode.util.ConvertUtils
import com.example.infoxmed_android.R
import com.example.infoxmed_android.base.adapter.BaseAdapter
import com.example.infoxmed_android.base.adapter.BaseViewHolder
import com.example.infoxmed_android.bean.SuccesBean
import com.example.infoxmed_android.callback.NetworkCallback
import com.example.infoxmed_android.manager.chat.AiChatJumpManager
import com.example.infoxmed_android.net.OkHttpUtil
import com.example.infoxmed_android.util.shape.ShapeUtils
import com.yf.module_data.event.EventMessageBean
import com.yf.module_data.home.ai.AiChatMenuItemBean

/**
 *智能助手功能2 适配器
 */
class SmartAssistantTwoAdapter(
    context: Context,
    type: Int

    ) : BaseAdapter<AiChatMenuItemBean.DataBean.SecondBean>(context, R.layout.item_smart_sssistant_two, false) {
    /**
     * A value of 0 gives a white card background, and any other value gives the light grey-blue
     * background.
     */
    private var typeList :Int

    init {
       typeList = type
    }
    override fun bind(
        viewHolder: BaseViewHolder,
        itemData: AiChatMenuItemBean.DataBean.SecondBean?,
        itemPosition: Int
    ) {
        if (itemData != null) {
            viewHolder.setText(R.id.tv_title, itemData.title)
            viewHolder.setText(R.id.tv_sub_title, itemData.subTitle)
            viewHolder.setImageUrl(
                R.id.iv_icon,
                itemData.subImg,
            )
            viewHolder.setVisibility(R.id.iv_vip,itemData.functionId == 10004)
            // The "new" badge is hidden at the start of every bind, so it only shows when a
            // successful count request for this entry turns it on.
            viewHolder.setVisibility(R.id.iv_new, false)
            // The callback compares this tag by reference, so a holder that has since been bound
            // to another entry is not changed.
            viewHolder.itemView.tag = itemData
            //10005 期刊文章
            if(itemData.functionId ==  10005){
                // A request is sent every time a 10005 card is bound, including each time it
                // scrolls back into view.
                OkHttpUtil.getMySubtoDocumentJournalNewCount(object :NetworkCallback{
                    override fun onSuccess(o: Any?) {
                        // A holder bound to another card since the request leaves its badge alone.
                        if (viewHolder.itemView.tag !== itemData) return
                        // Data that is missing or not a Number counts as 0, which keeps the badge
                        // hidden. A value of 3 shows the badge, and 0.5 becomes 0 after toInt, so
                        // the badge stays hidden.
                        val number = (o as? SuccesBean)?.data as? Number
                        val count = number?.toInt() ?: 0
                        viewHolder.setVisibility(R.id.iv_new, count >0)
                    }

                    // On failure the badge stays hidden, as it was reset before the request.
                    override fun onError(e: Exception) {
                    }

                })
            }
            if (typeList==0){
                viewHolder.getView<RelativeLayout>(R.id.linearlayout).setBackground(
                    ShapeUtils.createRoundRect(ConvertUtils.dp2px(10f),context.getColor(R.color.color_FFFFFF))
                )
            }else{
                viewHolder.getView<RelativeLayout>(R.id.linearlayout).setBackground(
                    ShapeUtils.createRoundRect(ConvertUtils.dp2px(10f),context.getColor(R.color.color_F5F7FB))
                )
            }

            viewHolder.itemView.setOnClickListener {
                AiChatJumpManager.handleFunctionClick(context,itemData.functionId)


            }
        }
    }

    lateinit var eventMessageBean: EventMessageBean
}
