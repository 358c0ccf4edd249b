/*
 * Stand-in for TransformersLayout (com.zaaach): a tap on the item at position (in the loaded list).
 */
package com.zaaach.transformerslayout.listener;

public interface OnTransformersItemClickListener {
    void onItemClick(int position);
}
