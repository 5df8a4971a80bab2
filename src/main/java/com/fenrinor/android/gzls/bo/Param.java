package com.fenrinor.android.gzls.bo;

import cn.bmob.v3.BmobObject;

/**
 * A remote setting (table Param): a name and its value, for one app ("6"). Written by the back
 * office only; the app reads them all once per launch.
 */
public class Param extends BmobObject {
    private String name;
    private String value;
    private String app;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getApp() {
        return app;
    }
}
