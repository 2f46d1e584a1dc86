/*
 * Lays out book covers in a repeating pattern of five slots by position: one left, three middle,
 * one right. Each slot uses a pad or phone layout. A null list entry keeps its slot but hides the
 * card. Tapping a visible card passes its position to the OnItemListener set through
 * setOnItemClickListener.
 */
package com.example.tedu.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tedu.Dto.BookDto;
import com.example.tedu.R;
import com.example.tedu.Util.Util;
import com.library.utils.glide.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class BookAdapter extends RecyclerView.Adapter {
    /**
     * These three values are the only view types getItemViewType returns.
     */
    public static final int TYPE_LEFT = 0;//书籍左边
    public static final int TYPE_MIDDLE = 1;//书籍中间
    public static final int TYPE_RIGHT = 2;//书籍右边
    /**
     * The adapter keeps its own list. The constructor and setData copy the caller's entries into
     * it, so later changes to the caller's list do not show here.
     */
    private List<BookDto> bookDtos = new ArrayList<>();
    private Context context;

    public BookAdapter(List<BookDto> books, Context context) {
        bookDtos.clear();
        // addAll throws NullPointerException if books is null, here and in setData.
        bookDtos.addAll(books);
        this.context = context;
    }

    /**
     * Replaces the entries but does not notify the RecyclerView, so the caller must call a notify
     * method for the screen to update.
     */
    public void setData(List<BookDto> books) {
        bookDtos.clear();
        bookDtos.addAll(books);
    }





    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_LEFT) {
            View mView=null;
            // A pad-sized device gets the item_left layout and any other device the phone variant.
            // The same holder type fits both because each layout carries the same ids.
            if (Util.isPad(context)){
                mView = View.inflate(parent.getContext(), R.layout.item_left, null);
                return new LeftViewHolder(mView);
            }else {
                mView = View.inflate(parent.getContext(), R.layout.item_left_phone, null);
                return new LeftViewHolder(mView);
            }
        } else if (viewType == TYPE_MIDDLE) {
            View mView=null;
            if (Util.isPad(context)){
                mView = View.inflate(parent.getContext(), R.layout.item_middle, null);
                return new MiddleViewHolder(mView);
            }else {
                mView = View.inflate(parent.getContext(), R.layout.item_middle_phone, null);
                return new MiddleViewHolder(mView);
            }
        } else if (viewType == TYPE_RIGHT) {
            View mView=null;
            if (Util.isPad(context)){
                mView = View.inflate(parent.getContext(), R.layout.item_right, null);
                return new RightViewHolder(mView);
            }else {
                mView = View.inflate(parent.getContext(), R.layout.item_right_phone, null);
                return new RightViewHolder(mView);
            }
        }
        // Not reached with this adapter's own getItemViewType, which only returns the three types
        // above.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The three branches differ only in holder type. Each shows the card with level text and
        // cover for a non-null entry, and hides it for a null one.
        if (holder instanceof LeftViewHolder) {
            LeftViewHolder viewHolder = (LeftViewHolder) holder;
            // A null entry stands for an empty slot. Hiding the card keeps the slot in the list
            // without drawing a book.
            if (bookDtos.get(position)!=null){
                viewHolder.cardView.setVisibility(View.VISIBLE);
                viewHolder.itemLv.setText("level "+bookDtos.get(position).getBook_level());
                GlideUtil.loadPicture(bookDtos.get(position).getBook_cover(),viewHolder.itemCover);
                // The listener is replaced on every bind and captures the position at bind time,
                // so onItem receives the index into bookDtos.
                viewHolder.cardView.setOnClickListener(v -> {
                    if (mItemListener!=null){
                        mItemListener.onItem(position);
                    }
                });
            }else {
                viewHolder.cardView.setVisibility(View.GONE);
            }
        } else if (holder instanceof MiddleViewHolder) {
            MiddleViewHolder viewHolder = (MiddleViewHolder) holder;
            if (bookDtos.get(position)!=null){
                viewHolder.cardView.setVisibility(View.VISIBLE);
                viewHolder.itemLv.setText("level "+bookDtos.get(position).getBook_level());
                GlideUtil.loadPicture(bookDtos.get(position).getBook_cover(),viewHolder.itemCover);
                viewHolder.cardView.setOnClickListener(v -> {
                    if (mItemListener!=null){
                        mItemListener.onItem(position);
                    }
                });
            }else {
                viewHolder.cardView.setVisibility(View.GONE);
            }
        } else if (holder instanceof RightViewHolder) {
            RightViewHolder viewHolder = (RightViewHolder) holder;
            if (bookDtos.get(position)!=null){
                viewHolder.cardView.setVisibility(View.VISIBLE);
                viewHolder.itemLv.setText("level "+bookDtos.get(position).getBook_level());
                GlideUtil.loadPicture(bookDtos.get(position).getBook_cover(),viewHolder.itemCover);
                viewHolder.cardView.setOnClickListener(v -> {
                    if (mItemListener!=null){
                        mItemListener.onItem(position);
                    }
                });
            }else {
                viewHolder.cardView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return bookDtos.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Position 0 gives left, positions 1 to 3 give middle, and 4 gives right. Position 5
        // starts over at left.
        switch (position%5){
            case 0:
                return TYPE_LEFT;
            case 4:
                return TYPE_RIGHT;
            default:
                return TYPE_MIDDLE;
        }
    }

    /**
     * 创建普通布局的ViewHolder
     */

    class LeftViewHolder extends RecyclerView.ViewHolder {

        TextView itemLv;
        ImageView itemCover;
        CardView cardView;

        /**
         * All six item layouts must supply item_lv, item_cover and item_card, since the holders
         * look up the same ids.
         */
        public LeftViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLv=itemView.findViewById(R.id.item_lv);
            itemCover=itemView.findViewById(R.id.item_cover);
            cardView=itemView.findViewById(R.id.item_card);
        }
    }

    /**
     * Same view lookups as LeftViewHolder. The separate class exists so onBindViewHolder and
     * RecyclerView recycling can tell middle slots apart.
     */
    class MiddleViewHolder extends RecyclerView.ViewHolder {
        TextView itemLv;
        ImageView itemCover;
        CardView cardView;

        public MiddleViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLv=itemView.findViewById(R.id.item_lv);
            itemCover=itemView.findViewById(R.id.item_cover);
            cardView=itemView.findViewById(R.id.item_card);
        }
    }

    /**
     * Holds the fifth slot of each group of five, built from item_right or item_right_phone.
     */
    class RightViewHolder extends RecyclerView.ViewHolder {

        TextView itemLv;
        ImageView itemCover;
        CardView cardView;

        public RightViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLv=itemView.findViewById(R.id.item_lv);
            itemCover=itemView.findViewById(R.id.item_cover);
            cardView=itemView.findViewById(R.id.item_card);
        }
    }

    /**
     * Null until setOnItemClickListener is called. Until then, card taps are ignored.
     */
    protected OnItemListener mItemListener;

    public void setOnItemClickListener(OnItemListener mItemClickListener) {
        this.mItemListener = mItemClickListener;
    }

    public interface OnItemListener {
        void onItem(int clickItem);
    }
}
