/*
 * Shows chat messages in item_message rows. Sender colors depend on whether the message is from
 * the system, a teacher or anyone else. A message of the form face:N is drawn as image N from
 * dataBq instead of text. setDataBq supplies that image list, so face messages show as plain text
 * until it holds enough entries.
 */
package com.example.tedu.Adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.tedu.Dto.CustomMessageDto;
import com.example.tedu.R;
import com.library.adapter.recyclerview.BaseViewHolder;
import com.library.adapter.recyclerview.RecyclerAdapter;
import com.library.utils.glide.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomMessageAdapter extends RecyclerAdapter<CustomMessageDto> {

    /**
     * Indexed by the number after face:. Starts empty, so every face message falls back to text.
     */
    public List<String> dataBq=new ArrayList<>();

    /**
     * 构造函数
     *
     * @param mDatas
     */
    public CustomMessageAdapter(List<CustomMessageDto> mDatas) {
        super(mDatas, R.layout.item_message);
    }

    @Override
    public BaseViewHolder holder(View view, int i) {
        return new ViewHolder(view);
    }

    class ViewHolder extends BaseViewHolder<CustomMessageDto> {
        TextView itemId, itemMessage;
        ImageView itemIV;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemId = itemView.findViewById(R.id.item_id);
            itemMessage = itemView.findViewById(R.id.item_message);
            itemIV = itemView.findViewById(R.id.item_bq);
        }

        @Override
        public void build(CustomMessageDto customMessageDto, int i) {
            // System messages hide the sender id. Teacher messages are blue and all others green,
            // in both id and text.
            if (customMessageDto.isSystem()){
                itemId.setVisibility(View.GONE);
                itemMessage.setTextColor(Color.parseColor("#ffb022"));
            }else if (customMessageDto.isTeacher()){
                itemId.setVisibility(View.VISIBLE);
                itemId.setText(customMessageDto.getUserId()+"："); itemId.setTextColor(Color.parseColor("#00A0E9"));
                itemMessage.setTextColor(Color.parseColor("#00A0E9"));
            }else {
                itemId.setVisibility(View.VISIBLE);
                itemId.setText(customMessageDto.getUserId()+"："); itemId.setTextColor(Color.parseColor("#55C702"));
                itemMessage.setTextColor(Color.parseColor("#55C702"));
            }

            // Example: face:3 with five entries in dataBq shows entry 3 as an image, while face:7
            // shows the raw text. The limit of nine digits keeps parseInt within int range.
            if (customMessageDto.getMessage().matches("face:\\d{1,9}") && Integer.parseInt(customMessageDto.getMessage().substring(5)) < dataBq.size()){
                itemMessage.setVisibility(View.GONE);
                itemIV.setVisibility(View.VISIBLE);
                // For a message that passed the pattern check, splitting on the colon yields the
                // same digits as substring(5).
                int index=Integer.parseInt(customMessageDto.getMessage().split(":")[1]);
                GlideUtil.loadPicture(dataBq.get(index),itemIV);
            }else {
                itemMessage.setVisibility(View.VISIBLE);
                itemIV.setVisibility(View.GONE);
                itemMessage.setText(customMessageDto.getMessage());
            }
        }

    }

    /**
     * Keeps the caller's list itself rather than a copy. Rows already bound change only when they
     * are bound again.
     */
    public void setDataBq(List<String> bqs){
        dataBq=bqs;
    }


}
