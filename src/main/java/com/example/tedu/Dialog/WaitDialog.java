package com.example.tedu.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.example.tedu.R;

/**
 * 等待老师开课Dialog，点“我知道了”关闭
 */
public class WaitDialog extends Dialog {

    /**
     * Outside taps do not close it. Back still does.
     */
    public WaitDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_wait);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.tv_wait_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
