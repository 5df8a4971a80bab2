/*
 * A Bmob-backed feedback record holding the message text, optional contact details (qq, phone) and
 * the device and user it came from. Each instance fills appVersion when it is built, by calling
 * AppUtils.getVersionName on App_.getInstance(), so the version is not something the caller passes
 * in. Only the no-argument form gives app a default; the full form stores whatever app it is
 * given.
 */
package com.fenrinor.android.gzls.bo;

import cn.bmob.v3.BmobObject;

import com.fenrinor.android.gzls.App_;
import com.fenrinor.android.gzls.util.AppUtils;

public class Suggestion extends BmobObject {

    private String content;
    private String qq;
    private String phone;
    private String app;
    private String appVersion;
    private String deviceId;
    private String userId;

    /**
     * The no-argument form fixes app at "6"; every other field except appVersion starts as null
     * until a setter fills it.
     */
    public Suggestion() {
        super();
        this.app = "6";
        this.appVersion = AppUtils.getVersionName(App_.getInstance());
    }

    /**
     * Here app comes from the caller and is not defaulted, so passing null stores null.
     */
    public Suggestion(String content, String qq, String phone, String app, String deviceId, String userId) {
        super();
        this.content = content;
        this.qq = qq;
        this.phone = phone;
        this.app = app;
        this.deviceId = deviceId;
        this.userId = userId;
        this.appVersion = AppUtils.getVersionName(App_.getInstance());
    }

    public String getApp() {
        return app;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getContent() {
        return content;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPhone() {
        return phone;
    }

    public String getQq() {
        return qq;
    }

    public String getUserId() {
        return userId;
    }

    public void setApp(String app) {
        this.app = app;
    }

    /**
     * Replaces the version stamped by the constructor.
     */
    public void setAppVersion(String version) {
        this.appVersion = version;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
