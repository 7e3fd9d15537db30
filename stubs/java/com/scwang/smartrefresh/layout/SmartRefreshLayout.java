package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Stand-in for SmartRefreshLayout 1.x (not served; 2.x lives in another package): only the members
 * this app calls. The pull gesture and spinner are androidx SwipeRefreshLayout's, which wraps the
 * content given in XML; there is no load-more.
 */
public class SmartRefreshLayout extends FrameLayout {
    private final SwipeRefreshLayout swipe;
    private RefreshState state = RefreshState.None;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipe = new SwipeRefreshLayout(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        while (getChildCount() > 0) {
            View child = getChildAt(0);
            removeViewAt(0);
            swipe.addView(child);
        }
        addView(swipe, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        swipe.setOnRefreshListener(() -> {
            state = RefreshState.Refreshing;
            listener.onRefresh(this);
        });
        return this;
    }

    public RefreshState getState() {
        return state;
    }

    /**
     * Ends the refresh after delayed milliseconds.
     */
    public SmartRefreshLayout finishRefresh(int delayed) {
        postDelayed(() -> {
            swipe.setRefreshing(false);
            state = RefreshState.None;
        }, delayed);
        return this;
    }

    public interface OnRefreshListener {
        void onRefresh(SmartRefreshLayout refreshLayout);
    }
}
