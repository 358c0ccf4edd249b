/*
 * Binds each recommendation entry into a card showing its title, its image and a white background
 * with 6dp rounded corners, and decides what a tap does. The tap branch is chosen by the adapter
 * position passed to bind. Position 4 opens a bottom popup menu. Any other position first checks
 * the login state at tap time. A logged-in user is sent to the chat screen with a bundle built
 * from the entry, and anyone else is sent to the login screen with no extras.
 */
package com.example.infoxmed_android.adapter.home.chat

import android.content.Context
import android.os.Bundle

import com.blankj.utilcode.util.ConvertUtils
import com.example.infoxmed_android.R
import com.example.infoxmed_android.activity.home.chat.AiChatRecycleViewActivity
import com.example.infoxmed_android.activity.my.login.LoginActivity
import com.example.infoxmed_android.base.adapter.BaseAdapter
import com.example.infoxmed_android.base.adapter.BaseViewHolder
import com.example.infoxmed_android.util.IntentUtils
import com.example.infoxmed_android.util.SystemUtil
import com.example.infoxmed_android.util.shape.ShapeUtils
import com.example.infoxmed_android.weight.popupwindow.AiCharHomeMenuPopupWindow
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupPosition
import com.yf.module_data.home.ai.AiChatMenuItemBean

/**
 *ai推荐及首页显示菜单 适配器
 */
class AIHomeBottomRecommendationsMenuAdapter(
    context: Context
) : BaseAdapter<AiChatMenuItemBean.DataBean.SecondBean>(context, R.layout.item_ai_home_bottom_recommendations_menu, false) {


    override fun bind(viewHolder: BaseViewHolder, itemData: AiChatMenuItemBean.DataBean.SecondBean?, position: Int) {
        if (itemData != null) {
            viewHolder.setText(R.id.textView, itemData.title)
            viewHolder.setImageUrl(R.id.iv_pic, itemData.subImg)
            // The background drawable is built again on every bind, with the 6dp radius converted
            // to pixels for the current screen density.
            viewHolder.itemView.background = ShapeUtils.createRoundRect(ConvertUtils.dp2px(6f),  context.getColor(R.color.color_FFFFFF))
            // Setting the listener on every bind replaces the one left by an earlier item on a
            // recycled holder.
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
                        // Login is checked when the card is tapped, so logging in after the list
                        // is drawn takes effect without rebinding.
                        if (SystemUtil.isLogin()) {
                                val bundle = Bundle().apply {
                                    putInt("functionId", functionId)
                                    // Only an exact match of this one title adds the keyboard flag
                                    // and swaps the title for a fixed label. Every other title is
                                    // passed through unchanged.
                                    if (title.equals("DeepSeek-R1 满血版")) {
                                        putBoolean("isShowKeyboard", true)
                                        putString("title", "智能对话")

                                    } else
                                        putString("title", title)

                                }
                                // The chat screen gets functionId, title and, for the matched
                                // title, isShowKeyboard from this bundle.
                                IntentUtils.getIntents().Intent(context, AiChatRecycleViewActivity::class.java, bundle)
                        } else {
                            IntentUtils.getIntents().Intent(context, LoginActivity::class.java, null)

                        }
                    }
                }
            }
        }
    }


}
