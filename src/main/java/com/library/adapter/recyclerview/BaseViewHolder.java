/*
 * A RecyclerView holder base that binds ButterKnife fields on creation and passes item clicks,
 * with the adapter position, to an optional listener; subclasses fill their views in build.
 */
package com.library.adapter.recyclerview;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import java.util.List;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public List<T> mData;
    public Context mContext;
    private OnItemListener mItemListener;

    public BaseViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        //条目点击，回调当前位置
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                // getAdapterPosition gives NO_POSITION when the holder no longer maps to an
                // adapter item, and such clicks are dropped.
                if (mItemListener != null && position != RecyclerView.NO_POSITION) {
                    mItemListener.onItem(v, position);
                }
            }
        });
    }

    public abstract void build(T data, int position);

    public void setOnItemClickListener(OnItemListener itemListener) {
        this.mItemListener = itemListener;
    }
}
