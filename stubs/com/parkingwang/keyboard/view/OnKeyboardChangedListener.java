// Stand-in for the parkingwang plate keyboard's OnKeyboardChangedListener (not served by any registry).
package com.parkingwang.keyboard.view;

import com.parkingwang.keyboard.engine.KeyboardEntry;

public interface OnKeyboardChangedListener {
    void onTextKey(String text);

    void onDeleteKey();

    void onConfirmKey();

    void onKeyboardChanged(KeyboardEntry entry);
}
