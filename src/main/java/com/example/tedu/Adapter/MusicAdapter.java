/*
 * Shows music entries as a cover and a name in item_music rows, with the selected entry's name
 * highlighted. The holder's fields are filled by the generated binding class before build uses
 * them.
 */
package com.example.tedu.Adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.example.tedu.Dto.MusicDto;
import com.example.tedu.R;
import com.library.adapter.recyclerview.BaseViewHolder;
import com.library.adapter.recyclerview.RecyclerAdapter;
import com.library.utils.glide.GlideUtil;

import java.util.List;

public class MusicAdapter extends RecyclerAdapter<MusicDto> {

    /**
     * 构造器
     *
     * @param mDatas
     */
    public MusicAdapter(List<MusicDto> mDatas) {
        // Uses the fixed item_music layout, which must contain item_cover and item_name.
        super(mDatas, R.layout.item_music);
    }

    @Override
    public BaseViewHolder holder(View view, int i) {
        return new ViewHolder(view);
    }

    class ViewHolder extends BaseViewHolder<MusicDto> {

        @BindView(R.id.item_cover)
        ImageView itemCover;
        @BindView(R.id.item_name)
        TextView itemName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void build(MusicDto item, int i) {
            GlideUtil.loadPicture(item.getImg(), itemCover);
            itemName.setText(item.getName());
            // Both branches set the color, so a recycled row does not keep a previous item's
            // highlight.
            if (item.isSeleted()) {
                itemName.setTextColor(Color.parseColor("#FF7F00"));
            } else {
                itemName.setTextColor(Color.parseColor("#666666"));
            }
        }
    }
}
