/*
 * A Bmob-backed record of one search term, tied to the device and user that entered it. Both
 * constructors set app to the fixed value "6", which setApp can later replace.
 */
package com.fenrinor.android.gzls.bo;

import cn.bmob.v3.BmobObject;

public class SearchKey extends BmobObject {
    private String key;

    private String deviceId;

    private String app;

    private String userId;

    public SearchKey() {
        super();
        this.app = "6";
    }

    /**
     * The argument order is key, deviceId, userId, which differs from the field order; all three
     * are Strings, so swapping two of them still compiles.
     */
    public SearchKey(String key, String deviceId, String userId) {
        super();
        this.deviceId = deviceId;
        this.key = key;
        this.userId = userId;
        this.app = "6";
    }

    public String getApp() {
        return app;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getKey() {
        return key;
    }

    public String getUserId() {
        return userId;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
