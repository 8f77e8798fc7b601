package com.elvilio.lib.musicmodule.utils;

import android.content.Context;

/**
 * Finds the host's resource ids by name in its R classes.
 */
public class ReflectUtil {

    /** The inner class R$inner of the package, or null. */
    public static Class<?> findClassInR(String packageName, String inner) {
        try {
            return Class.forName(packageName + ".R$" + inner);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** The static int field of the R inner class, or 0 when the class or the field is missing. */
    public static int getIntInClassR(Context context, Class<?> rInner, String field) {
        if (rInner == null) {
            return 0;
        }
        try {
            return rInner.getField(field).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }
}
