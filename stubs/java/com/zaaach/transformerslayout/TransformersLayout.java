/*
 * Stand-in for TransformersLayout (com.zaaach, JitPack only, not served here): a horizontally scrolling
 * grid of items cut into pages of lines x spanCount (pages snap in paging mode), with a scroll bar
 * whose thumb follows the scroll. Members the app calls only.
 */
package com.zaaach.transformerslayout;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zaaach.transformerslayout.holder.TransformersHolderCreator;
import com.zaaach.transformerslayout.listener.OnTransformersItemClickListener;

import java.util.List;

public class TransformersLayout<T> extends LinearLayout {
    private TransformersOptions options = new TransformersOptions.Builder().build();
    private OnTransformersItemClickListener listener;
    private final RecyclerView pages;
    private final FrameLayout track;
    private final View thumb;

    /**
     * Only this constructor is given. The view can be built in code but not inflated from an XML
     * layout, which TransformersLayout supports through its AttributeSet constructor.
     */
    public TransformersLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        pages = new RecyclerView(context);
        pages.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        addView(pages, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        track = new FrameLayout(context);
        thumb = new View(context);
        track.addView(thumb);
        addView(track);
        pages.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int range = pages.computeHorizontalScrollRange() - pages.computeHorizontalScrollExtent();
                float fraction = range <= 0 ? 0 : pages.computeHorizontalScrollOffset() / (float) range;
                thumb.setTranslationX(fraction * (track.getLayoutParams().width - thumb.getLayoutParams().width));
            }
        });
    }

    public TransformersLayout<T> apply(TransformersOptions options) {
        this.options = options;
        if (options.pagingMode) {
            new PagerSnapHelper().attachToRecyclerView(pages);
        }
        return this;
    }

    public TransformersLayout<T> addOnTransformersItemClickListener(OnTransformersItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public TransformersLayout<T> load(List<T> data, TransformersHolderCreator<T> creator) {
        int perPage = options.lines * options.spanCount;
        int pageCount = (data.size() + perPage - 1) / perPage;
        LayoutParams trackParams = new LayoutParams(options.scrollBarWidth, options.scrollBarHeight);
        trackParams.gravity = android.view.Gravity.CENTER_HORIZONTAL;
        trackParams.topMargin = options.scrollBarTopMargin;
        track.setLayoutParams(trackParams);
        track.setBackground(bar(options.scrollBarTrackColor));
        int thumbWidth = options.scrollBarThumbFixedMode || pageCount == 0 ? options.scrollBarThumbWidth : options.scrollBarWidth / pageCount;
        thumb.setLayoutParams(new FrameLayout.LayoutParams(thumbWidth, options.scrollBarHeight));
        thumb.setBackground(bar(options.scrollBarThumbColor));
        track.setVisibility(pageCount > 1 ? VISIBLE : GONE);
        pages.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                LinearLayout page = new LinearLayout(parent.getContext());
                page.setOrientation(VERTICAL);
                page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(page) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int page) {
                LinearLayout pageView = (LinearLayout) holder.itemView;
                pageView.removeAllViews();
                for (int line = 0; line < options.lines; line++) {
                    LinearLayout row = new LinearLayout(getContext());
                    for (int column = 0; column < options.spanCount; column++) {
                        int position = page * perPage + line * options.spanCount + column;
                        FrameLayout cell = new FrameLayout(getContext());
                        row.addView(cell, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                        if (position < data.size()) {
                            View item = LayoutInflater.from(getContext()).inflate(creator.getLayoutId(), cell, false);
                            cell.addView(item);
                            creator.createHolder(item).onBind(getContext(), data, data.get(position), position);
                            item.setOnClickListener(v -> {
                                if (listener != null) {
                                    listener.onItemClick(position);
                                }
                            });
                        }
                    }
                    pageView.addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }

            @Override
            public int getItemCount() {
                return pageCount;
            }
        });
        return this;
    }

    private GradientDrawable bar(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(options.scrollBarRadius);
        return drawable;
    }
}
