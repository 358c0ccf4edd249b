/*
 * Stand-in for TransformersLayout (com.zaaach, not served by any registry here): the holder of one item
 * view; initView runs once when the view is made, onBind for each item shown in it.
 */
package com.zaaach.transformerslayout.holder;

import android.content.Context;
import android.view.View;

import java.util.List;

public abstract class Holder<T> {
    protected final View itemView;

    public Holder(View itemView) {
        this.itemView = itemView;
        initView(itemView);
    }

    protected abstract void initView(View itemView);

    public abstract void onBind(Context context, List<T> list, T data, int position);
}
