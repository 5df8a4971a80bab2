/*
 * Starts one plain thread per call to download and decode the bitmap, then hands the result to the
 * view's UI thread.
 */
package com.fenrinor.android.gzls.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads an image URL into an ImageView on a background thread. The view is cleared first, and
 * stays blank when the load fails.
 */
public class ImageLoader {

    public static void loadImage(Context context, final String url, final ImageView imageView) {
        imageView.setImageDrawable(null);
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Waits at most 5 s to connect and 10 s between reads before the load fails.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(10000);
                    InputStream is = connection.getInputStream();
                    try {
                        // decodeStream returns null for data it cannot decode, which leaves the
                        // view blank, as any other failure does.
                        bitmap = BitmapFactory.decodeStream(is);
                    } finally {
                        is.close();
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    // A failure can be seen only when DebugLog is enabled.
                    DebugLog.log("图片加载失败：" + url + " " + e);
                }
                if (bitmap != null) {
                    final Bitmap result = bitmap;
                    // The view may only be changed on the UI thread, so the bitmap is handed over
                    // through post.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(result);
                        }
                    });
                }
            }
        }.start();
    }
}
