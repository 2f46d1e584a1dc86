/*
 * Shows student avatars in a RecyclerView. The base RecyclerAdapter inflates the given layout and
 * asks holder for a ViewHolder. Each holder's build loads that student's head portrait into a
 * circular image.
 */
package com.example.tedu.Adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.example.tedu.Dto.ClassInfoDto;
import com.example.tedu.R;
import com.library.adapter.recyclerview.BaseViewHolder;
import com.library.adapter.recyclerview.RecyclerAdapter;
import com.library.utils.glide.GlideUtil;
import com.library.widget.CircleImageView;

import java.util.List;

public class AvatarAdapter extends RecyclerAdapter<ClassInfoDto.StudentListBean> {
    public AvatarAdapter(List<ClassInfoDto.StudentListBean> mDatas, int mLayoutId) {
        super(mDatas, mLayoutId);
    }

    @Override
    public BaseViewHolder holder(View view, int i) {
        return new ViewHolder(view);
    }

    class ViewHolder extends BaseViewHolder<ClassInfoDto.StudentListBean> {

        CircleImageView itemIV;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The layout passed to the constructor must contain item_iv as a CircleImageView, or
            // this assignment fails with a cast error.
            itemIV = itemView.findViewById(R.id.item_iv);
        }

        @Override
        public void build(ClassInfoDto.StudentListBean studentListBean, int i) {
            /**
             * 加载头像
             */
            GlideUtil.loadPicture(studentListBean.getHead_portrait(), itemIV);
        }
    }
}
