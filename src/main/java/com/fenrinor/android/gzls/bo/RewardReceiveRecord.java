/*
 * Links a reward, by its rewardId string, to the device and user that received it. Both
 * constructors set app to "6", and the class only stores and returns these values.
 */
package com.fenrinor.android.gzls.bo;

import cn.bmob.v3.BmobObject;

/**
 * @description 领取记录
 */
public class RewardReceiveRecord extends BmobObject {
    private String rewardId;
    private String deviceId;
    private String userId;
    private String app;

    public RewardReceiveRecord() {
        this.app = "6";
    }

    /**
     * rewardId is a plain string, not a Reward reference, so nothing here checks that it names an
     * existing reward.
     */
    public RewardReceiveRecord(String rewardId, String deviceId, String userId) {
        this.rewardId = rewardId;
        this.deviceId = deviceId;
        this.userId = userId;
        this.app = "6";
    }

    public String getApp() {
        return app;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getRewardId() {
        return rewardId;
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

    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
