/*
 * Describes a points reward for a device and user, with a reason and an optional begin and end
 * date. equals and hashCode look only at the inherited objectId. So two Reward objects with
 * different points or reasons are equal when they share an objectId, and a set keeps only one of
 * them.
 */
package com.fenrinor.android.gzls.bo;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobDate;

/**
 * @description 奖励
 */
public class Reward extends BmobObject {
    private String deviceId;
    private BmobDate beginDate;
    private BmobDate endDate;
    private float points;
    private String reason;
    private String userId;
    private String app;

    public Reward() {
        this.app = "6";
    }

    /**
     * beginDate and endDate are left null.
     */
    public Reward(String deviceId, float points, String reason, String userId) {
        // Calling this() first sets app to "6" before the other fields are filled.
        this();
        this.deviceId = deviceId;
        this.points = points;
        this.reason = reason;
        this.userId = userId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing with getClass rather than instanceof means an instance of a subclass is never
        // equal to a plain Reward.
        if (o == null || getClass() != o.getClass()) return false;

        Reward rewardUser = (Reward) o;

        // If getObjectId() returns null on this object, this line throws NullPointerException.
        // Only compare Rewards that already carry an objectId.
        return getObjectId().equals(rewardUser.getObjectId());
    }

    public String getApp() {
        return app;
    }

    public BmobDate getBeginDate() {
        return beginDate;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public BmobDate getEndDate() {
        return endDate;
    }

    public float getPoints() {
        return points;
    }

    public String getReason() {
        return reason;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public int hashCode() {
        // Hashes the same objectId that equals compares, so equal Rewards land in the same hash
        // bucket. The same non-null objectId precondition applies.
        return getObjectId().hashCode();
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setBeginDate(BmobDate beginDate) {
        this.beginDate = beginDate;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEndDate(BmobDate endDate) {
        this.endDate = endDate;
    }

    public void setPoints(float points) {
        this.points = points;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // A date that was never set shows as null.
        return "Reward{" +
                "deviceId='" + deviceId + '\'' +
                ", beginDate='" + (beginDate == null ? null : beginDate.getDate()) + '\'' +
                ", endDate='" + (endDate == null ? null : endDate.getDate()) + '\'' +
                ", points=" + points +
                ", reason='" + reason + '\'' +
                ", userId='" + userId + '\'' +
                ", app='" + app + '\'' +
                '}';
    }
}
