/*
 * Callback receiving a row position and a boxed Boolean checkbox state.
 */
package com.library.adapter.recyclerview;

public interface ItemCheckBoxClickListener {
    void onItemCheckBoxClick(int positon, Boolean status);
}
