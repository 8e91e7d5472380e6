// Stand-in for de.timroes Base64 (not served by any registry): hands on to android.util.Base64.
package de.timroes.base64;

import java.nio.charset.StandardCharsets;

public class Base64 {
    public static String encode(String data) {
        return android.util.Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
    }
}
