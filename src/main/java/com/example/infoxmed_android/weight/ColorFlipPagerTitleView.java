package com.example.infoxmed_android.weight;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Tab title for the MagicIndicator strips (conference list and search, old college tabs). During a
 * swipe its colour flips between the normal and the selected colour at the halfway point.
 */
public class ColorFlipPagerTitleView extends SimplePagerTitleView {

    public ColorFlipPagerTitleView(Context context) {
        super(context);
    }

    /** Keeps the selected colour until the swipe away from this title is half done. */
    @Override
    public void onLeave(int index, int totalCount, float leavePercent) {
        setTextColor(leavePercent >= 0.5f ? mNormalColor : mSelectedColor);
    }

    /** Takes the selected colour once the swipe towards this title is half done. */
    @Override
    public void onEnter(int index, int totalCount, float enterPercent) {
        setTextColor(enterPercent >= 0.5f ? mSelectedColor : mNormalColor);
    }
}
