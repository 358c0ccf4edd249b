package com.example.infoxmed_android.weight.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The outer pager of the AI menus, whose pages hold scrolling lists.
 */
public class OuterViewPager extends ViewPager {

    public OuterViewPager(Context context) {
        super(context);
    }

    public OuterViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
