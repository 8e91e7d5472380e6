// Stand-in for the parkingwang plate keyboard's KeyboardInputController (not served by any registry): writes the keys pressed into the InputView and keeps the keyboard in step with the selected field.
package com.parkingwang.keyboard;

import android.util.Log;
import android.view.View;

import com.parkingwang.keyboard.engine.KeyboardEntry;
import com.parkingwang.keyboard.view.InputView;
import com.parkingwang.keyboard.view.KeyboardView;
import com.parkingwang.keyboard.view.OnKeyboardChangedListener;

public class KeyboardInputController {
    private static final String TAG = "KeyboardInputController";
    public boolean mLockedOnNewEnergyType;
    private final KeyboardView mKeyboardView;
    private final InputView mInputView;
    private boolean mDebugEnabled;

    public KeyboardInputController(KeyboardView keyboardView, InputView inputView) {
        mKeyboardView = keyboardView;
        mInputView = inputView;
        keyboardView.addKeyboardChangedListener(new OnKeyboardChangedListener() {
            @Override
            public void onTextKey(String text) {
                mInputView.updateSelectedCharAndSelectNext(text);
                updateKeyboard();
            }

            @Override
            public void onDeleteKey() {
                mInputView.removeLastCharOfNumber();
                updateKeyboard();
            }

            @Override
            public void onConfirmKey() {
            }

            @Override
            public void onKeyboardChanged(KeyboardEntry entry) {
                if (mDebugEnabled) {
                    Log.d(TAG, "number " + entry.presetNumber + ", field " + entry.selectIndex);
                }
            }
        });
        inputView.addOnFieldViewSelectedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateKeyboard();
            }
        });
    }

    public KeyboardInputController setDebugEnabled(boolean enabled) {
        mDebugEnabled = enabled;
        return this;
    }

    /** The proxy's button switches between normal (7) and new-energy (8 character) plates. */
    public KeyboardInputController bindLockTypeProxy(final ButtonProxyImpl proxy) {
        proxy.mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLockedOnNewEnergyType = !mLockedOnNewEnergyType;
                mInputView.set8thVisibility(mLockedOnNewEnergyType);
                proxy.onNumberTypeChanged(mLockedOnNewEnergyType);
                updateKeyboard();
            }
        });
        return this;
    }

    public void updateNumber(String number) {
        mInputView.updateNumber(number);
        updateKeyboard();
    }

    private void updateKeyboard() {
        mKeyboardView.update(mInputView.getNumber(), mInputView.getSelectedIndex(), mLockedOnNewEnergyType);
    }

    public static class ButtonProxyImpl {
        private final View mButton;

        public ButtonProxyImpl(View button) {
            mButton = button;
        }

        public void onNumberTypeChanged(boolean isNewEnergyType) {
            mButton.setSelected(isNewEnergyType);
        }
    }
}
