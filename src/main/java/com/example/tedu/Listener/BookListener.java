package com.example.tedu.Listener;

import android.view.View;

/**
 * 绘本每一页的点击回调
 */
public interface BookListener {
    /**
     * clickId identifies which control was tapped. pageIndex is the page it belongs to.
     */
    void OnClickListener(View v, int clickId, int pageIndex);
}
