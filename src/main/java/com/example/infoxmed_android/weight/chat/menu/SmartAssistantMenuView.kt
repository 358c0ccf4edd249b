/*
 * Builds a menu view with a four-column grid of shortcut entries, and below it a tab strip and
 * swipeable pager of four SmartAssistantFragment pages. Each page gets its items from one named
 * array in the bundled ai_chat_menu JSON resource, which getAiDataList parses. The shortcut
 * entries are fixed lists built in code. A page-change listener swaps the grid's contents to the
 * list for the selected page, and the grid starts with the page-0 list. The view must be created
 * with a FragmentActivity context, because the pager adapter uses that activity's
 * supportFragmentManager.
 */
package com.example.infoxmed_android.weight.chat.menu

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.ConvertUtils
import com.example.infoxmed_android.R
import com.example.infoxmed_android.adapter.home.chat.AIHomeRecommendationsMenuAdapter
import com.example.infoxmed_android.adapter.viewpager.PageAdapter
import com.example.infoxmed_android.fragment.home.chart.SmartAssistantFragment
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

class SmartAssistantMenuView(context: Context) : LinearLayout(context) {

    lateinit var recyclerView: RecyclerView
    lateinit var tabLayout: SlidingTabLayout
    lateinit var viewPager:OuterViewPager
    lateinit var aiHomeRecommendationsMenuAdapter: AIHomeRecommendationsMenuAdapter
    lateinit var adapter:PageAdapter

    /**
     * Tab titles in page order: four entries for the four fragments below, so entry i titles page
     * i.
     */
    private val arrayOfMenu = arrayOf(
        "科研智能体","图书馆智能体","企业智能体","循证智能体"
    )
    /**
     * initializeView runs during construction, so every lateinit field is set before the
     * constructor returns.
     */
    init {
        initializeView()
    }

    private fun initializeView() {
        LayoutInflater.from(context).inflate(R.layout.layout_smart_assistant_menu_view, this, true)
        recyclerView = findViewById(R.id.recyclerView)
        tabLayout = findViewById(R.id.tabLayout)
        viewPager = findViewById(R.id.outerViewpager)
        viewPager.requestDisallowInterceptTouchEvent(false)
        tabLayout.background = ShapeUtils.createRoundRect(ConvertUtils.dp2px(20f), context.getColor(R.color.color_F5F7FB))

        // 1. 准备一个 Fragment 列表
        val fragments = mutableListOf<Fragment>().apply {
            // Pages load the JSON keys in the order data2, data1, data3, data4, so a page's index
            // does not match its key's number. A key that is absent or unreadable gives that page
            // an empty list.
            add(SmartAssistantFragment.newInstance(getAiDataList("data2")))
            add(SmartAssistantFragment.newInstance(getAiDataList("data1")))
            add(SmartAssistantFragment.newInstance(getAiDataList("data3")))

        }
        fragments.add(SmartAssistantFragment.newInstance(getAiDataList("data4")))

        recyclerView.layoutManager = GridLayoutManager(context, 4)
        aiHomeRecommendationsMenuAdapter = AIHomeRecommendationsMenuAdapter(context)
        recyclerView.adapter = aiHomeRecommendationsMenuAdapter
        recyclerView.background = ShapeUtils.createRoundRect(ConvertUtils.dp2px(6f), context.getColor(R.color.color_F5F7FB))
        // Precondition: any context that is not itself a FragmentActivity throws
        // IllegalArgumentException here, after the four fragments have already been built.
        val activity = context as? FragmentActivity
            ?: throw IllegalArgumentException("Context 必须是 FragmentActivity 类型")
        val fragmentManager = activity.supportFragmentManager
        // Titles and fragments pair by index, so reordering one list without the other mislabels
        // the pages.
        adapter = PageAdapter(fragmentManager, fragments, arrayOfMenu.toList())
        viewPager.adapter = adapter
        tabLayout.setViewPager(viewPager)

        // Builds one shortcut entry of the recommendation menu
        fun createSecondBean(
            bean: AiChatMenuItemBean.DataBean,
            title: String,
            functionId: Int,
            subImg: String,
            hot: Boolean,
            recently: Boolean
        ): AiChatMenuItemBean.DataBean.SecondBean {
            // SecondBean is created through the given DataBean instance, so it is an inner class
            // that needs an outer DataBean. dataBean below serves only as that outer instance.
            val secondBean = bean.SecondBean()
            secondBean.setTitle(title)
            secondBean.setFunctionId(functionId)
            secondBean.setSubImg(subImg)
            secondBean.setHot(hot)
            secondBean.setRecently(recently)
            return secondBean
        }

        val aiChatMenuItemBean = AiChatMenuItemBean()
        var dataBean = aiChatMenuItemBean.DataBean()

        // These four lists are the grid contents for pages 0 to 3 in order. Each functionId
        // reaches the adapter unchanged.
        var secondBeanList = arrayOf(
            createSecondBean(dataBean, "文献检索", 111, "https://img.assets-cdn.example/icon_ai_chat_document_head.png", true, false),
            createSecondBean(dataBean, "空白点挖掘", 312, "https://img.assets-cdn.example/icon_ai_chat_menu49.png", true, false),
            createSecondBean(dataBean, "国自然查找", 311, "https://img.assets-cdn.example/icon_ai_chat_menu5.png", false, false),
            createSecondBean(dataBean, "论文润色", 211, "https://img.assets-cdn.example/icon_ai_chat_menu3.png", false, false)
        ).toList()

        var secondBeanList1 = listOf(
            createSecondBean(dataBean, "文献检索", 111, "https://img.assets-cdn.example/icon_ai_chat_document_head.png", true, false),
            createSecondBean(dataBean, "规培习题", 614, "https://img.assets-cdn.example/icon_ai_chat_menu18.png", true, false),
            createSecondBean(dataBean, "课程学习", 612, "https://img.assets-cdn.example/icon_ai_chat_menu20.png", false, false),
            createSecondBean(dataBean, "国自然查找", 311, "https://img.assets-cdn.example/icon_ai_chat_menu5.png", false, false),
        )

        var secondBeanList2 = listOf(
            createSecondBean(dataBean, "文献检索", 111, "https://img.assets-cdn.example/icon_ai_chat_document_head.png", true, false),
            createSecondBean(dataBean, "参会PPT", 5538134, "https://img.assets-cdn.example/icon_ai_chat_menu26.png", true, false),
            createSecondBean(dataBean, "专家洞察", 821, "https://img.assets-cdn.example/icon_ai_chat_menu27.png", false, false),
            createSecondBean(dataBean, "肿瘤会议", 811, "https://img.assets-cdn.example/icon_ai_chat_menu24.png", false, false)
        )

        var secondBeanList3 = listOf(
            createSecondBean(dataBean, "临床顾问", 6, "https://img.assets-cdn.example/icon_ai_chat_menu59.png", true, false)
        )
        // Fills the grid for the first page up front, because onPageSelected does not fire for the
        // page shown initially.
        aiHomeRecommendationsMenuAdapter.refreshAdapter(secondBeanList)
        // 在 ViewPager 上设置监听器
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // 页面正在滚动时会回调，这里可以处理一些动画效果
            }

            // An index of 0 to 3 replaces the grid items with the list of the same number, so
            // swiping to page 2 shows secondBeanList2. Any other index leaves the grid as it is.
            override fun onPageSelected(position: Int) {
                // 页面被选中时会回调，position 是当前选中页面的索引
                when (position) {
                    0 -> aiHomeRecommendationsMenuAdapter.refreshAdapter(secondBeanList)
                    1 -> aiHomeRecommendationsMenuAdapter.refreshAdapter(secondBeanList1)
                    2 -> aiHomeRecommendationsMenuAdapter.refreshAdapter(secondBeanList2)
                    3 -> aiHomeRecommendationsMenuAdapter.refreshAdapter(secondBeanList3)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                // 页面滚动状态改变时会回调， state 是当前的滚动状态。
            }
        })
    }


    /**
     * Reads the whole raw resource again on each call and joins its lines with no separator; JSON
     * needs no line breaks between tokens. It then parses the text as one object, takes the array
     * under key data, and converts each element to a DataBean with Gson. For example, "data1"
     * holding three objects gives three beans in array order. A read failure or missing key
     * returns an empty list. A parse error partway through keeps the items already added.
     */
    private fun getAiDataList(data: String): MutableList<AiChatMenuItemBean.DataBean> {
        val json = try {
            val inputStreamReader = InputStreamReader(resources.openRawResource(R.raw.ai_chat_menu), "UTF-8")
            val reader = BufferedReader(inputStreamReader)
            var dataLine: String? = ""
            val builder = StringBuilder()
            // readLine returns null at end of stream; also stores each line in dataLine before the
            // null test.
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

        // Empty text, from a read failure or an empty resource, skips parsing and yields the empty
        // list.
        if (json.isNotEmpty()) {
            try {
                val jsonObject = JSONObject(json)
                val gson = Gson()
                if (jsonObject.has(data)) {
                    val aiChatLs = jsonObject.getJSONArray(data)
                    for (i in 0 until aiChatLs.length()) {
                        val aiChat = aiChatLs.getJSONObject(i)
                        // The !! throws if Gson returns null. That exception, like any JSON or
                        // Gson error, is caught below.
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
}
