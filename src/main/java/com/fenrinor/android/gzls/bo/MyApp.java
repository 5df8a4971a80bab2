/*
 * Describes an app entry: name, description, logo file, apk string, status and an integer idx,
 * with app set to "6" by both constructors. This class never reads status or idx itself, and the
 * only logic is the description fallback.
 */
package com.fenrinor.android.gzls.bo;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;

/**
 * @description 应用
 */
public class MyApp extends BmobObject {
    private String name;
    private String desc;
    private BmobFile logo;
    private String apk;
    private String status;
    /**
     * A primitive int, so it is 0 when the no-arg constructor is used.
     */
    private int idx;
    private String app;

    public MyApp() {
        this.app = "6";
    }

    public MyApp(String name, String desc, BmobFile logo, String apk, String status, int idx) {
        this.name = name;
        this.desc = desc;
        this.logo = logo;
        this.apk = apk;
        this.status = status;
        this.idx = idx;
        this.app = "6";
    }

    public String getApk() {
        return apk;
    }

    public String getApp() {
        return app;
    }

    public String getDesc() {
        // A null, empty or whitespace-only description is replaced with the placeholder "暂无简介" and
        // written back to the field. After the first call the object itself holds the placeholder,
        // not just the returned value.
        if (this.desc==null||this.desc.trim().equals("")){
            this.desc = "暂无简介";
        }
        return desc;
    }

    public int getIdx() {
        return idx;
    }

    public BmobFile getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public void setApk(String apk) {
        this.apk = apk;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public void setLogo(BmobFile logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
