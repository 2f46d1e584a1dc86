/*
 * Shows one book page. getInstance packs the book data and page position into the fragment's
 * arguments, and init reads them back to show the page image, a position label and the book name.
 * Each of the five action buttons forwards its tap, with the view id and position, to the
 * BookListener set by the host. The fragment keeps no audio state; the host changes its icons and
 * visibility through the package-visible view fields.
 */
package com.example.tedu.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tedu.Dto.BookDetailDto;
import com.example.tedu.Listener.BookListener;
import com.example.tedu.R;
import com.example.tedu.Util.Util;
import com.library.activity.BaseFragment;
import com.library.utils.glide.GlideUtil;

public class BookRecordFragment extends BaseFragment {
    @BindView(R.id.iv)
    ImageView iv;
    @BindView(R.id.card)
    CardView card;
    @BindView(R.id.tv_page)
    TextView tvPage;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_speaker)
    ImageView ivSpeaker;
    @BindView(R.id.iv_record)
    ImageView ivRecord;
    @BindView(R.id.iv_play)
    ImageView ivPlay;
    @BindView(R.id.ll_common)
    LinearLayout llCommon;
    @BindView(R.id.iv_record2)
    ImageView ivRecord2;
    @BindView(R.id.iv_submit)
    ImageView ivSubmit;
    private BookDetailDto bookDetailDto;
    private int position;
    private BookListener bookListener;

    @Override
    protected int getViewId() {
        return Util.isPad(getContext()) ? R.layout.fragment_bookrecord : R.layout.fragment_bookrecord_phone;
    }

    public static BookRecordFragment getInstance(BookDetailDto bookDetailDto, int pos) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("bookDetailDto", bookDetailDto);
        bundle.putInt("position", pos);
        BookRecordFragment fragment = new BookRecordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void firstInit(Bundle savedInstanceState) {
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Without arguments, nothing is filled in.
        if (arguments != null) {
            bookDetailDto = (BookDetailDto) arguments.getSerializable("bookDetailDto");
            position = arguments.getInt("position", 0);
            GlideUtil.loadPicture(bookDetailDto.getDetail().get(position).getImg(), iv);
            // The label is one-based, e.g. position 0 of 5 pages shows 1/5.
            tvPage.setText(position + 1 + "/" + bookDetailDto.getDetail().size());
            tvName.setText(bookDetailDto.getBook_name());
            // Only the last page shows the submit button.
            if (position == bookDetailDto.getDetail().size() - 1) {
                ivSubmit.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setOnClickListener(BookListener bookListener) {
        this.bookListener = bookListener;
    }


    @OnClick({R.id.iv_speaker, R.id.iv_record, R.id.iv_play, R.id.iv_record2, R.id.iv_submit})
    public void onViewClicked(View view) {
        // Taps are dropped while no listener has been set.
        if (bookListener != null) {
            bookListener.OnClickListener(view, view.getId(), position);
        }
    }
}
