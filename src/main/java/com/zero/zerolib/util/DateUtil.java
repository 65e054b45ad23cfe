/*
 * Turns the current time and file modification times into strings, using the pattern constants
 * below. getFileDate(String) wraps the path in a File and passes it to getFileDate(File). That
 * method turns lastModified into a Date and formats it with the MM/dd HH:mm pattern through
 * formatToString. getCurrentDetailDate uses the same formatter with the millisecond pattern.
 */
package com.zero.zerolib.util;

import android.annotation.SuppressLint;
import android.text.format.DateFormat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /**
     * 格式化 拼图的文件名用
     */
    public static final String FORMAT_PUZZLE_NAME = "yyyyMMddHHmmss";
    /**
     * 格式化 图片的上传时间
     */
    public static final String FORMAT_PIC_DATE = "MM/dd HH:mm";
    /**
     * 格式化 日志的记录时间
     */
    public static final String FORMAT_DETAIL_DATE = "yyyy.MM.dd HH:mm:ss.SSS";

    /**
     * 获取当前 时间
     */
    public static CharSequence getCurrentDate() {
        // Uses Android's DateFormat instead of formatToString and returns a CharSequence:
        // four-digit year, month and day, separated by dots.
        return DateFormat.format("yyyy.MM.dd", System.currentTimeMillis());
    }

    /**
     * 获取当前 时间，精确到毫秒
     */
    public static String getCurrentDetailDate() {
        return formatToString(FORMAT_DETAIL_DATE, new Date());
    }

    /**
     * 格式化 Date-->String
     *
     * @param format
     * @param date
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatToString(String format, Date date) {
        // A missing pattern or a null date returns null instead of throwing.
        if (StringUtil.isEmpty(format) || date == null) {
            return null;
        }
        // A new formatter is built on each call because SimpleDateFormat holds mutable state and
        // is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * 返回文件修改时间
     *
     * @param filePath
     */
    public static String getFileDate(String filePath) {

        // new File(null) throws NullPointerException, so a null path fails here.
        return getFileDate(new File(filePath));
    }

    /**
     * 返回文件修改时间
     *
     * @param file
     */
    public static String getFileDate(File file) {
        if (file == null) {
            return null;
        }
        // lastModified returns 0 for a missing file, which formats as the epoch in the default
        // time zone.
        Date date = new Date(file.lastModified());
        return formatToString(FORMAT_PIC_DATE, date);
    }
}
