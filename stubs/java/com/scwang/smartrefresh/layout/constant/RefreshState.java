package com.scwang.smartrefresh.layout.constant;

/**
 * Stand-in for SmartRefreshLayout 1.x's refresh state (see SmartRefreshLayout).
 */
public enum RefreshState {
    None, Refreshing
}
