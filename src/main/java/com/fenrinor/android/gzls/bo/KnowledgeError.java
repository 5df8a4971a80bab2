/*
 * Records a reported knowledge error: the report text plus the device, user and app it came from.
 * Both constructors fill appVersion from AppUtils.getVersionName on App_.getInstance(), so the
 * application instance must exist before either constructor runs.
 */
package com.fenrinor.android.gzls.bo;

import cn.bmob.v3.BmobObject;

import com.fenrinor.android.gzls.App_;
import com.fenrinor.android.gzls.util.AppUtils;

/**
 * @description 知识科学性错误
 */
public class KnowledgeError extends BmobObject {
    /**
     * This is a separate field from the inherited objectId, and only the constructor or setId sets
     * it.
     */
    private String id;
    private String content;//问题描述
    private String app;
    private String deviceId;
    private String userId;
    private String appVersion;

    /**
     * Fixes app at "6"; id, content, deviceId and userId stay null until set.
     */
    public KnowledgeError() {
        this.app = "6";
        this.appVersion = AppUtils.getVersionName(App_.getInstance());
    }

    /**
     * Unlike the no-arg constructor, this one takes app from the caller instead of fixing it at
     * "6".
     */
    public KnowledgeError(String id, String content, String app, String deviceId, String userId) {
        this.id = id;
        this.content = content;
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

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
