/*
 * Tile holder for the transformerslayout Holder base. initView looks up the icon and text views,
 * and onBind fills them for each NavBean through GlideUtils and setText.
 */
package com.example.infoxmed_android.adapter.home;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.bean.home.NavBean;
import com.example.infoxmed_android.util.GlideUtils;
import com.zaaach.transformerslayout.holder.Holder;

import java.util.List;

/**
 * One quick-entry tile of item_nav_list: the icon (the night one in dark mode) and the text.
 */
public class NavAdapterViewHolder extends Holder<NavBean> {
    private ImageView ivIcon;
    private TextView tvText;

    public NavAdapterViewHolder(View itemView, Context context) {
        // The context argument is not stored, because onBind receives a context on every call.
        super(itemView);
    }

    @Override
    protected void initView(View itemView) {
        ivIcon = itemView.findViewById(R.id.iv_icon);
        tvText = itemView.findViewById(R.id.tv_text);
    }

    @Override
    public void onBind(Context context, List<NavBean> list, NavBean data, int position) {
        // Masks the night bits of the current uiMode on each bind, so after a switch to dark mode
        // a rebound tile loads getPicNight instead of getPic.
        boolean night = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        GlideUtils.loadImage(context, night ? data.getPicNight() : data.getPic(), ivIcon);
        tvText.setText(data.getText());
    }
}
