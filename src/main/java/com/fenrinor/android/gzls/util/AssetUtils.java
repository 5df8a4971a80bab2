/*
 * Copies one bundled asset into a given file in 10 KB chunks and reports success as a boolean
 * instead of throwing.
 */
package com.fenrinor.android.gzls.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetUtils {

    public static boolean copyAssetToFile(Context context, File file, String asset) {
        InputStream in = null;
        FileOutputStream out = null;
        int count;
        try {
            in = context.getAssets().open(asset);
            // FileOutputStream truncates an existing file, so the target is overwritten; a failure
            // midway leaves the bytes already written and returns false.
            out = new FileOutputStream(file);
            final byte[] data = new byte[1024 * 10];
            while ((count = in.read(data)) != -1) {
                out.write(data, 0, count);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both streams are closed on success and failure alike, each in its own try, so one
            // failed close does not skip the other.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
