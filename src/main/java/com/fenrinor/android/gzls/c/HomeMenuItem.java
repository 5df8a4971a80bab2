package com.fenrinor.android.gzls.c;

/**
 * One entry of the home menu: an icon (Iconify text), a title, and the activity it opens (null
 * for entries the home screen handles itself).
 */
public class HomeMenuItem {

    private String icon;

    private String title;

    private Class<?> activityClass;

    public HomeMenuItem(String icon, String title, Class<?> activityClass) {
        this.icon = icon;
        this.title = title;
        this.activityClass = activityClass;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public Class<?> getActivityClass() {
        return activityClass;
    }
}
