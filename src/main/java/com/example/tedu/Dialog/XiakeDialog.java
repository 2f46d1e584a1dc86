package com.example.tedu.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.example.tedu.R;

/**
 * 下课Dialog，学生点按钮后回调（由调用方关闭并离开教室）
 */
public class XiakeDialog extends Dialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    private OnConfirmListener onConfirmListener;

    /**
     * listener may be null; then the button only dismisses.
     */
    public XiakeDialog(Context context, OnConfirmListener listener) {
        super(context);
        this.onConfirmListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_xiake);
        //不能返回键关闭，否则3秒后不会自动下课
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.tv_xiake_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener the dialog stays open, and the callback must close it.
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm();
                } else {
                    dismiss();
                }
            }
        });
    }
}
