/*
 * Holds string and time helpers: the current time as text, names taken from URLs, URLs turned into
 * key-style strings, a file read into text, timestamps parsed into Calendars, a storage check, and
 * countdown text for a future moment. ourTime and time(String) use the same thresholds and differ
 * only in the input pattern they parse: more than a day ahead gives MM-dd HH:mm, one hour to one
 * day gives whole hours, under an hour gives minutes rounded up, and a past moment gives an
 * expired label. Both build their two-digit fields with the private time(int).
 */
package com.alvenia.jiguang.util;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class StringUtil {
    public static final String TIME_SIMPLE = "yyyy-MM-dd HH:mm:ss";
    /**
     * Shared instance used only by getCurrentTime; the parsing methods create their own formatter
     * on each call.
     */
    private static SimpleDateFormat format = new SimpleDateFormat(TIME_SIMPLE, Locale.CHINA);

    public static String getCurrentTime() {
        Date date = new Date();
        return format.format(date);
    }

    public static boolean isNullOrEmpty(String string) {
        return string == null || string.length() == 0;
    }

    /**
     * 获取url中的文件名
     */
    public static String getFileName(String url) {
        // Null or empty input throws instead of returning null.
        if (isNullOrEmpty(url))
            throw new IllegalArgumentException("parameter is null");
        String name = null;
        // With no slash, lastIndexOf gives -1, so start is 0 and the whole string is used; a
        // trailing slash makes start equal the length, and the result is null.
        int start = url.lastIndexOf('/') + 1;
        if (start < url.length()) {
            name = url.substring(start);
        }
        // Cuts at the first dot, so "a/b/img.tar.gz" gives "img".
        if (name != null && name.contains(".")) {
            name = name.substring(0, name.indexOf("."));
        }
        return name;
    }

    // 获取一个hashkey
    public static String getHashName(String url) {
        return url == null ? "NULL" : url.replaceAll("[/\\\\.:*,?]", "_").replaceAll("[_]_", "_");
    }

    /**
     * 读取文件的全部文本
     */
    public static String parseText(File file) throws IOException {
        FileInputStream inputStream = new FileInputStream(file);
        // Reads in 100 KB chunks until read returns -1; toString decodes the bytes with the
        // platform default charset.
        byte[] buffer = new byte[100 * 1024];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (true) {
            int count = inputStream.read(buffer);
            if (count == -1) {
                inputStream.close();
                return out.toString();
            }
            out.write(buffer, 0, count);
        }
    }

    /**
     * 将String型转为Calendar
     */
    public static Calendar timeToCalendar(String time) {
        // Uses the yyyy-MM-dd HH:mm:ss pattern with the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat(TIME_SIMPLE);
        Calendar calendar = Calendar.getInstance();
        try {
            Date date = sdf.parse(time);
            calendar.setTime(date);
        } catch (ParseException e) {
            //异常情况下 默认每月第一天
            e.printStackTrace();
            // When parsing fails, the calendar keeps the current moment and only its day is set to
            // 1, giving the first day of the current month at the current time of day.
            calendar.set(Calendar.DATE, 1);
        }
        return calendar;
    }

    //判断是否存在sd卡
    public static boolean hasSDCard() {
        String status = Environment.getExternalStorageState();
        // True only when the state is MEDIA_MOUNTED; states such as read-only mounted return
        // false.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    //活动时间判断
    public static String ourTime(String time) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(TIME_SIMPLE);
        Date date = sdf.parse(time);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Milliseconds until the given time; 86400000 is one day and 3600000 is one hour.
        long temp = date.getTime() - System.currentTimeMillis();
        String result;
        if (temp > 86400000) {
            result = time(calendar.get(Calendar.MONTH) + 1) + "-"
                    + time(calendar.get(Calendar.DAY_OF_MONTH)) + " "
                    + time(calendar.get(Calendar.HOUR_OF_DAY)) + ":"
                    + time(calendar.get(Calendar.MINUTE));
        } else if (temp >= 3600000 && temp <= 86400000) {
            // Integer division drops the remainder, so 5 h 59 min left shows as 5 hours.
            result = "剩余" + temp / 1000 / 60 / 60 + "小时";
        } else if (3600000 > temp && temp >= 0) {
            // Adds one minute after truncating, so 0 ms left shows 1 minute and 59 min 59 s left
            // shows 60.
            result = "剩余" + (temp / 1000 / 60 + 1) + "分钟";
        } else if (temp < 0) {
            result = "已过期";

        } else {
            result = 1 + "分钟";
        }
        return result;
    }

    // 按时间差显示的时间文字
    public static String time(String time) throws ParseException {
        // Parses the shape Date.toString produces, with a zone offset; the US locale lets English
        // day and month names parse whatever the device locale is.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        Date date = sdf.parse(time);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        long temp = date.getTime() - System.currentTimeMillis();
        String result;
        if (temp > 86400000) {
            result = time(calendar.get(Calendar.MONTH) + 1) + "-"
                    + time(calendar.get(Calendar.DAY_OF_MONTH)) + " " + time(calendar.get(Calendar.HOUR_OF_DAY)) + ":"
                    + time(calendar.get(Calendar.MINUTE));
        } else if (temp >= 3600000 && temp <= 86400000) {
            result = "剩余" + temp / 1000 / 60 / 60 + "小时";
        } else if (3600000 > temp && temp >= 0) {
            result = "剩余" + (temp / 1000 / 60 + 1) + "分钟";
        } else if (temp < 0) {
            result = "已过期";

        } else {
            result = "剩余1分钟";
        }
        return result;
    }

    /**
     * Left-pads single digits with a zero, so 7 becomes "07" while 12 stays "12".
     */
    private static String time(int time) {
        if (time < 10) {
            return "0" + time;
        } else {
            return time + "";
        }
    }


}
