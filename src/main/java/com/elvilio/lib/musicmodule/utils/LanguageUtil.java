/*
 * Reads the current resource locale and reports whether its language is Chinese.
 */
package com.elvilio.lib.musicmodule.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

public class LanguageUtil {
    public static Locale getLocale(Context context) {
        return context.getResources().getConfiguration().locale;
    }

    //判断是否是中文
    public static boolean isZh(Context context) {
        String language = getLocale(context).getLanguage();
        // For example, "zh" passes and "en" fails; an empty language counts as not Chinese.
        if (!TextUtils.isEmpty(language) && language.endsWith("zh")) {
            return true;
        }
        return false;
    }
}
