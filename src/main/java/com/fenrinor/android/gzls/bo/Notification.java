/*
 * Stores a message: its title and content, string idx and status values, and the device and user
 * it belongs to. Both constructors set app to "6", and the class only holds and returns values.
 */
package com.fenrinor.android.gzls.bo;

import cn.bmob.v3.BmobObject;

/**
 * @description 消息
 */
public class Notification extends BmobObject {
    private String title;
    private String content;
    private String idx;
    private String status;
    private String deviceId;
    private String userId;
    private String app;

    /**
     * Leaves every field but app null.
     */
    public Notification() {
        this.app = "6";
    }

    /**
     * Stores the arguments unchecked. idx is a String, so comparing two values as text puts "10"
     * before "9".
     */
    public Notification(String title, String content, String idx, String status, String deviceId, String userId) {
        this.title = title;
        this.content = content;
        this.idx = idx;
        this.status = status;
        this.deviceId = deviceId;
        this.userId = userId;
        this.app = "6";
    }

    public String getApp() {
        return app;
    }

    public String getContent() {
        return content;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getIdx() {
        return idx;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getUserId() {
        return userId;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
