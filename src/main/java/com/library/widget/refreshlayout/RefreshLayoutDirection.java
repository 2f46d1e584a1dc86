/*
 * Names which edges of a refresh layout react to a pull.
 */
package com.library.widget.refreshlayout;

/**
 * 刷新方向：下拉、上拉、两者
 */
public enum RefreshLayoutDirection {
    TOP, BOTTOM, BOTH
}
