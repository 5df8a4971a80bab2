/*
 * Records one points transaction: order type, id and time, the channel and app name, an integer
 * status with a message, the points amount, a sign date, and the owning device and user. Both
 * constructors fix app at "6". toString prints all twelve declared fields, but not the inherited
 * objectId.
 */
package com.fenrinor.android.gzls.bo;

import cn.bmob.v3.BmobObject;

/**
 * @description 积分记录
 */
public class PointsRecord extends BmobObject {
    private String type;//订单类型
    private String orderId;//订单编号
    private String appName;
    private String channelId;//渠道编号
    /**
     * A primitive int, so like points it is 0 when the no-arg constructor is used.
     */
    private int status;//订单状态
    private String message;
    /**
     * A float keeps about seven significant digits, so values are stored approximately. For
     * example, 16777217 becomes 16777216, and 0.1 is not exact.
     */
    private float points;//积分
    /**
     * orderTime and signDate are plain strings; this class enforces no date format.
     */
    private String orderTime;//订单时间
    private String signDate;
    private String deviceId;
    private String userId;
    private String app;

    public PointsRecord() {
        this.app = "6";
    }

    /**
     * Sets all fields but app, which is fixed at "6"; no argument is validated.
     */
    public PointsRecord(String type, String orderId, String appName, String channelId, int status, String message, float points, String orderTime, String signDate, String deviceId, String userId) {
        this.type = type;
        this.orderId = orderId;
        this.appName = appName;
        this.channelId = channelId;
        this.status = status;
        this.message = message;
        this.points = points;
        this.orderTime = orderTime;
        this.signDate = signDate;
        this.deviceId = deviceId;
        this.userId = userId;
        this.app = "6";
    }

    public String getApp() {
        return app;
    }

    public String getAppName() {
        return appName;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getMessage() {
        return message;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public float getPoints() {
        return points;
    }

    public String getSignDate() {
        return signDate;
    }

    public int getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setPoints(float points) {
        this.points = points;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // status and points print without quotes because they are numbers. String fields print
        // inside quotes, so an unset one shows as 'null'.
        return "PointsRecord{" +
                "type='" + type + '\'' +
                ", orderId='" + orderId + '\'' +
                ", appName='" + appName + '\'' +
                ", channelId='" + channelId + '\'' +
                ", status=" + status +
                ", message='" + message + '\'' +
                ", points=" + points +
                ", orderTime='" + orderTime + '\'' +
                ", signDate='" + signDate + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", userId='" + userId + '\'' +
                ", app='" + app + '\'' +
                '}';
    }
}
