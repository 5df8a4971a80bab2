/*
 * Decides whether ads may run and forwards requests to the cdc.sed.yff classes. Each path checks
 * remote switches from ParamRepository, and the show paths also check per-device flags from the
 * stored DeviceInfo. checkAdDue sets adDue by comparing the first-use date with the network date.
 * initAds calls checkAdDue, so it should run before showSplash or showInterstitialAd, which return
 * early while adDue is false. loadSplash should run before showSplash, because it builds the
 * splash object that showSplash passes on. isTrialValid uses the same date arithmetic against a
 * separate trial length.
 */
package com.fenrinor.android.gzls.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import cdc.sed.yff.b.b.c_2;
import cdc.sed.yff.b.b.d;
import cdc.sed.yff.c.b_2;

import com.fenrinor.android.gzls.cloud.ParamRepository;
import com.fenrinor.android.gzls.cloud.PreferenceStore;
import com.fenrinor.android.gzls.bo.DeviceInfo;
import com.fenrinor.android.gzls.util.DeviceIdUtil;
import com.fenrinor.android.gzls.util.DebugLog;
import com.fenrinor.android.gzls.util.OrderSyncService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class AdManager {
    private static AdManager instance;
    private Context context;
    private cdc.sed.yff.b.b.a_2 splashAd;
    private boolean adDue;

    private AdManager() {
    }

    /**
     * Lazily created singleton. Each call replaces the stored context with the caller's, so every
     * holder of the instance then works with the most recent context.
     */
    public static AdManager getInstance(Context context) {
        if(instance == null) {
            instance = new AdManager();
        }
        instance.context = context;
        return instance;
    }

    /**
     * Both dates are day strings padded to midnight, so only whole days count. Example: with
     * ad_delay_days 3 and first use three days before the network date, the gap is 3*86400000 ms,
     * which equals the threshold, so adDue becomes true; a two-day gap gives false. A missing
     * network date or an unparsable date leaves adDue false. A non-numeric ad_delay_days throws
     * NumberFormatException, because only ParseException is caught.
     */
    public void checkAdDue() {
        String now = PreferenceStore.getNetDate(context);
        if(TextUtils.isEmpty(now)) {
            DebugLog.log("确定日期失败");
            adDue = false;
            return;
        }
        int min = Integer.parseInt(ParamRepository.getParamOr("ad_delay_days", "0"));
        //获取首次启动日期
        String cp = PreferenceStore.loadDeviceInfo(context).getFirstUseDate();
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date cpDate = df.parse(cp + " 00:00:00");
            Date nowDate = df.parse(now + " 00:00:00");
            // The 24L forces long arithmetic, so large day counts cannot overflow int when
            // converted to milliseconds.
            if(nowDate.getTime() - cpDate.getTime() >= min * 24L * 60 * 60 * 1000) {
                DebugLog.log("AD到期");
                adDue = true;
            } else if(nowDate.getTime() - cpDate.getTime() < min * 24L * 60 * 60 * 1000) {
                DebugLog.log("AD未到期");
                adDue = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            DebugLog.log("AD未到期");
            adDue = false;
        }
    }

    /**
     * Runs only when both 'youmi_switch' and 'ym_wall_switch' are on. The prompt text uses the
     * 'points_name' parameter, falling back to 米币. It registers a callback that starts a sync with
     * 10 when invoked, and also starts a sync with 100 immediately.
     */
    public void showOfferWall(Activity activity) {
        if(ParamRepository.isParamEnabled("youmi_switch")
                && ParamRepository.isParamEnabled("ym_wall_switch")) {
            cdc.sed.yff.c.a_2.a(activity).a("完成任务，获取" + ParamRepository.getParamOr("points_name", "米币"));
            b_2.a(activity).a(new cdc.sed.yff.a.a_2() {
                @Override
                public void a(Context context) {
                    //启动一个同步任务
                    OrderSyncService.startSync(context, 10);
                }
            });
            OrderSyncService.startSync(activity, 100);
        }
    }

    /**
     * onComplete is called only from the listener's b() hook. If the device is VIP, the device
     * flag is set, adDue is false, a switch is off or the random draw misses, callback is never
     * called, so callers must not wait on it.
     */
    public void showInterstitialAd(final Callback callback) {
        DeviceInfo device = PreferenceStore.loadDeviceInfo(context);
        if(device.isVip()) { return; }
        //如果禁用插屏广告，则直接返回
        if(device.isCloseYmCp()) {
            return;
        }
        //如果广告未到期，则直接返回
        if(!adDue) {
            return;
        }
        String rate = ParamRepository.getParam("youmi_cp_rate");
        if(ParamRepository.isParamEnabled("youmi_switch")
                && ParamRepository.isParamEnabled("youmi_cp_switch")) {
            //根据频率设置，确定是否显示插屏广告
            int r;
            try {
                r = Integer.parseInt(rate);
                // Out-of-range or unparsable rates fall back to 5.
                if(r < 1 || r > 10) {
                    r = 5;
                }
            } catch(Exception e) {
                r = 5;
            }
            int n;
            // Maps the rate r to n = 11 - r. The ad shows with chance 1/n: rate 1 gives one time
            // in ten, rate 5 one in six, and rate 10 every time.
            switch(r) {
                case 1:
                    n = 10; break;
                case 2:
                    n = 9; break;
                case 3:
                    n = 8; break;
                case 4:
                    n = 7; break;
                case 5:
                    n = 6; break;
                case 6:
                    n = 5; break;
                case 7:
                    n = 4; break;
                case 8:
                    n = 3; break;
                case 9:
                    n = 2; break;
                case 10:
                    n = 1; break;
                default:
                    n = 5;
            }
            // nextInt(n) returns 0..n-1, so i == 0 has chance 1/n; for example, rate 7 gives n = 4
            // and a 25% chance.
            int i = new Random().nextInt(n);
            if(i == 0) {
                c_2.a(context).a(context, new cdc.sed.yff.b.b.b_2() {
                    @Override
                    public void a() {

                    }

                    @Override
                    public void b() {
                        if (callback != null) { callback.onComplete(); }
                    }

                    @Override
                    public void a(boolean b) {

                    }

                    @Override
                    public void a(int i) {

                    }
                });
            }
        }
    }

	/**
	 * Builds the splash object only when 'youmi_switch' and 'youmi_kp_switch' are both on.
	 * Otherwise splashAd keeps its earlier value, which is null if it was never built.
	 */
	public void loadSplash(Class homeClass, ViewGroup splashHolder) {
        if(ParamRepository.isParamEnabled("youmi_switch")
                && ParamRepository.isParamEnabled("youmi_kp_switch")) {
            splashAd = new cdc.sed.yff.b.b.a_2();
            splashAd.a(true);
            splashAd.a(homeClass);
            splashAd.a(splashHolder);
        }
    }

    public boolean spendPoints(float amount) {
        return cdc.sed.yff.c.c_2.a(context).b(amount);
    }

    /**
     * Returns true when the request was passed on, not when anything was confirmed as displayed. A
     * VIP device, the device's splash flag, adDue false or a switch turned off each give false.
     */
    public boolean showSplash(ViewGroup splashHolder) {
        DeviceInfo device = PreferenceStore.loadDeviceInfo(context);
        if(device.isVip()) { return false; }
        //如果禁用开屏广告，则直接返回
        if(device.isCloseYmKp()) {
            return false;
        }
        //如果广告未到期，则直接返回
        if(!adDue) {
            return false;
        }
        if(ParamRepository.isParamEnabled("youmi_switch")
                && ParamRepository.isParamEnabled("youmi_kp_switch")) {
            if(splashHolder != null) {
                // Clears any previous content from the holder before the request is handed over.
                splashHolder.removeAllViews();
            }
            // splashAd comes only from loadSplash, so it is null here unless loadSplash ran first.
            c_2.a(context).a(context, splashAd, new cdc.sed.yff.b.b.b_2() {
                @Override
                public void a() {

                }

                @Override
                public void b() {

                }

                @Override
                public void a(boolean b) {

                }

                @Override
                public void a(int i) {

                }
            });
            return true;
        }
        return false;
    }

	public boolean earnPoints(float amount) {
        return cdc.sed.yff.c.c_2.a(context).a(amount);
    }

    /**
     * checkAdDue runs first so adDue reflects the current dates before any show call. The wall
     * setup steps run only when 'ym_wall_switch' is also on.
     */
    public void initAds() {
        checkAdDue();
        if(ParamRepository.isParamEnabled("youmi_switch")) {
            cdc.sed.yff.a_2.a(context)
                    .a("YOUR_APP_ID", "YOUR_APP_SECRET", false);
            if(ParamRepository.isParamEnabled("ym_wall_switch")) {
                b_2.a(context).a(true);
                b_2.a(context).a(DeviceIdUtil.getDeviceId(context) + "@6");
                b_2.a(context).a();
            }
        }
    }

    /**
     * Runs when the master switch and either the splash or the interstitial switch are on. Its
     * listener ignores both callbacks.
     */
    public void preloadInterstitialAd() {
        if(ParamRepository.isParamEnabled("youmi_switch")
                && (ParamRepository.isParamEnabled("youmi_kp_switch")
                    || ParamRepository.isParamEnabled("youmi_cp_switch"))) {
            c_2.a(context).a(new d() {
                @Override
                public void a() {

                }

                @Override
                public void a(int i) {

                }
            });
        }
    }

    public float getPoints() {
        return cdc.sed.yff.c.c_2.a(context).a();
    }

    /**
     * Unlike showInterstitialAd, this method and hideInterstitial check only the two switches, not
     * VIP status, device flags or adDue.
     */
    public void showInterstitial() {
        if(ParamRepository.isParamEnabled("youmi_switch")
                && ParamRepository.isParamEnabled("youmi_cp_switch")) {
            c_2.a(context).a();
        }
    }

    public void hideInterstitial() {
        if(ParamRepository.isParamEnabled("youmi_switch")
                && ParamRepository.isParamEnabled("youmi_cp_switch")) {
            c_2.a(context).b();
        }
    }

    public void pauseAds() {
        if(ParamRepository.isParamEnabled("youmi_switch")
                && (ParamRepository.isParamEnabled("youmi_kp_switch")
                    || ParamRepository.isParamEnabled("youmi_cp_switch"))) {
            c_2.a(context).c();
        }
    }

    /**
     * The wall part is released only under 'ym_wall_switch', which matches the condition in
     * initAds.
     */
    public void destroyAds() {
        if(ParamRepository.isParamEnabled("youmi_switch")) {
            if(ParamRepository.isParamEnabled("youmi_kp_switch")
                    || ParamRepository.isParamEnabled("youmi_cp_switch")) {
                c_2.a(context).d();
            }
            if(ParamRepository.isParamEnabled("ym_wall_switch")) {
                b_2.a(context).b();
            }
        }
    }

    public boolean isAdDue() {
        return adDue;
    }

    /**
     * Defaults the opposite way to checkAdDue: a missing or unparsable date counts as still in
     * trial. Example: with func_trial_days 7 and the network date seven days after first use, the
     * gap equals 7*86400000 ms, so the method returns false. A value of 0 ends the trial on the
     * first day.
     */
    public boolean isTrialValid() {
        String now = PreferenceStore.getNetDate(context);
        if(TextUtils.isEmpty(now)) {
            DebugLog.log("确定日期失败");
            return true;
        }
        long max = Integer.parseInt(ParamRepository.getParamOr("func_trial_days", "0"));
        //获取首次启动日期
        String cp = PreferenceStore.loadDeviceInfo(context).getFirstUseDate();
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date cpDate = df.parse(cp + " 00:00:00");
            Date nowDate = df.parse(now + " 00:00:00");
            if(nowDate.getTime() - cpDate.getTime() >= max * 24 * 60 * 60 * 1000) {
                DebugLog.log("试用到期");
                return false;
            } else if(nowDate.getTime() - cpDate.getTime() < max * 24 * 60 * 60 * 1000) {
                DebugLog.log("试用未到期");
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            DebugLog.log("试用未到期");
            return true;
        }
        return true;
    }

    /**
     * Notified only when showInterstitialAd's listener reaches its b() hook.
     */
    public interface Callback {
        void onComplete();
    }
}
