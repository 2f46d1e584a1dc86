/*
 * Abstract row holder that binds its annotated views with ButterKnife when constructed and leaves
 * filling them to build; it sets no click listener.
 */
package com.library.adapter.recyclerview;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import java.util.List;

public abstract class NotonClickBaseViewHolder<T> extends RecyclerView.ViewHolder {

    public List<T> mData;
    public Context mContext;

    public NotonClickBaseViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this,itemView);
    }
    public abstract void build(T data, int position);


}
