/*
 * Callback run when the retry view in StateLayoutManager's network error layout is clicked.
 */
package com.library.utils.statusview;

public interface OnRetryListener {
    void onRetry();
}
