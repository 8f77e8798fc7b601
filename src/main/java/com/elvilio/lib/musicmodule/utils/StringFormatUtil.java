/*
 * Formatting helpers for durations in milliseconds, byte sizes and whole percentages.
 */
package com.elvilio.lib.musicmodule.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class StringFormatUtil {
    /**
     * 将总毫秒数转换为“小时:分钟:秒数”格式
     */
    public static String formatDuration(long duration) {
        // Unit sizes in milliseconds; a month counts as 30 days and a year as 12 such months, so
        // 360 days.
        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;
        long dd = 24 * 60 * 60 * 1000;
        long mm = dd * 30;
        long yy = mm * 12;
        long year = duration / yy;
        long month = (duration - (year * yy)) / mm;
        long date = (duration - (year * yy) - (month * mm)) / dd;
        long hour = (duration - (year * yy) - (month * mm) - (date * dd)) / hh;
        long minute = (int) ((duration - (year * yy) - (month * mm)
                - (date * dd) - (hh * hour)) / mi);
        long second = (duration - (year * yy) - (month * mm)
                - (date * dd) - (hh * hour) - (mi * minute)) / ss;
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(2);
        String strDuration = "";
        // Year, month, day and hour appear only when nonzero and are not zero-padded, while
        // minutes and seconds always appear, padded to two digits: 3,725,000 ms gives "1:02:05"
        // and 65,000 ms gives "01:05".
        if (year != 0) {
            strDuration += year + ":";
        }

        if (month != 0) {
            strDuration += month + ":";
        }

        if (date != 0) {
            strDuration += date + ":";
        }

        if (hour != 0) {
            strDuration += hour + ":";
        }

        if (minute < 10) {
            strDuration += "0" + minute + ":";
        } else {
            strDuration += minute + ":";
        }

        if (second < 10) {
            strDuration += "0" + second;
        } else {
            strDuration += second;
        }

        if (TextUtils.isEmpty(strDuration)) {
            strDuration = "00:00";
        }

        return strDuration;
    }

    public static String formatSize(long temssize){
        DecimalFormat df = new DecimalFormat("0.00");
        DecimalFormat dfsmall = new DecimalFormat("0");

        String sizestring;
        // Below 1,048,576 bytes, values under 1,000,000 print as whole KB (512,000 gives "500KB")
        // and the rest as MB with two decimals (1,020,000 gives "0.97MB"). Larger sizes print as
        // MB below 1024 MB and as GB above that; digit symbols follow the default locale.
        if (temssize/1024.0 < 1024.0){
            if (temssize/1000.0 < 1000.0){
                sizestring = dfsmall.format(temssize/1024.0) + "KB";
            }else {
                sizestring = df.format(temssize/(1024.0*1024.0)) + "MB";
            }
        }else if (temssize/(1024.0*1024.0) < 1024.0){
            sizestring = df.format(temssize/(1024.0*1024.0)) + "MB";
        }else {
            sizestring = df.format(temssize/(1024.0*1024.0*1024.0)) + "GB";
        }

        return sizestring;
    }

    public static int percentSize(long used,long total){
        double realPercent = 0.0;
        // Returns 0 when either value is 0 or when used exceeds total; otherwise the percentage is
        // floored, so 1 of 3 gives 33 and 2 of 3 gives 66.
        if (used==0||total==0||(used>total)){
            return 0;
        }else{
            realPercent = used/(double)total*100 ;
        }
        DecimalFormat df = new DecimalFormat("0");
        int percent = Integer.parseInt(df.format(Math.floor(realPercent)));
        if (percent>100){
            percent = 0;
        }
        return percent;

    }
}
