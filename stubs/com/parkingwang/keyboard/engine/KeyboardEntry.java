// Stand-in for the parkingwang plate keyboard's KeyboardEntry (not served by any registry): the keys offered for one field of the plate.
package com.parkingwang.keyboard.engine;

import java.util.List;

public class KeyboardEntry {
    public final int selectIndex;
    public final String presetNumber;
    public final List<String> keys;

    public KeyboardEntry(int selectIndex, String presetNumber, List<String> keys) {
        this.selectIndex = selectIndex;
        this.presetNumber = presetNumber;
        this.keys = keys;
    }
}
