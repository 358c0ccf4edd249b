/*
 * Binds each menu entry's title and image, plus "hot" and "recently" badges shown or hidden from
 * the entry's flags. A tap on adapter position 4 opens a bottom popup menu. A tap on any other
 * position hands the entry's function id to AiChatJumpManager.handleFunctionClick. Unlike the
 * bottom-menu adapter, this one checks no login state and builds no bundle itself.
 */
package com.example.infoxmed_android.adapter.home.chat

import android.content.Context

import com.example.infoxmed_android.R
import com.example.infoxmed_android.base.adapter.BaseAdapter
import com.example.infoxmed_android.base.adapter.BaseViewHolder
import com.example.infoxmed_android.manager.chat.AiChatJumpManager
import com.example.infoxmed_android.weight.popupwindow.AiCharHomeMenuPopupWindow
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupPosition
import com.yf.module_data.home.ai.AiChatMenuItemBean

/**
 *ai推荐及首页显示菜单 适配器
 */
class AIHomeRecommendationsMenuAdapter(
    context: Context
) : BaseAdapter<AiChatMenuItemBean.DataBean.SecondBean>(context, R.layout.item_ai_home_recommendations_menu, false) {

    override fun bind(viewHolder: BaseViewHolder, itemData: AiChatMenuItemBean.DataBean.SecondBean?, position: Int) {
        if (itemData != null) {
            viewHolder.setText(R.id.textView, itemData.title)
            viewHolder.setImageUrl(R.id.iv_pic, itemData.subImg)
            // Both badge visibilities are set on every bind, so a recycled holder never keeps a
            // badge from the entry it showed before.
            viewHolder.setVisibility(R.id.iv_hot,itemData.isHot)
            viewHolder.setVisibility(R.id.iv_recently,itemData.isRecently)
            viewHolder.itemView.setOnClickListener {
                //第5项弹出菜单弹窗
                if (position in listOf<Int>(4)) {
                    XPopup.Builder(context)
                        .isViewMode(true)
                        .popupPosition(PopupPosition.Bottom)
                        .enableDrag(false)
                        .asCustom(AiCharHomeMenuPopupWindow(context))
                        .show()
                } else {
                    itemData?.run {
                       // Only the function id is passed on, and the destination is chosen inside
                       // handleFunctionClick.
                       AiChatJumpManager.handleFunctionClick(context,itemData.functionId)

                    }
                }
            }
        }
    }


}
