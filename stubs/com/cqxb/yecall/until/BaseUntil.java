// Stand-in for the com.cqxb yecall BaseUntil (not served by any registry): string helper.
package com.cqxb.yecall.until;

public class BaseUntil {

    public static String stringNoNull(String s) {
        return s == null ? "" : s;
    }
}
