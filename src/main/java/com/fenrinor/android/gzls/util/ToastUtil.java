/*
 * Static wrappers that build and show a new Toast from the given context on each call.
 */
package com.fenrinor.android.gzls.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast shortcuts. show and showShort show a short toast, showLong a long one.
 */
public class ToastUtil {

    /**
     * Same as showShort.
     */
    public static void show(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * resId is a string resource id that Toast.makeText resolves through the context.
     */
    public static void showRes(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
