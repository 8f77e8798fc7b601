// Stands in for the debug log utility jar of com.common.util.log.debug (not served anywhere):
// logs a label and a byte array as hex.
package com.common.util.log.debug;

import android.util.Log;

public final class Tag {

    public static void i(String tag, byte[] data) {
        i(tag, "", data);
    }

    public static void i(String tag, String label, byte[] data) {
        Log.i(tag, label + hex(data));
    }

    static String hex(byte[] data) {
        if (data == null) return "null";
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
