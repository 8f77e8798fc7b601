/*
 * Static helpers that turn raw values into display text: bytes into lowercase hex, a byte count
 * into a KB/MB/GB string, a used/total pair into a whole percentage, and milliseconds into a
 * colon-separated clock string. A boolean check for a leading CJK ideograph sits alongside them.
 * The methods share no state, and each call builds its own formatter objects.
 */
package com.zenvaria.app.icarplayer.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class StringFormatUtil {
    /**
     * Index is a nibble value from 0 to 15, and the entry is its lowercase ASCII hex digit.
     */
    static final byte[] HEX_CHAR_TABLE = {
            (byte) '0', (byte) '1', (byte) '2', (byte) '3',
            (byte) '4', (byte) '5', (byte) '6', (byte) '7',
            (byte) '8', (byte) '9', (byte) 'a', (byte) 'b',
            (byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f'
    };

    /**
     * Writes two characters per byte, high nibble first. For example, {0x0F, (byte) 0xA0} gives
     * "0fa0" and an empty array gives "". A null array throws; if the charset lookup throws, the
     * stack trace is printed and "" is returned.
     */
    public static String getHexString(byte[] raw) {

        byte[] hex = new byte[2 * raw.length];
        int index = 0;

        for (byte b : raw) {
            // Masking makes negative bytes 0–255, so (byte) 0xA0 (-96) becomes 160 and v >>> 4
            // stays a valid index of 10.
            int v = b & 0xFF;
            hex[index++] = HEX_CHAR_TABLE[v >>> 4];
            hex[index++] = HEX_CHAR_TABLE[v & 0xF];
        }
        String result = "";
        try {
            result = new String(hex, "ASCII");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Tests only the first UTF-16 unit against the CJK Unified Ideographs range U+4E00–U+9FA5;
     * null or empty returns false.
     */
    public static boolean isChinesePrefix(String word) {
        if (word == null || word.length() == 0)
            return false;
        char first = word.charAt(0);
        if (0x4E00 <= first && first <= 0x9FA5)
            return true;
        else
            return false;
    }

    /**
     * 格式化文件大小
     *
     * @param size long
     * @return
     */
    public static String formatSize(long size) {
        DecimalFormat dfsmall = new DecimalFormat("0");
        DecimalFormat df = new DecimalFormat("0.00");
        String sizestring = "";
        // Below 1,048,576 bytes, sizes under 1,000,000 show whole KB (500,000 gives "488KB"), and
        // 1,000,000 to 1,048,575 show MB (1,000,000 gives "0.95MB"). Larger sizes show MB below 1
        // GiB (1,500,000 gives "1.43MB") and GB from there on.
        if (size / 1024.0 < 1024.0) {
            if (size / 1000.0 < 1000.0) {
                sizestring = dfsmall.format(size / 1024.0) + "KB";
            } else {
                sizestring = df.format(size / 1024.0 / 1024.0) + "MB";
            }
        } else {
            if (size / 1024.0 / 1024.0 < 1024.0)
                sizestring = df.format(size / 1024.0 / 1024.0) + "MB";
            else
                sizestring = df.format(size / 1024.0 / 1024.0 / 1024.0) + "GB";
        }
        return sizestring;

    }

    /**
     * 格式化进度文件大小
     *
     * @param size  已用
     * @param total 总大小
     * @return
     */
    public static int percentSize(long size, long total) {
        int percent = 0;
        // A zero size, a zero total, or size above total all return 0. Otherwise the percentage is
        // floored, so 1 of 3 gives 33, and any result above 100 also gives 0.
        if (size != 0 && total != 0 && size <= total) {
            double percentIntValue = (double) size / total * 100;
            DecimalFormat format = new DecimalFormat("0");
            percent = Integer.parseInt(format.format(Math
                    .floor(percentIntValue)));
            if (percent > 100) {
                return 0;
            }
        }
        return percent;
    }

    /**
     * 格式化播放时间
     *
     * @param milliSecond
     * @return String
     */
    public static String formatDuration(long milliSecond) {
        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;
        long day = 86400000;
        long month = day * 30;
        long year = month * 12;

        // Years are 360 days and months are 30 days. Each unit is taken from what the larger units
        // leave over.
        long years = milliSecond / year;
        long months = (milliSecond - (years * year)) / month;
        long days = (milliSecond - (years * year) - (months * month)) / day;
        long hour = (milliSecond - (years * year) - (months * month) - (days * day))
                / hh;
        long minute = (int) ((milliSecond - (years * year) - (months * month)
                - (days * day) - (hour * hh))
                / mi);
        long second = (milliSecond - (years * year) - (months * month)
                - (days * day) - (hour * hh) - (minute * mi))
                / ss;
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(2);
        String result = "";
        // Years, months, days and hours appear only when non-zero and are not padded, while
        // minutes and seconds always appear with two digits. So 3,725,000 ms gives "1:02:05",
        // 65,000 gives "01:05", and 90,000,000 gives "1:1:00:00".
        if (years != 0)
            result += years + ":";
        if (months != 0)
            result += months + ":";
        if (days != 0)
            result += days + ":";
        if (hour != 0)
            result += hour + ":";
        if (minute < 10)
            result += "0" + minute + ":";
        else
            result += minute + ":";

        if (second < 10)
            result += "0" + second;
        else
            result += second;
        if (TextUtils.isEmpty(result)) {
            result = "00:00";
        }
        return result;
    }
}
