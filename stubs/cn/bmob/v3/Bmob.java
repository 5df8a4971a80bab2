package cn.bmob.v3;

import android.content.Context;

/**
 * Stand-in for the Bmob SDK's entry point (hosted backend, not served): initialize only tells the
 * local store (BmobStore) which app it belongs to; the application id is accepted and not used.
 */
public class Bmob {

    public static void initialize(Context context, String appId) {
        BmobStore.init(context);
    }
}
