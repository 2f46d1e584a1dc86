/*
 * Shows a list of image sources, one per row, using the item_bq layout. Each holder loads its
 * string into an ImageView with GlideUtil.
 */
package com.example.tedu.Adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.example.tedu.R;
import com.library.adapter.recyclerview.BaseViewHolder;
import com.library.adapter.recyclerview.RecyclerAdapter;
import com.library.utils.glide.GlideUtil;

import java.util.List;

public class CustomBqAdapter extends RecyclerAdapter<String> {
    /**
     * 构造器
     *
     * @param mDatas
     */
    public CustomBqAdapter(List<String> mDatas) {
        // The row layout is fixed, unlike adapters that take a layout id from the caller.
        super(mDatas, R.layout.item_bq);
    }

    @Override
    public BaseViewHolder holder(View view, int i) {
        return new ViewHolder(view);
    }

    class ViewHolder extends BaseViewHolder<String> {

        ImageView itemIV;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemIV = itemView.findViewById(R.id.item_iv);
        }

        @Override
        public void build(String bq, int i) {
            // Each list entry is treated as a picture source passed to GlideUtil.
            GlideUtil.loadPicture(bq,itemIV);
        }
    }
}
