// Stand-in for the parkingwang plate keyboard's InputView (not served by any registry): a row of 8 one-character fields, the 8th shown only for new-energy plates.
package com.parkingwang.keyboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class InputView extends LinearLayout {
    private final TextView[] mFields = new TextView[8];
    private final List<OnClickListener> mSelectedListeners = new ArrayList<>();
    private int mSelected;

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < mFields.length; i++) {
            final int index = i;
            TextView field = new TextView(context);
            field.setGravity(Gravity.CENTER);
            field.setTextSize(18);
            field.setPadding(0, 16, 0, 16);
            field.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // a field after the typed characters selects the first empty one
                    select(Math.min(index, getNumber().length()));
                    for (OnClickListener l : mSelectedListeners) {
                        l.onClick(InputView.this);
                    }
                }
            });
            addView(field, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            mFields[i] = field;
        }
        mFields[7].setVisibility(GONE);
        select(0);
    }

    /** Called when the user selects a field. */
    public void addOnFieldViewSelectedListener(OnClickListener listener) {
        mSelectedListeners.add(listener);
    }

    public String getNumber() {
        StringBuilder number = new StringBuilder();
        for (TextView field : mFields) {
            number.append(field.getText());
        }
        return number.toString();
    }

    public int getSelectedIndex() {
        return mSelected;
    }

    public void updateNumber(String number) {
        if (number.length() > 7) {
            set8thVisibility(true);
        }
        for (int i = 0; i < mFields.length; i++) {
            mFields[i].setText(i < number.length() ? String.valueOf(number.charAt(i)) : "");
        }
        select(Math.min(number.length(), fieldCount() - 1));
    }

    public void updateSelectedCharAndSelectNext(String text) {
        mFields[mSelected].setText(text);
        if (mSelected < fieldCount() - 1) {
            select(mSelected + 1);
        }
    }

    public void removeLastCharOfNumber() {
        int length = getNumber().length();
        if (length > 0) {
            mFields[length - 1].setText("");
            select(length - 1);
        }
    }

    public void set8thVisibility(boolean visible) {
        mFields[7].setVisibility(visible ? VISIBLE : GONE);
        if (!visible) {
            mFields[7].setText("");
        }
        select(Math.min(getNumber().length(), fieldCount() - 1));
    }

    private int fieldCount() {
        return mFields[7].getVisibility() == VISIBLE ? 8 : 7;
    }

    private void select(int index) {
        mSelected = index;
        for (int i = 0; i < mFields.length; i++) {
            mFields[i].setBackgroundColor(i == index ? 0xFFCCE4FF : 0xFFFFFFFF);
        }
    }
}
