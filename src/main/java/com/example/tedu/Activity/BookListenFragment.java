/*
 * One page of the listening book. It reads the detail object and page position from its arguments,
 * then shows the page image, an "n/total" counter and the book name. Speaker taps go to a listener
 * the host activity sets. Instances come from getInstance so that the arguments exist when init
 * runs.
 */
package com.example.tedu.Activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tedu.Dto.BookDetailDto;
import com.example.tedu.Listener.BookListener;
import com.example.tedu.R;
import com.example.tedu.Util.Util;
import com.library.activity.BaseFragment;
import com.library.utils.glide.GlideUtil;

public class BookListenFragment extends BaseFragment {
    @BindView(R.id.iv)
    ImageView iv;
    @BindView(R.id.tv_page)
    TextView tvPage;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_speaker)
    ImageView ivSpeaker;
    private BookDetailDto bookDetailDto;
    /**
     * Zero-based index into the detail list; it defaults to 0 when the argument is missing.
     */
    private int position = 0;
    private boolean works;
    private BookListener bookListener;

    /**
     * The whole detail object and this page's index travel in the arguments, so each fragment can
     * render its own page from them.
     */
    public static BookListenFragment getInstance(BookDetailDto bookDetailDto, int pageIndex) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("bookDetailDto", bookDetailDto);
        bundle.putInt("position", pageIndex);
        BookListenFragment fragment = new BookListenFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getViewId() {
        if (Util.isPad(getContext())) {
            return R.layout.fragment_booklisten;
        } else {
            return R.layout.fragment_booklisten_phone;
        }
    }

    @Override
    protected void firstInit(Bundle savedInstanceState) {

    }

    @Override
    protected void init(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Without arguments the views keep their layout defaults and nothing is loaded.
        if (null != bundle) {
            bookDetailDto = (BookDetailDto) bundle.getSerializable("bookDetailDto");
            position = bundle.getInt("position", 0);
            GlideUtil.loadPicture(bookDetailDto.getDetail().get(position).getImg(), iv);
            // The counter is one-based: position 0 of a 5-entry list shows "1/5".
            tvPage.setText((position + 1) + "/" + bookDetailDto.getDetail().size());
            tvName.setText(bookDetailDto.getBook_name());
        }
    }

    /**
     * Must be set before the user taps the speaker; until then taps are ignored.
     */
    public void setOnClickListener(BookListener bookListener) {
        this.bookListener = bookListener;
    }

    @OnClick(R.id.iv_speaker)
    public void onViewClicked() {
        if (null != bookListener) {
            // The speaker view itself is passed so the host can swap its icon when it stops
            // playback.
            bookListener.OnClickListener(ivSpeaker, ivSpeaker.getId(), position);
        }
    }
}
