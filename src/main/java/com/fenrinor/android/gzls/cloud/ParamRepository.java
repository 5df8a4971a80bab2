/*
 * Keeps named parameters in local preferences, refreshed from the Bmob "Param" table by
 * syncParams. The read methods only look at preferences, so until a sync has stored a value they
 * return their defaults. isParamEnabled treats a parameter as on only when its value is exactly
 * "1".
 */
package com.fenrinor.android.gzls.cloud;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.fenrinor.android.gzls.AppBase;
import com.fenrinor.android.gzls.bo.Param;
import com.fenrinor.android.gzls.util.PrefsUtil;

import java.util.List;

public class ParamRepository {

    /**
     * Read the locally cached param value, defaulting to "0".
     */
    public static String getParam(String name) {
        // The cast expects a String, which holds for values written by syncParams; a missing name
        // yields "0".
        return (String) PrefsUtil.get(AppBase.context, name, "0");
    }

    public static String getParamOr(String name, String def) {
        return (String) PrefsUtil.get(AppBase.context, name, def);
    }

    /**
     * Sync all params for this app from cloud storage locally.
     */
    public static void syncParams(final ParamCallback paramCallback) {
        BmobQuery<Param> bq = new BmobQuery<>();
        bq.addWhereEqualTo("app", "6");
        // One query returns at most 1000 rows.
        bq.setLimit(1000);
        bq.findObjects(new FindListener<Param>() {
            @Override
            public void done(List<Param> list, BmobException e) {
                if (e == null) {
                    if (list != null) {
                        for (Param param : list) {
                            // Each param name becomes a preferences key and overwrites the earlier
                            // value; names no longer in the cloud keep their old local values.
                            PrefsUtil.put(AppBase.context, param.getName(), param.getValue());
                        }
                    }
                    if (paramCallback != null) paramCallback.onSuccess();
                } else {
                    if (paramCallback != null) paramCallback.onFailure(e.getLocalizedMessage());
                }
            }
        });
    }

    public static boolean isParamEnabled(String name) {
        // A missing name falls back to "0", so any value other than "1", missing included, reads
        // as disabled.
        return "1".equals(getParamOr(name, "0"));
    }

    public interface ParamCallback {
        void onSuccess();
        void onFailure(String msg);
    }
}
