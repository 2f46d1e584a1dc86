/*
 * The same spinner dialog as DialogLoading, except that outside touches never dismiss it and
 * show(boolean) chooses, on each showing, whether back can cancel it.
 */
package com.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 加载框（一个转圈的 ProgressBar），show(cancelable) 决定能否取消
 */
public class DialogLoading2 extends Dialog {

    public DialogLoading2(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void show(boolean cancelable) {
        // The cancelable setting stays in effect for later plain show() calls until it is changed
        // again.
        setCancelable(cancelable);
        show();
    }
}
