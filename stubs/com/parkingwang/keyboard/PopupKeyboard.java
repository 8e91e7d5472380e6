// Stand-in for the parkingwang plate keyboard's PopupKeyboard (not served by any registry): shows a KeyboardView at the bottom of the Activity when a field of the InputView is selected.
package com.parkingwang.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.parkingwang.keyboard.engine.KeyboardEngine;
import com.parkingwang.keyboard.view.InputView;
import com.parkingwang.keyboard.view.KeyboardView;

public class PopupKeyboard {
    private final KeyboardView mKeyboardView;
    private KeyboardInputController mController;

    public PopupKeyboard(Context context) {
        mKeyboardView = new KeyboardView(context);
    }

    public void attach(InputView inputView, final Activity activity) {
        mController = new KeyboardInputController(mKeyboardView, inputView);
        inputView.addOnFieldViewSelectedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mKeyboardView.getParent() == null) {
                    ViewGroup content = activity.findViewById(android.R.id.content);
                    content.addView(mKeyboardView, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
                }
            }
        });
    }

    public void dismiss(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.removeView(mKeyboardView);
    }

    public boolean isShown() {
        return mKeyboardView.getParent() != null;
    }

    public KeyboardInputController getController() {
        return mController;
    }

    public KeyboardEngine getKeyboardEngine() {
        return mKeyboardView.getKeyboardEngine();
    }

    public KeyboardView getKeyboardView() {
        return mKeyboardView;
    }
}
