/*
 * Builds a centered dialog with no title bar around the given view and style, and changes its
 * window size only in a dimension passed as a positive number.
 */
package com.privinex.parking.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 以给定布局为内容的居中弹窗，宽高为0时用默认大小
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context, int width, int height, View layout, int style) {
        super(context, style);
        // Android requires window features to be requested before content is added, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // A width or height of 0 or less leaves that dimension of the window at its current value.
        if (width > 0) params.width = width;
        if (height > 0) params.height = height;
        window.setAttributes(params);
    }
}
