/*
 * ButterKnife binding for LibraryActivity. The constructor finds each required view under a root
 * view, stores it in the activity's field and sends its clicks to onViewClicked. It keeps each
 * clickable view so that unbind can detach its listener. unbind then clears the fields and may run
 * only once per binding.
 */
package com.example.tedu.Activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.tedu.R;

public class LibraryActivity_ViewBinding implements Unbinder {
    private LibraryActivity target;

    private View ivBack2ClickView;
    private View ll01ClickView;
    private View ll02ClickView;
    private View ll03ClickView;

    public LibraryActivity_ViewBinding(LibraryActivity target) {
        // Uses the window's decor view as the search root for the activity's own layout.
        this(target, target.getWindow().getDecorView());
    }

    public LibraryActivity_ViewBinding(final LibraryActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent from the layout, and the message names the
        // field and method. castView then checks that the view has the declared type.
        view = Utils.findRequiredView(source, R.id.iv_back2, "field 'ivBack2' and method 'onViewClicked'");
        target.ivBack2 = Utils.castView(view, R.id.iv_back2, "field 'ivBack2'", ImageView.class);
        ivBack2ClickView = view;
        // DebouncingOnClickListener ignores further clicks until it resets on the main thread, so
        // a quick double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The title has no click handler, so its view is not kept for unbinding.
        target.tvTitle2 = Utils.findRequiredViewAsType(source, R.id.tv_title2, "field 'tvTitle2'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll01, "field 'll01' and method 'onViewClicked'");
        target.ll01 = Utils.castView(view, R.id.ll01, "field 'll01'", LinearLayout.class);
        ll01ClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll02, "field 'll02' and method 'onViewClicked'");
        target.ll02 = Utils.castView(view, R.id.ll02, "field 'll02'", LinearLayout.class);
        ll02ClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll03, "field 'll03' and method 'onViewClicked'");
        target.ll03 = Utils.castView(view, R.id.ll03, "field 'll03'", LinearLayout.class);
        ll03ClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        LibraryActivity target = this.target;
        // A second unbind throws instead of clearing the bindings twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack2 = null;
        target.tvTitle2 = null;
        target.ll01 = null;
        target.ll02 = null;
        target.ll03 = null;

        // Detaching the listeners drops the views' references to the activity through the click
        // callbacks.
        ivBack2ClickView.setOnClickListener(null);
        ivBack2ClickView = null;
        ll01ClickView.setOnClickListener(null);
        ll01ClickView = null;
        ll02ClickView.setOnClickListener(null);
        ll02ClickView = null;
        ll03ClickView.setOnClickListener(null);
        ll03ClickView = null;
    }
}
