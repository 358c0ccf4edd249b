/*
 * Builds its child views in code: a SwipeRefreshLayout holding a vertical RecyclerView, and a
 * centred empty-state TextView stacked above it in this FrameLayout. Pull to refresh goes to the
 * caller's OnRefreshListener and is ended with finishRefresh. Load-more is driven by scrolling: at
 * the bottom of the list, loadMore calls the OnLoadMoreListener once. After that, loadingMore
 * blocks further calls until finishLoadMore or setLoadMoreEnabled clears it. showEmptyView and
 * showRecyclerView swap which child is visible.
 */
package com.example.infoxmed_android.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A vertical list with pull to refresh, load-more at the end and an empty view.
 */
public class CustomRefreshRecyclerView extends FrameLayout {

    private final SwipeRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private final TextView emptyView;
    /**
     * Stays null until set, and loadMore does nothing while it is null.
     */
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadMoreEnabled = true;
    /**
     * Set in loadMore and cleared only by finishLoadMore or setLoadMoreEnabled. If neither is
     * called, no further page is ever requested.
     */
    private boolean loadingMore;

    public CustomRefreshRecyclerView(Context context) {
        // Delegates to the two-argument constructor, so views created in code and views inflated
        // from XML get the same setup.
        this(context, null);
    }

    public CustomRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The list must be the SwipeRefreshLayout's child, so the refresh gesture can tell whether
        // the list is scrolled to the top.
        refreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        emptyView = new TextView(context);
        emptyView.setText("暂无数据");
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(GONE);
        // Added second, so it is drawn above the list while visible.
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // The list has to be scrolled away from the top and unable to scroll further down.
                // A list shorter than the screen can scroll neither way, so it never triggers
                // load-more.
                if (rv.canScrollVertically(-1) && !rv.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    /** Asks the listener for the next page, once until finishLoadMore, while load-more is on. */
    private void loadMore() {
        if (loadMoreEnabled && !loadingMore && onLoadMoreListener != null) {
            loadingMore = true;
            onLoadMoreListener.onLoadMore();
        }
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setItemDecoration(int orientation, int color, int sizePx) {
        // Each call adds another decoration rather than replacing one, so two calls draw the
        // dividers twice.
        recyclerView.addItemDecoration(new ItemDecorationPowerful(orientation, color, sizePx));
    }

    public void setItemDecoration(int orientation, int color, int sizePx, boolean withEdges) {
        recyclerView.addItemDecoration(new ItemDecorationPowerful(orientation, color, sizePx, withEdges));
    }

    /** False turns pull to refresh off. */
    public void setRefreshing(boolean enabled) {
        // This only turns the pull gesture on or off; the spinner is stopped by finishRefresh.
        refreshLayout.setEnabled(enabled);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        // The method reference adapts this class's listener to SwipeRefreshLayout's own listener
        // interface.
        refreshLayout.setOnRefreshListener(listener::onRefresh);
    }

    public void finishRefresh() {
        refreshLayout.setRefreshing(false);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        // loadingMore is cleared as well, so after re-enabling, the next scroll to the bottom
        // requests a page straight away.
        loadingMore = false;
    }

    public void finishLoadMore() {
        loadingMore = false;
    }

    public void showEmptyView() {
        emptyView.setVisibility(VISIBLE);
        // The whole refresh layout is hidden, so pull to refresh is also unavailable while the
        // empty view shows.
        refreshLayout.setVisibility(GONE);
    }

    public void showRecyclerView() {
        emptyView.setVisibility(GONE);
        refreshLayout.setVisibility(VISIBLE);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
