/*
 * Abstract RecyclerView adapter over a caller-supplied list that leaves view-holder creation to
 * subclasses, so each can build its own holders per view type. On every bind it hands the current
 * row listener to the holder, then has the holder build itself from that position's item; the
 * other two listeners are only stored for subclasses.
 */
package com.library.adapter.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract  class MutiRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected List<T> mData;
    protected OnItemListener itemListener;
    protected ItemAccurateClickListener mAccurateClickListener;
    protected ItemCheckBoxClickListener mItemCheckBoxClickListener;
    public MutiRecyclerAdapter(List<T> data) {
        // The list is kept by reference, so later edits show after a notify call; a null list
        // makes getItemCount throw.
        mData = data;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.setOnItemClickListener(itemListener);
        holder.build(mData.get(position), position);
    }

    public void setOnItemClickListener(OnItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setAccurateClickListener(ItemAccurateClickListener accurateClickListener) {
        mAccurateClickListener = accurateClickListener;
    }
    public void setItemCheckBoxClickListener(ItemCheckBoxClickListener itemCheckBoxClickListener) {
        mItemCheckBoxClickListener = itemCheckBoxClickListener;
    }
}
