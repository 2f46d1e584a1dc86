/*
 * Row click callback passing the clicked view and its adapter position.
 */
package com.library.adapter.recyclerview;

import android.view.View;

public interface OnItemListener {
    void onItem(View view, int postion);
}
