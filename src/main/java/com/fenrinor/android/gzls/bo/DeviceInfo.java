/*
 * Holds one device's VIP state and feature switches as strings. Only the exact value "1" turns a
 * check on; any other value, including null, counts as off. Both constructors set app to "6", so
 * every instance carries that tag unless setApp replaces it. PreferenceStore copies these fields
 * to and from local preferences, apart from app, and on load it takes deviceId from DeviceIdUtil.
 */
package com.fenrinor.android.gzls.bo;

import cn.bmob.v3.BmobObject;

/**
 * @description 用于存储设备信息
 */
public class DeviceInfo extends BmobObject {
    private String deviceId;
    private String vip;// 1代表VIP，其余代表非VIP
    private String vipTime;
    private String ymKp;
    private String ymCp;
    private String funcSearch;// 1代表可以使用搜索功能
    private String funcContinueStudy;// 1代表可以使用继续学习功能
    private String funcPageRead;
    private String firstUseDate;// 第一次打开APP的时间
    private String app;
    private String netTime;

    /**
     * Leaves every field but app null, so each can/is check returns false until the matching field
     * is set.
     */
    public DeviceInfo() {
        app = "6";
    }

    /**
     * Takes every field except app, which is fixed at "6". Nothing is checked, so a null argument
     * is stored as given and makes the matching check false.
     */
    public DeviceInfo(String deviceId, String vip, String vipTime, String ymKp, String ymCp, String funcSearch, String funcContinueStudy, String funcPageRead, String firstUseDate, String netTime) {
        this.deviceId = deviceId;
        this.vip = vip;
        this.vipTime = vipTime;
        this.ymKp = ymKp;
        this.ymCp = ymCp;
        this.funcSearch = funcSearch;
        this.funcContinueStudy = funcContinueStudy;
        this.funcPageRead = funcPageRead;
        this.firstUseDate = firstUseDate;
        this.netTime = netTime;
        this.app = "6";
    }

    /**
     * Writing "1".equals rather than the reverse means a null flag returns false instead of
     * throwing. Values such as "0", "", "true" or " 1" also return false.
     */
    public boolean canContinueStudy() {
        return "1".equals(funcContinueStudy);
    }

    public boolean canPageRead() {
        return "1".equals(funcPageRead);
    }

    public boolean canSearch() {
        return "1".equals(funcSearch);
    }

    public String getApp() {
        return app;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getFirstUseDate() {
        return firstUseDate;
    }

    public String getFuncContinueStudy() {
        return funcContinueStudy;
    }

    public String getFuncPageRead() {
        return funcPageRead;
    }

    public String getFuncSearch() {
        return funcSearch;
    }

    public String getNetTime() {
        return netTime;
    }

    public String getVip() {
        return vip;
    }

    public String getVipTime() {
        return vipTime;
    }

    public String getYmCp() {
        return ymCp;
    }

    public String getYmKp() {
        return ymKp;
    }

    /**
     * loadDeviceInfo defaults ymCp and ymKp to "0", so with nothing stored both isClose checks
     * return false.
     */
    public boolean isCloseYmCp() {
        return "1".equals(ymCp);
    }

    public boolean isCloseYmKp() {
        return "1".equals(ymKp);
    }

    /**
     * loadDeviceInfo defaults vip to "0", so a device with nothing saved is not VIP.
     */
    public boolean isVip() {
        return "1".equals(vip);
    }

    public void setApp(String app) {
        this.app = app;
    }
    
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFirstUseDate(String firstUseDate) {
        this.firstUseDate = firstUseDate;
    }

    public void setFuncContinueStudy(String funcContinueStudy) {
        this.funcContinueStudy = funcContinueStudy;
    }

    public void setFuncPageRead(String funcPageRead) {
        this.funcPageRead = funcPageRead;
    }

    public void setFuncSearch(String funcSearch) {
        this.funcSearch = funcSearch;
    }

    public void setNetTime(String netTime) {
        this.netTime = netTime;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setVipTime(String vipTime) {
        this.vipTime = vipTime;
    }

    public void setYmCp(String ymCp) {
        this.ymCp = ymCp;
    }

    public void setYmKp(String ymKp) {
        this.ymKp = ymKp;
    }

    @Override
    public String toString() {
        // Prints app and netTime along with the other fields, but not the objectId inherited from
        // BmobObject.
        return "DeviceInfo{" +
                "deviceId='" + deviceId + '\'' +
                ", vip='" + vip + '\'' +
                ", vipTime='" + vipTime + '\'' +
                ", ymKp='" + ymKp + '\'' +
                ", ymCp='" + ymCp + '\'' +
                ", funcSearch='" + funcSearch + '\'' +
                ", funcContinueStudy='" + funcContinueStudy + '\'' +
                ", funcPageRead='" + funcPageRead + '\'' +
                ", firstUseDate='" + firstUseDate + '\'' +
                ", app='" + app + '\'' +
                ", netTime='" + netTime + '\'' +
                '}';
    }
}
