/*
 * A plain View with no drawing or touch handling of its own; both constructors only pass through
 * to View.
 */
package com.example.tedu.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GetPictureColorView extends View {
    public GetPictureColorView(Context context) {
        super(context);
    }

    public GetPictureColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
