/*
 * Looks up a step row's four views once, when the holder is created. The fields are
 * package-private, so binding code in this package sets the text and toggles the tick and spinner
 * directly.
 */
package com.example.infoxmed_android.adapter.home.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.weight.loading.RotatingArcView;

/**
 * One workflow step (layout_blank_spot_load_content_item): heading, subheading, tick or spinner.
 */
public class BlankSpotLoadContentHolder extends RecyclerView.ViewHolder {
    TextView tvTitle;
    TextView tvDesc;
    ImageView iv_load_complete;
    RotatingArcView rotatingArcView;

    public BlankSpotLoadContentHolder(@NonNull View itemView) {
        super(itemView);
        tvTitle = itemView.findViewById(R.id.tv_title);
        tvDesc = itemView.findViewById(R.id.tv_desc);
        iv_load_complete = itemView.findViewById(R.id.iv_load_complete);
        rotatingArcView = itemView.findViewById(R.id.rotatingArcView);
    }
}
