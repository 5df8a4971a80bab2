/*
 * Turns a packed ARGB color int into a six-digit uppercase RGB hex string and drops the alpha
 * channel.
 */
package com.fenrinor.android.gzls.util;

import android.graphics.Color;

/**
 * <p>Title: ColorUtils</p>
 * <p>Description: 颜色工具类</p>
 */
public class ColorUtils {

    /**
     * 将int数值类型的颜色转换为16进制的颜色
     *
     * @param color
     * @return
     */
    public static String toHexColor(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        String redString = Integer.toHexString(red);
        String greenString = Integer.toHexString(green);
        String blueString = Integer.toHexString(blue);
        // Single-digit channels are zero-padded so each takes two characters, e.g. red 10, green
        // 0, blue 255 gives "0A00FF".
        if (redString.length() == 1) {
            redString = "0" + redString;
        }
        if (greenString.length() == 1) {
            greenString = "0" + greenString;
        }
        if (blueString.length() == 1) {
            blueString = "0" + blueString;
        }
        return redString.toUpperCase() + greenString.toUpperCase() + blueString.toUpperCase();
    }
}
