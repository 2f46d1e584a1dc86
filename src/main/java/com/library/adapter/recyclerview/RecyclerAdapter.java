/*
 * Abstract single-layout adapter: every row inflates the layout resource given to the constructor,
 * and a subclass only supplies holder to wrap the inflated view. Creation records the parent's
 * context and hands the holder that context plus the whole data list; binding attaches the row
 * listener and then builds the holder, skipping null items.
 */
package com.library.adapter.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected List<T> mData;
    private int resource;
    protected OnItemListener mItemListener;
    protected ItemAccurateClickListener mAccurateClickListener;
    protected ItemCheckBoxClickListener mItemCheckBoxClickListener;
    protected Context mContext;

    public RecyclerAdapter(List<T> mData, int resource) {
        this.mData = mData;
        this.resource = resource;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        // Passing the parent with attachToRoot false gives the view the parent's layout params
        // while leaving RecyclerView to attach it.
        BaseViewHolder holder =   holder(LayoutInflater.from(parent.getContext()).inflate(resource, parent, false),viewType);
        holder.mContext = mContext;
        holder.mData = mData;
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.setOnItemClickListener(this.mItemListener);
        // Null entries still count in getItemCount but are not built.
        if(mData.get(position)!=null){
            holder.build(mData.get(position), position);
        }

    }

    public void setOnItemClickListener(OnItemListener mItemListener) {
        this.mItemListener = mItemListener;
    }

    public void setAccurateClickListener(ItemAccurateClickListener accurateClickListener) {
        mAccurateClickListener = accurateClickListener;
    }

    public void setItemCheckBoxClickListener(ItemCheckBoxClickListener itemCheckBoxClickListener) {
        mItemCheckBoxClickListener = itemCheckBoxClickListener;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public abstract BaseViewHolder holder(View view,int viewType);

}
