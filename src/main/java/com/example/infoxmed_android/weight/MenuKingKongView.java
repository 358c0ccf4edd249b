/*
 * Builds a horizontal, paged row of shortcut entries from a list of menu beans. Each constructor
 * stores the context and the list, then calls initView. initView inflates the nav layout, converts
 * the beans into NavBean items with loadData, and only then configures and loads a
 * TransformersLayout with them in setMenu. Tapping an entry records a user action labelled with
 * its text and opens its Android URL.
 */
package com.example.infoxmed_android.weight;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ConvertUtils;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.adapter.home.NavAdapterViewHolder;
import com.example.infoxmed_android.bean.HomeCustomMenuBean;
import com.example.infoxmed_android.bean.home.NavBean;
import com.example.infoxmed_android.util.DotUtile;
import com.example.infoxmed_android.util.JumpUtil;
import com.zaaach.transformerslayout.TransformersLayout;
import com.zaaach.transformerslayout.TransformersOptions;
import com.zaaach.transformerslayout.holder.Holder;
import com.zaaach.transformerslayout.holder.TransformersHolderCreator;
import com.zaaach.transformerslayout.listener.OnTransformersItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class MenuKingKongView extends LinearLayout {
    /**
     * Menu beans passed to the constructor; loadData reads the pic, night pic, title, Android URL
     * and subtitle from each one.
     */
    private List<HomeCustomMenuBean.DataBean> mList;

    public MenuKingKongView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, List<HomeCustomMenuBean.DataBean> list) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Set before initView because setMenu builds the TransformersLayout and the click handler
        // from this field.
        this.context = context;
        mList = list;
        initView();
    }

    public MenuKingKongView(Context context, AttributeSet attrs, int defStyleAttr, List<HomeCustomMenuBean.DataBean> list) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        mList = list;
        initView();
    }

    public MenuKingKongView(Context context, AttributeSet attrs, List<HomeCustomMenuBean.DataBean> list) {
        super(context, attrs);
        this.context = context;
        mList = list;
        initView();

    }

    public MenuKingKongView(Context context, List<HomeCustomMenuBean.DataBean> list) {
        super(context);
        this.context = context;
        mList = list;
        initView();
    }

    //首页我的快捷入口
    private Context context;
    private FrameLayout layoutTransformer;
    private TransformersLayout<NavBean> header;
    /**
     * Items shown by the layout; the click handler indexes this list by the tapped position, so
     * its order must match what was passed to load.
     */
    private List<NavBean> navs;
    private TransformersOptions options;
    /**
     * Used as the span count with a single line, so one page holds five entries; seven menu beans,
     * for example, fill one page of five and a second of two.
     */
    private int count = 5;// Item个数 。

    private void initView() {
        // Inflating with this view as root attaches layout_nav directly, so layout_transformer can
        // be found right after.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_nav, this);
        layoutTransformer = findViewById(R.id.layout_transformer);
        header = new TransformersLayout<>(context);
        // loadData has to run first, because setMenu hands navs to the layout.
        loadData();
        setMenu();
    }


    private void setMenu() {
        options = new TransformersOptions.Builder()
                .lines(1)//行数
                .spanCount(count)//每页多少条目
                .pagingMode(true)//是否使用分页模式
                .scrollBarWidth(ConvertUtils.dp2px(25))//ScrollBar的宽度
                .scrollBarHeight(ConvertUtils.dp2px(3))//ScrollBar的高度
                .scrollBarRadius(ConvertUtils.dp2px(3) / 2f)//ScrollBar的圆角
                .scrollBarTopMargin(ConvertUtils.dp2px(10))//ScrollBar与内容区的间距
                .scrollBarTrackColor(Color.parseColor("#66769AF4"))//ScrollBarTrack的颜色
                .scrollBarThumbColor(Color.parseColor("#3268EF"))//ScrollBarThumb的颜色
                .scrollBarThumbFixedMode(true)//ScrollBarThumb是否为固定长度
                .scrollBarThumbWidth(ConvertUtils.dp2px(15))//ScrollBarThumb的宽度
                .build();
        header.apply(options)
                .addOnTransformersItemClickListener(new OnTransformersItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The tag is the entry's text prefixed with [APP]; the position comes from
                        // the layout and indexes into navs.
                        DotUtile.addUserUA(context, "[APP]" + navs.get(position).getText());
                        JumpUtil.mNewJump(getContext(), navs.get(position).getUrl());
                    }
                })
                .load(navs, new TransformersHolderCreator<NavBean>() {
                    @Override
                    public Holder<NavBean> createHolder(View itemView) {
                        return new NavAdapterViewHolder(itemView, getContext());
                    }

                    @Override
                    public int getLayoutId() {
                        return R.layout.item_nav_list;
                    }
                });
        // The layout is created in code, so it only appears once it is added to the container from
        // layout_nav.
        layoutTransformer.addView(header);

    }


    /**
     * Builds a fresh list on each call, one NavBean per menu bean in the same order, and replaces
     * navs; an empty mList gives an empty row.
     */
    public List<NavBean> loadData() {
        navs = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            navs.add(new NavBean(mList.get(i).getPic(), mList.get(i).getPicNight(), mList.get(i).getTitle(), mList.get(i).getAndroidUrl(), mList.get(i).getSubtitle()));
        }
        return navs;
    }
}
