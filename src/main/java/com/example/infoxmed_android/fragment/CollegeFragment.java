/*
 * Builds the college tab: a search box that opens the college search screen, an image banner
 * filled from a network call, and a content area that holds either an old or a new college view.
 * initViews finds the views and wires the search box. loadData then starts the banner request,
 * puts the old view in place and hooks the switch label to a flip animation. The flip swaps the
 * content at its halfway point and relies on two shared flags: isAnimating blocks overlapping
 * flips and isOld tracks which view is showing. The hosting NavigationActivity is told which view
 * is active.
 */
package com.example.infoxmed_android.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.BarUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.activity.NavigationActivity;
import com.example.infoxmed_android.activity.college.CollegeSearchActivity;
import com.example.infoxmed_android.base.BasesFragment;
import com.example.infoxmed_android.bean.BannerBean;
import com.example.infoxmed_android.callback.NetworkCallback;
import com.example.infoxmed_android.net.OkHttpUtil;
import com.example.infoxmed_android.util.DotUtile;
import com.example.infoxmed_android.util.JumpUtil;
import com.example.infoxmed_android.util.shape.ShapeUtils;
import com.example.infoxmed_android.weight.CustomSearchBox;
import com.example.infoxmed_android.weight.NewCollegeView;
import com.example.infoxmed_android.weight.OldCollegeTabView;
import com.google.gson.Gson;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.List;
import java.util.stream.Collectors;

public class CollegeFragment extends BasesFragment {
    private LinearLayout linear;
    private FrameLayout mFragment;
    private TextView mTvHandover;
    private LinearLayout linear_banner;
    /**
     * True while the old view is shown. It flips only when the second half of the animation ends,
     * so during a flip it still names the view being replaced.
     */
    private boolean isOld = true;
    /**
     * Stays set for the whole two-phase flip, 300 ms plus 300 ms, so a tap on the switch label
     * during those 600 ms is ignored.
     */
    private boolean isAnimating = false;
    private NavigationActivity activity;
    public Banner mBanner;

    @Override
    public void initViews(View view) {
        // The host must be a NavigationActivity; any other host makes this cast throw.
        activity = (NavigationActivity) getActivity();
        LinearLayout linear_main = view.findViewById(R.id.linearlayout);//主布局
        CustomSearchBox customSearchBox=view.findViewById(R.id.customSearchBox);//搜索框
        linear=view.findViewById(R.id.linear);
        linear_banner = view.findViewById(R.id.linear_banner);//banner布局
        mBanner = view.findViewById(R.id.banner);//banner
        mFragment=view.findViewById(R.id.fragment);
        mTvHandover = view.findViewById(R.id.tv_handover);

        // Adds a top margin equal to the status bar height so the content is not drawn under the
        // status bar.
        BarUtils.addMarginTopEqualStatusBarHeight(linear_main);
        customSearchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the search tap as a usage event before leaving the screen.
                DotUtile.addUserUA(getActivity(),getResources().getString(R.string.ua_College_search_page));
                Intent intent=new Intent(getActivity(),CollegeSearchActivity.class);
                startActivity(intent);
                // Must come right after startActivity so the custom enter and exit animations
                // replace the default transition.
                getActivity().overridePendingTransition(R.anim.search_in,R.anim.search_out);

            }
        });

    }

    @Override
    public void loadData() {
        //获取banner 数据
        getBanner();

        // 旧版视图
        OldCollegeTabView view=new OldCollegeTabView(getContext());
        // The old view goes in first to match the initial isOld value of true.
        mFragment.addView(view);
        mTvHandover.setOnClickListener(v -> {
            switchViewWithFlipAnimation();
        });
    }   // 切换代码（翻转切换）
    private void switchViewWithFlipAnimation() {
        if (isAnimating) return; // 防止快速点击导致的动画冲突
        isAnimating = true;

        // 设置透视深度
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // A larger camera distance flattens the perspective of the Y rotation. With a density of 3
        // the distance becomes 24000, which keeps the layout from stretching toward the viewer as
        // it turns.
        linear.setCameraDistance(8000 * scale);

        // 第一阶段：旋转到90°
        linear.animate()
                .rotationY(90f)
                .setDuration(300)
                .withEndAction(() -> {
                    // 在旋转到90°时交换视图
                    linear.post(() -> {
                        // At 90° the layout is edge-on and not visible, so clearing and replacing
                        // the content here hides the swap. The post runs the swap on a later
                        // main-thread pass after the first rotation has ended.
                        mFragment.removeAllViews();
                        // isOld has not flipped yet, so true builds the new view and false builds
                        // the old one.
                        RelativeLayout newView = isOld ?
                                new NewCollegeView(getContext()) :
                                new OldCollegeTabView(getContext());
                        // The label names the other view. For example, the first tap with isOld
                        // true shows the new view, and the label then offers the switch back to
                        // the old one.
                        mTvHandover.setText(isOld?"切换旧版":"切换新版");
                        if(activity!=null) {
                            // Passes the pre-flip flag, so true here means the new view is now
                            // showing.
                            activity.setBottomText(isOld);
                        }
                        // The new view gets the F5F7FB banner background, and the old view gets
                        // white.
                        if (isOld){
                            linear_banner.setBackground(ShapeUtils.createRoundRect(ContextCompat.getColor(getActivity(),R.color.color_F5F7FB)));
                        }else{
                            linear_banner.setBackground(ShapeUtils.createRoundRect(ContextCompat.getColor(getActivity(),R.color.color_FFFFFF)));

                        }
                        mFragment.addView(newView);

                        // 第二阶段：从-90°旋转到0°
                        linear.setRotationY(-90f);
                        // Starting from -90° and turning to 0 brings the new content in from the
                        // side opposite to where the old content left, so the card appears to turn
                        // over.
                        linear.animate()
                                .rotationY(0f)
                                .setDuration(300)
                                .withEndAction(() -> {
                                    isAnimating = false;
                                    // Flipped only here, after both phases, which is why the steps
                                    // above read isOld as the view being left.
                                    isOld = !isOld; // 切换状态标志
                                })
                                .start();
                    });
                })
                .start();
    }
    private void getBanner() {
        OkHttpUtil.getBanner(1, new NetworkCallback() {
            @Override
            public void onSuccess(Object result) {
                Gson gson =new Gson();
                // The cast assumes the callback delivers the response body as a JSON String.
                BannerBean bannerBean=gson.fromJson((String) result,BannerBean.class);
                List<BannerBean.DataBean> banners = bannerBean.getData();
                // pic keeps the order of banners, so a click position indexes the matching DataBean.
                List<String> pic=banners.stream().map(BannerBean.DataBean::getPic).collect(Collectors.toList());
                // 设置适配器
                mBanner.setAdapter(new BannerImageAdapter<String>(pic) {
                    @Override
                    public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                        // Each image loads through Glide, and its corners are rounded with a
                        // 30-pixel radius before it is shown.
                        Glide.with(holder.itemView)
                                .load(data)
                                .apply(RequestOptions.bitmapTransform(new RoundedCorners(30)))
                                .into(holder.imageView);
                    }
                })
                        // 添加生命周期管理（自动处理暂停/恢复）
                        .addBannerLifecycleObserver(getActivity())
                        // 设置指示器
                        .setIndicator(new CircleIndicator(getActivity()));
                mBanner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object data, int position) {
                        // Logs the click with the banner id, then opens that banner's Android link
                        // through the app's jump helper.
                        DotUtile.addUserUA(getActivity(),"[APP]学院banner",banners.get(position).getId()+"");

                        JumpUtil.mNewJump(getActivity(),banners.get(position).getAndroidUrl());
                    }
                });
            }

            @Override
            public void onError(Exception ex) {

            }
        });

    }
    @Override
    public int getLayout() {
        return R.layout.fragment_college;
    }
}
