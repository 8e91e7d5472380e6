// Stand-in for the com.cqxb yecall T (not served by any registry): shows a toast.
package com.cqxb.yecall.until;

import android.content.Context;
import android.widget.Toast;

public class T {

    public static void show(Context context, CharSequence message, int duration) {
        Toast.makeText(context, message, duration).show();
    }
}
