/*
 * File helpers that locate, and create if needed, the music download folder on external storage
 * and check whether a path exists.
 */
package com.elvilio.lib.musicmodule.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class FileUtil {
    /**
     * 取得设备的存储卡的路径+音乐路径
     * @return String
     */
    public static String getDownloadpath(Context mContext) {
        String path = null;
        // Returns null when external storage is not mounted for writing; otherwise it makes sure
        // <root>/elvilio/music/ exists and returns that path.
        if (isExternalStorageAvailable()) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        } else {
            return null;
        }

        path = path+"elvilio/music/";

        File file = new File(path);
        file.mkdirs();
        // The built path ends with '/', so the last slash is its final character and the substring
        // returns the whole path, trailing slash included.
        int index = path.lastIndexOf("/");
        if (-1 != index) {
            return path.substring(0, index+1);
        }
        return null;
    }

    public static boolean isFileExist(String path) {
        boolean result = false;
        // Null or empty paths return false without touching the file system.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            return file.exists();
        }
        return result;
    }

    private static boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        // True only in the MEDIA_MOUNTED state, which means mounted with write access.
        if (Environment.MEDIA_MOUNTED.equals(state) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        } else {
            return false;
        }
    }
}
