/*
 * Reads and writes settings through PrefsUtil: a DeviceInfo snapshot, app and database version
 * strings, night mode, text scale, read mode, and colours for numbered page properties in each
 * read mode. Every method is static and takes a Context for PrefsUtil. saveDeviceInfo and
 * loadDeviceInfo share one set of keys, except deviceId, which is not saved and is taken from
 * DeviceIdUtil on load. getPropertyColor and setPropertyColor map the same property numbers to the
 * same key names with the read mode appended. getBackgroundColor reads saved colours only for read
 * modes 4 to 6.
 */
package com.fenrinor.android.gzls.cloud;

import android.content.Context;

import com.fenrinor.android.gzls.bo.DeviceInfo;
import com.fenrinor.android.gzls.util.DeviceIdUtil;
import com.fenrinor.android.gzls.util.PrefsUtil;

public class PreferenceStore {

    /**
     * Saves every field except deviceId and app. On load, deviceId comes from DeviceIdUtil and app
     * from the DeviceInfo constructor.
     */
    public static void saveDeviceInfo(Context ctx, DeviceInfo deviceInfo) {
        PrefsUtil.put(ctx, "pres_obj_id", deviceInfo.getObjectId());
        PrefsUtil.put(ctx, "pres_first_use_date", deviceInfo.getFirstUseDate());
        PrefsUtil.put(ctx, "pres_vip", deviceInfo.getVip());
        PrefsUtil.put(ctx, "pres_vip_time", deviceInfo.getVipTime());
        PrefsUtil.put(ctx, "pres_ym_kp", deviceInfo.getYmKp());
        PrefsUtil.put(ctx, "pres_ym_cp", deviceInfo.getYmCp());
        PrefsUtil.put(ctx, "pres_func_search", deviceInfo.getFuncSearch());
        PrefsUtil.put(ctx, "pres_func_continue_study", deviceInfo.getFuncContinueStudy());
        PrefsUtil.put(ctx, "pres_func_page_read", deviceInfo.getFuncPageRead());
        PrefsUtil.put(ctx, "pres_net_time", deviceInfo.getNetTime());
    }

    public static DeviceInfo loadDeviceInfo(Context ctx) {
        // Each cast assumes the key holds a String, as saveDeviceInfo writes it; a value of
        // another type under these keys would throw ClassCastException.
        String objectId = (String) PrefsUtil.get(ctx, "pres_obj_id", "");
        String firstUseDate = (String) PrefsUtil.get(ctx, "pres_first_use_date", "");
        // Flag keys default to "0", so a device with nothing saved is non-VIP, has every feature
        // off and both isClose checks false. Date and time keys default to empty strings.
        String vip = (String) PrefsUtil.get(ctx, "pres_vip", "0");
        String vipTime = (String) PrefsUtil.get(ctx, "pres_vip_time", "");
        String ymKp = (String) PrefsUtil.get(ctx, "pres_ym_kp", "0");
        String ymCp = (String) PrefsUtil.get(ctx, "pres_ym_cp", "0");
        String funcSearch = (String) PrefsUtil.get(ctx, "pres_func_search", "0");
        String funcContinueStudy = (String) PrefsUtil.get(ctx, "pres_func_continue_study", "0");
        String funcPageRead = (String) PrefsUtil.get(ctx, "pres_func_page_read", "0");
        String netTime = (String) PrefsUtil.get(ctx, "pres_net_time", "");
        DeviceInfo deviceInfo = new DeviceInfo(DeviceIdUtil.getDeviceId(ctx), vip, vipTime, ymKp, ymCp, funcSearch, funcContinueStudy, funcPageRead,
                firstUseDate, netTime);
        // With nothing saved, objectId is set to the empty default rather than left null.
        deviceInfo.setObjectId(objectId);
        return deviceInfo;
    }


    public static String getAppVersion(Context ctx) {
        // Defaults to "1" when no version was stored, whereas the database version defaults to an
        // empty string.
        return (String) PrefsUtil.get(ctx, "app_version", "1");
    }

    public static void setAppVersion(Context ctx, String appVersion) {
        PrefsUtil.put(ctx, "app_version", appVersion);
    }

    public static String getDbVersion(Context ctx) {
        return (String) PrefsUtil.get(ctx, "db_version", "");
    }

    public static void setDbVersion(Context ctx, String version) {
        PrefsUtil.put(ctx, "db_version", version);
    }

    public static boolean isNightMode(Context ctx) {
        // The cast unboxes the stored value, so this key must hold a Boolean.
        return (boolean) PrefsUtil.get(ctx, "pres_night", false);
    }

    public static void setNightMode(Context ctx, boolean night) {
        PrefsUtil.put(ctx, "pres_night", night);
    }

    public static int getScale(Context ctx) {
        // The default scale is 100 times the display density rounded to a whole number. For
        // example, density 2.75 rounds to 3 and gives 300, and density 1.5 rounds to 2 and gives
        // 200.
        int dm = Math.round(ctx.getResources().getDisplayMetrics().density);
        return (int) PrefsUtil.get(ctx, "pres_scale", 100 * dm);
    }

    public static void setScale(Context ctx, int scale) {
        PrefsUtil.put(ctx, "pres_scale", scale);
    }

    public static int getReadMode(Context ctx) {
        // getPropertyColor gives modes 1 and 2 their own defaults and treats any other mode like
        // mode 3. getBackgroundColor recognises modes 1 to 6.
        return (int) PrefsUtil.get(ctx, "pres_read_mode", 1);
    }

    public static void setReadMode(Context ctx, int mode) {
        PrefsUtil.put(ctx, "pres_read_mode", mode);
    }

    // 按属性编号(1-14)和阅读模式读取颜色，未保存时返回默认颜色
    public static int getPropertyColor(Context ctx, int property, int readMode) {
        String name;
        Integer defaultValue;
        // Each case builds the key from a property prefix plus the read mode. For example,
        // property 5 in mode 2 reads "pres_cp_prop_content2" with default 0xFFFFFF. Mode 4 falls
        // into the else branches, so it gets mode 3's defaults but its own key.
        switch (property) {
            case 9:
                name = "pres_cp_prop_background" + readMode;
                if (readMode == 1) {
                    // Most defaults here are written as 0xRRGGBB with a zero top byte, while case
                    // 10 puts 0xFF in the top byte, e.g. 0xFF3762AC.
                    defaultValue = 0xF6F9FF;
                } else if (readMode == 2) {
                    defaultValue = 0x314568;
                } else {
                    defaultValue = 0x76B87D;
                }
                break;
            case 10:
                name = "pres_cp_prop_status_bar" + readMode;
                if (readMode == 1) {
                    defaultValue = 0xFF3762AC;
                } else if (readMode == 2) {
                    defaultValue = 0xFF273A5C;
                } else {
                    defaultValue = 0xFF4F7C54;
                }
                break;
            case 1:
                name = "pres_cp_prop_title" + readMode;
                defaultValue = 0xFFFFFF;
                break;
            case 2:
                name = "pres_cp_prop_grade" + readMode;
                if (readMode == 2) {
                    defaultValue = 0xFFFFFF;
                } else {
                    defaultValue = 0x999999;
                }
                break;
            case 3:
                name = "pres_cp_prop_subject" + readMode;
                if (readMode == 2) {
                    defaultValue = 0x3CB89D;
                } else {
                    defaultValue = 0x999999;
                }
                break;
            case 4:
                name = "pres_cp_prop_words" + readMode;
                defaultValue = 0x999999;
                break;
            case 5:
                name = "pres_cp_prop_content" + readMode;
                if (readMode == 1) {
                    defaultValue = 0x000000;
                } else if (readMode == 2) {
                    defaultValue = 0xFFFFFF;
                } else {
                    defaultValue = 0x234D27;
                }
                break;
            case 6:
                name = "pres_cp_prop_wave" + readMode;
                if (readMode == 2) {
                    defaultValue = 0xFFE350;
                } else {
                    defaultValue = 0xE24D55;
                }
                break;
            case 12:
                name = "pres_cp_prop_prop_bg" + readMode;
                defaultValue = readMode == 1 ? 0xFFFFFF :
                        (readMode == 2 ? 0x536786 : 0xCCE8CF);
                break;
            case 14:
                name = "pres_cp_prop_comment_bg" + readMode;
                if (readMode == 1) {
                    defaultValue = 0xF6F9FF;
                } else if (readMode == 2) {
                    defaultValue = 0x314568;
                } else {
                    defaultValue = 0x76B87D;
                }
                break;
            case 8:
                name = "pres_cp_prop_comment" + readMode;
                if (readMode == 1) {
                    defaultValue = 0x666666;
                } else if (readMode == 2) {
                    defaultValue = 0x999999;
                } else {
                    defaultValue = 0xFFFFFF;
                }
                break;
            case 13:
                name = "pres_cp_prop_content_bg" + readMode;
                defaultValue = readMode == 1 ? 0xFFFFFF :
                        (readMode == 2 ? 0x536786 : 0xCCE8CF);
                break;
            case 7:
                name = "pres_cp_prop_comment_title" + readMode;
                defaultValue = readMode == 1 ? 0x426AF2 : 0xFDEA86;
                break;
            case 11:
                name = "pres_cp_prop_title_bg" + readMode;
                if (readMode == 1) {
                    defaultValue = 0x5392FF;
                } else if (readMode == 2) {
                    defaultValue = 0x3B5689;
                } else {
                    defaultValue = 0x76B87D;
                }
                break;
            default:
                // Property numbers outside 1 to 14 return 0 without reading preferences.
                return 0;
        }
        // The Integer default is passed to PrefsUtil.get, and the result is unboxed back to int,
        // so the stored value must be an Integer.
        return (int) PrefsUtil.get(ctx, name, defaultValue);
    }

    /**
     * Modes 1 to 3 return fixed colours without reading preferences. Modes 4 to 6 read the saved
     * background of modes 1 to 3 respectively. For example, mode 5 reads
     * "pres_cp_prop_background2" with default 0x314568, the key that setPropertyColor writes for
     * property 9 in mode 2.
     */
    public static int getBackgroundColor(Context ctx) {
        int readMode = getReadMode(ctx);
        String name = "";
        int color = 0;
        switch (readMode) {
            case 1:
                return 0xF6F9FF;
            case 2:
                return 0x314568;
            case 3:
                return 0x76B87D;
            case 4:
                name = "pres_cp_prop_background1";
                color = 0xF6F9FF;
                break;
            case 5:
                name = "pres_cp_prop_background2";
                color = 0x314568;
                break;
            case 6:
                name = "pres_cp_prop_background3";
                color = 0x76B87D;
                break;
        }
        // An empty name means the read mode matched no case, so any mode outside 1 to 6 gives 0.
        if (name.isEmpty()) {
            return 0;
        }
        return (int) PrefsUtil.get(ctx, name, color);
    }

    /**
     * Writes to the same key that getPropertyColor reads for this property and mode, so a colour
     * saved here replaces that default. Unknown property numbers write nothing.
     */
    public static void setPropertyColor(Context ctx, int color, int property, int readMode) {
        String name;
        switch (property) {
            case 9:
                name = "pres_cp_prop_background" + readMode;
                break;
            case 1:
                name = "pres_cp_prop_title" + readMode;
                break;
            case 2:
                name = "pres_cp_prop_grade" + readMode;
                break;
            case 3:
                name = "pres_cp_prop_subject" + readMode;
                break;
            case 4:
                name = "pres_cp_prop_words" + readMode;
                break;
            case 5:
                name = "pres_cp_prop_content" + readMode;
                break;
            case 6:
                name = "pres_cp_prop_wave" + readMode;
                break;
            case 12:
                name = "pres_cp_prop_prop_bg" + readMode;
                break;
            case 14:
                name = "pres_cp_prop_comment_bg" + readMode;
                break;
            case 8:
                name = "pres_cp_prop_comment" + readMode;
                break;
            case 13:
                name = "pres_cp_prop_content_bg" + readMode;
                break;
            case 7:
                name = "pres_cp_prop_comment_title" + readMode;
                break;
            case 10:
                name = "pres_cp_prop_status_bar" + readMode;
                break;
            case 11:
                name = "pres_cp_prop_title_bg" + readMode;
                break;
            default:
                return;
        }
        PrefsUtil.put(ctx, name, color);
    }

    /**
     * pres_net_date is a separate key from pres_net_time, which belongs to the DeviceInfo
     * snapshot.
     */
    public static void setNetDate(Context ctx, String netDate) {
        PrefsUtil.put(ctx, "pres_net_date", netDate);
    }

    public static String getNetDate(Context ctx) {
        // Returns an empty string when no date was stored.
        return (String) PrefsUtil.get(ctx, "pres_net_date", "");
    }
}
