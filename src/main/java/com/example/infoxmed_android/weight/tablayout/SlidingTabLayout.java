package com.example.infoxmed_android.weight.tablayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab strip over a ViewPager of the AI menus: FlycoTabLayout's SlidingTabLayout.
 */
public class SlidingTabLayout extends com.flyco.tablayout.SlidingTabLayout {

    public SlidingTabLayout(Context context) {
        super(context);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
