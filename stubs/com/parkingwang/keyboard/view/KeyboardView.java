// Stand-in for the parkingwang plate keyboard's KeyboardView (not served by any registry): rows of key views built from the engine's KeyboardEntry.
package com.parkingwang.keyboard.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.parkingwang.keyboard.engine.KeyboardEngine;
import com.parkingwang.keyboard.engine.KeyboardEntry;

import java.util.ArrayList;
import java.util.List;

public class KeyboardView extends LinearLayout {
    private final KeyboardEngine mEngine = new KeyboardEngine();
    private final List<OnKeyboardChangedListener> mListeners = new ArrayList<>();

    public KeyboardView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFD8DCE0);
    }

    public KeyboardEngine getKeyboardEngine() {
        return mEngine;
    }

    public void addKeyboardChangedListener(OnKeyboardChangedListener listener) {
        mListeners.add(listener);
    }

    /** Shows the keys for field {@code index} of {@code number}. */
    public void update(String number, int index, boolean newEnergy) {
        KeyboardEntry entry = mEngine.update(number, index, newEnergy);
        removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < entry.keys.size(); i++) {
            if (i % 10 == 0) {
                row = new LinearLayout(getContext());
                addView(row);
            }
            final String key = entry.keys.get(i);
            TextView keyView = new TextView(getContext());
            keyView.setText(key);
            keyView.setGravity(Gravity.CENTER);
            keyView.setPadding(0, 20, 0, 20);
            keyView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (OnKeyboardChangedListener l : new ArrayList<>(mListeners)) {
                        if (KeyboardEngine.KEY_DELETE.equals(key)) {
                            l.onDeleteKey();
                        } else if (KeyboardEngine.KEY_OK.equals(key)) {
                            l.onConfirmKey();
                        } else {
                            l.onTextKey(key);
                        }
                    }
                }
            });
            row.addView(keyView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        for (OnKeyboardChangedListener l : mListeners) {
            l.onKeyboardChanged(entry);
        }
    }
}
