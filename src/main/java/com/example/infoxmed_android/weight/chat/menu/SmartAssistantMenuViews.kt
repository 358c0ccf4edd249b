/*
 * Builds a tab strip and pager of three SmartAssistantsFragment pages. Each page is filled from
 * one named array of the bundled ai_chat_menu JSON resource and receives the type value passed to
 * the constructor. The fragments are created in init, before the layout is inflated. They are then
 * passed, with the tab titles and the hosting activity, to SlidingTabLayout.setViewPager.
 * clearFragments removes those same fragments from the activity's fragment manager.
 */
package com.example.infoxmed_android.weight.chat.menu

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.blankj.utilcode.util.ConvertUtils
import com.example.infoxmed_android.R
import com.example.infoxmed_android.adapter.viewpager.PageAdapter
import com.example.infoxmed_android.fragment.home.chart.SmartAssistantsFragment
import com.example.infoxmed_android.util.shape.ShapeUtils
import com.example.infoxmed_android.weight.tablayout.SlidingTabLayout
import com.example.infoxmed_android.weight.viewpager.OuterViewPager
import com.google.gson.Gson
import com.yf.module_data.home.ai.AiChatMenuItemBean

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException

import org.json.JSONObject

class SmartAssistantMenuViews(context: Context, type: Int) : LinearLayout(context) {

    lateinit var tabLayout: SlidingTabLayout
    lateinit var viewPagers: OuterViewPager
    lateinit var adapter: PageAdapter

    /**
     * The three titles pair by index with the three fragments in fragmentList.
     */
    private val arrayOfMenu = arrayOf(
        "科研助手", "医生助手", "企业助手"
    )
    /**
     * Every fragment receives this value as it stands during init, so assigning typeList later
     * does not change fragments already created.
     */
    var typeList:Int = type
    val fragmentList:ArrayList<Fragment> = arrayListOf()
    /**
     * Declaration order matters: this block runs after fragmentList and arrayOfMenu above it are
     * initialized, and it fills fragmentList before initializeView hands it to the tab layout.
     * Pages use keys data2, data1, data3 in that order.
     */
    init {
        fragmentList.apply {
            add(SmartAssistantsFragment.newInstance(getAiDataList("data2"),typeList))
            add(SmartAssistantsFragment.newInstance(getAiDataList("data1"),typeList))
            add(SmartAssistantsFragment.newInstance(getAiDataList("data3"),typeList))
        }
        initializeView()
    }

    private fun initializeView() {
        LayoutInflater.from(context).inflate(R.layout.layout_smart_assistant_menu_views, this, true)
        tabLayout = findViewById(R.id.popTabLayout)
        viewPagers = findViewById(R.id.popViewPager)
        viewPagers.requestDisallowInterceptTouchEvent(false)
        tabLayout.background = ShapeUtils.createRoundRect(ConvertUtils.dp2px(20f), context.getColor(R.color.color_F5F7FB))
        // Precondition: any context that is not itself a FragmentActivity throws
        // IllegalArgumentException.
        val activity = context as? FragmentActivity
            ?: throw IllegalArgumentException("Context 必须是 FragmentActivity 类型")
        tabLayout .setViewPager(viewPagers, arrayOfMenu, activity, fragmentList)
    }


    /**
     * Same read and parse as in SmartAssistantMenuView. It returns an empty list when reading
     * fails or the key is missing, and keeps any items parsed before an error.
     */
    private fun getAiDataList(data: String): MutableList<AiChatMenuItemBean.DataBean> {
        val json = try {
            val inputStreamReader = InputStreamReader(resources.openRawResource(R.raw.ai_chat_menu), "UTF-8")
            val reader = BufferedReader(inputStreamReader)
            var dataLine: String? = ""
            val builder = StringBuilder()
            while ((reader.readLine().also { dataLine = it }) != null) {
                builder.append(dataLine)
            }
            inputStreamReader.close()
            reader.close()
            builder.toString()
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            ""
        } catch (e: IOException) {
            e.printStackTrace()
            ""
        }
        val aiChatMenuItemBeanLs = mutableListOf<AiChatMenuItemBean.DataBean>()

        if (json.isNotEmpty()) {
            try {
                val jsonObject = JSONObject(json)
                val gson = Gson()
                if (jsonObject.has(data)) {
                    val aiChatLs = jsonObject.getJSONArray(data)
                    for (i in 0 until aiChatLs.length()) {
                        val aiChat = aiChatLs.getJSONObject(i)
                        val aiHomeRecommendationsMenuBean = gson.fromJson(
                            aiChat.toString(),
                            AiChatMenuItemBean.DataBean::class.java
                        )!!
                        aiChatMenuItemBeanLs.add(aiHomeRecommendationsMenuBean)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return aiChatMenuItemBeanLs
    }
    /**
     * Removes every fragment in fragmentList in one transaction. commitAllowingStateLoss commits
     * even after the activity has saved its state, though the removal is then absent from that
     * saved state. If the context is not an AppCompatActivity, nothing happens. fragmentList
     * itself is not emptied.
     */
    fun clearFragments() {
        val activity =  context as? AppCompatActivity
        val fragmentManager = activity?.supportFragmentManager
        fragmentManager?.let {
            val transaction = fragmentManager.beginTransaction()
            for (fragment in fragmentList) {
                transaction.remove(fragment)
            }
            transaction.commitAllowingStateLoss()
        }
    }
}
