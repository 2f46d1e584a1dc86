/*
 * Callback receiving a row position and an integer status for that row.
 */
package com.library.adapter.recyclerview;

public interface ItemAccurateClickListener {
    void onItemClick(int positon, int status);
}
