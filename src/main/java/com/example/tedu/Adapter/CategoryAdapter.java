/*
 * Shows category titles in a RecyclerView and marks the selected one. The ViewHolder's fields are
 * filled by the generated CategoryAdapter$ViewHolder_ViewBinding, not by lookups here. build then
 * sets text, background, arrow visibility and text color from the entry's selected flag.
 */
package com.example.tedu.Adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.example.tedu.Dto.CategoryDto;
import com.example.tedu.R;
import com.library.adapter.recyclerview.BaseViewHolder;
import com.library.adapter.recyclerview.RecyclerAdapter;

import java.util.List;

public class CategoryAdapter extends RecyclerAdapter<CategoryDto> {
    public CategoryAdapter(List<CategoryDto> mDatas, int mLayoutId) {
        super(mDatas, mLayoutId);
    }

    @Override
    public BaseViewHolder holder(View view, int i) {
        return new ViewHolder(view);
    }

    class ViewHolder extends BaseViewHolder<CategoryDto> {

        /**
         * Assigned by the generated binding class. The constructor here sets neither field.
         */
        @BindView(R.id.item_title)
        TextView itemTitle;
        @BindView(R.id.item_jiantou)
        ImageView itemJiantou;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void build(CategoryDto categoryDto, int i) {
            itemTitle.setText(categoryDto.getTitle());
            // Every style property is set in both branches. A recycled holder therefore never
            // keeps the previous item's look.
            if (categoryDto.isSeleted()){
                itemTitle.setBackgroundResource(R.drawable.seleted);
                itemJiantou.setVisibility(View.VISIBLE);
                itemTitle.setTextColor(Color.parseColor("#ffffff"));
            }else {
                // setBackgroundColor replaces the selected drawable that a recycled holder may
                // still have from an earlier bind.
                itemTitle.setBackgroundColor(Color.parseColor("#FFEAB7"));
                itemJiantou.setVisibility(View.GONE);
                itemTitle.setTextColor(Color.parseColor("#FFA800"));
            }
        }
    }
}
