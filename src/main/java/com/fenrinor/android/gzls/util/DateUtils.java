/*
 * Formats and reads times. It turns local timestamps into "yyyy-MM-dd HH:mm:ss" text, makes a
 * relative "time ago" label, builds today's midnight from a stored network date, and reads the
 * current time from an HTTP response's Date header.
 */
package com.fenrinor.android.gzls.util;

import android.content.Context;

import com.fenrinor.android.gzls.cloud.PreferenceStore;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils
{

    public static String getCurrentTimeString() {
        Date date = new Date();
        return formatTimestamp(date.getTime());
    }

    /**
     * 获取网络时间
     * 响应头中没有date时重试,最多重试retryCount次
     *
     * @return
     */
    public static String fetchNetworkTime(int retryCount) {
        HttpURLConnection uc = null;
        try {
            // The URL comes from the "gzls.time.url" system property, or a built-in default when
            // that property is unset.
            URL url = new URL(System.getProperty("gzls.time.url", "http://www.baidu.com"));
            uc = (HttpURLConnection) url.openConnection();
            uc.connect();
            long ld = uc.getDate();
            // getDate returns 0 when the response has no Date header. Each retry opens a fresh
            // connection, so retryCount 2 allows up to three requests before null is returned.
            if (ld == 0) {
                if (retryCount > 0) {
                    return fetchNetworkTime(retryCount - 1);
                }
                return null;
            }
            Date date = new Date(ld);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (uc != null) {
                uc.disconnect();
            }
        }
        return null;
    }

    /**
     * 将毫秒时间戳转换为相对时间
     *
     * @param timestamp
     * @return
     */
    public static String formatRelativeTime(long timestamp) {
        long duration = System.currentTimeMillis() - timestamp;
        duration /= 1000;

        // Zero is checked before the elapsed-time cases, so an unset timestamp reads as unread
        // rather than as a date.
        if (timestamp == 0) {
            return "未读";
        }
        // A future timestamp gives a negative duration and also lands here. Minutes and hours are
        // floored, e.g. 150 s gives 2 分钟前 and 7,300 s gives 2 小时前.
        if (duration < 60) {
            return "刚刚";
        } else if (duration < 60 * 60) {
            return (duration / 60) + " 分钟前";
        } else if (duration < 60 * 60 * 24) {
            return (duration / 3600) + " 小时前";
        } else {
            Date date = new Date(timestamp);
            return String.format("%tY-%tm-%td", date, date, date);
        }
    }

    /**
     * 获取今天的开始时间Date，如今天的零点，从网络时间获取
     * @return
     */
    public static Date getTodayStart(Context context) {
        String todayStart = PreferenceStore.getNetDate(context) + " 00:00:00";
        // Parsing succeeds only if the stored date is in yyyy-MM-dd form; otherwise the
        // ParseException yields null.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return format.parse(todayStart);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 毫秒时间戳转换为字符串日期时间
     *
     * @param timestamp
     * @return
     */
    public static String formatTimestamp(long timestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(timestamp);
        try {
            return dateFormat.format(date);
        } catch (Exception e) {
            return timestamp + "";
        }
    }

}
