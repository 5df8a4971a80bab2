package com.fenrinor.android.gzls.util;

import android.content.Context;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconDrawable;

/**
 * 图标工具类
 */
public class IconUtils {

    /**
     * 创建图标对象
     *
     * @param context Context
     * @param icon    字体图标
     * @param color   颜色值
     * @return IconDrawable
     */
    public static IconDrawable createIconDrawable(Context context, Icon icon, int color) {
        // 把字体图标变成Drawable，并设置颜色
        return new IconDrawable(context, icon).color(color);
    }

}
