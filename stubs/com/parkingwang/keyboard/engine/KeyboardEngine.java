// Stand-in for the parkingwang plate keyboard's KeyboardEngine (not served by any registry): picks the keys for the field being typed.
package com.parkingwang.keyboard.engine;

import java.util.ArrayList;
import java.util.List;

public class KeyboardEngine {
    public static final String KEY_DELETE = "删除";
    public static final String KEY_OK = "确定";
    private static final String PROVINCES = "京津晋冀蒙辽吉黑沪苏浙皖闽赣鲁豫鄂湘粤桂琼渝川贵云藏陕甘青宁新";
    private static final String LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ";

    private boolean mHideOKKey;

    public void setHideOKKey(boolean hide) {
        mHideOKKey = hide;
    }

    /** Province first, then the city letter, then digits and letters; a normal plate may end in 挂学警港澳. */
    public KeyboardEntry update(String number, int index, boolean newEnergy) {
        String chars = index == 0 ? PROVINCES : index == 1 ? LETTERS
                : "0123456789" + LETTERS + (index == 6 && !newEnergy ? "挂学警港澳" : "");
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < chars.length(); i++) {
            keys.add(String.valueOf(chars.charAt(i)));
        }
        keys.add(KEY_DELETE);
        if (!mHideOKKey) {
            keys.add(KEY_OK);
        }
        return new KeyboardEntry(index, number, keys);
    }
}
