/*
 * Runs the startup chain that decides whether the app may open its main screen. With a network
 * connection, startup begins the Bmob client and a parameter sync, whose result comes back through
 * onSuccess or onFailure. Success continues in order through permissions, service-closure checks,
 * device registration, ads, two order syncs, a points reset from the cloud and local database
 * checks. The last step launches MainActivity_ after at least one second has passed. Each failure
 * shows a dialog whose button finishes the activity, and an offline VIP device skips straight to
 * the closure check and launch.
 */
package com.fenrinor.android.gzls.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.exception.BmobException;

import com.umeng.commonsdk.UMConfigure;
import com.fenrinor.android.gzls.R;
import com.fenrinor.android.gzls.ad.AdManager;
import com.fenrinor.android.gzls.bo.DeviceInfo;
import com.fenrinor.android.gzls.bo.PointsRecord;
import com.fenrinor.android.gzls.cloud.CloudRepository;
import com.fenrinor.android.gzls.cloud.KnowledgeDatabase;
import com.fenrinor.android.gzls.cloud.OrderApi;
import com.fenrinor.android.gzls.cloud.ParamRepository;
import com.fenrinor.android.gzls.cloud.ParamRepository.ParamCallback;
import com.fenrinor.android.gzls.cloud.PreferenceStore;
import com.fenrinor.android.gzls.cloud.ServerErrorHandler;
import com.fenrinor.android.gzls.cloud.EventBus;
import com.fenrinor.android.gzls.dto.PayOrder;
import com.fenrinor.android.gzls.dto.ResponsePayOrders;
import com.fenrinor.android.gzls.d.OrdersSyncedEvent;
import com.fenrinor.android.gzls.util.AppUtils;
import com.fenrinor.android.gzls.util.DateUtils;
import com.fenrinor.android.gzls.util.DebugLog;
import com.fenrinor.android.gzls.util.DeviceIdUtil;
import com.fenrinor.android.gzls.util.DialogUtils;
import com.fenrinor.android.gzls.util.LoginChecker;
import com.fenrinor.android.gzls.util.NotificationHelper;
import com.fenrinor.android.gzls.util.OrderPrefs;
import com.fenrinor.android.gzls.util.OrderSyncService;
import com.fenrinor.android.gzls.util.PayHelper;
import com.fenrinor.android.gzls.util.PermissionHelper;
import com.fenrinor.android.gzls.util.PermissionHelper.PermissionCallback;
import com.fenrinor.android.gzls.util.PrefsUtil;
import com.fenrinor.android.gzls.util.StringUtils;
import com.fenrinor.android.gzls.util.ToastUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.Date;
import java.util.List;

@EActivity(R.layout.activity_splash)
public class SplashActivity extends AppCompatActivity implements ParamCallback {
    @Bean
    protected EventBus busRegistrar;

    @ViewById
    TextView versionText;

    @Bean
    OrderApi payApi;

    @Bean
    ServerErrorHandler errorHandler;

    @ViewById
    LinearLayout adContainer;

    /**
     * Loaded from preferences in initView and used only offline, where a VIP device may start
     * without any server contact.
     */
    DeviceInfo deviceInfo;
    private Handler handler;
    /**
     * Set in initView and read by scheduleFinish, so the splash stays up for at least one second
     * from this moment.
     */
    private long startTime;
    private long elapsedTime;
    private PermissionHelper permissionHelper;

    /**
     * Posted on the bus once the order sync started in syncYoumiOrders completes, which hands the
     * chain on to the second order sync.
     */
    @com.squareup.otto.Subscribe
    public void onSyncOrdersCompleted(OrdersSyncedEvent event) {
        syncWanpuOrders();
    }

    /**
     * Finishes the splash before starting the main screen, so pressing back from the main screen
     * does not return here.
     */
    private Runnable launchMainRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
            MainActivity_.intentBuilder(SplashActivity.this).start();
        }
    };

    /**
     * Called when ParamRepository.syncParams succeeds, so every ParamRepository lookup later in
     * the chain reads freshly synced values.
     */
    @Override
    public void onSuccess() {
        DebugLog.enabled = ParamRepository.isParamEnabled("debug");
        requestPermissions();
    }

    /**
     * cachedVip is true only on the offline VIP path, where registration and the server steps
     * cannot run, so that path goes straight to the delayed launch.
     */
    private void checkServiceStatus(boolean cachedVip) {
        DebugLog.log("检查是否停止服务");

        String paramName = null;
        if (ParamRepository.isParamEnabled("close")) {
            paramName = "close_message";
        } else {
            String closeVersions = ParamRepository.getParam("close_versions");
            String versionCode = AppUtils.getVersionCode(this) + "";
            // close_versions is matched with a comma on each side, so the list must begin and end
            // with commas. For example, ",12,15," matches version code 15 but does not match 1 or
            // 5.
            if (closeVersions.indexOf("," + versionCode + ",") != -1) {
                paramName = "close_versions_message";
            }
        }
        // A closed service shows the configured message and finishes without a dialog, and the
        // startup chain ends here.
        if (paramName != null) {
            ToastUtil.showLong(this, ParamRepository.getParam(paramName));
            finish();
            return;
        }

        if (cachedVip) {
            scheduleFinish();
        } else {
            checkDeviceRegistration();
        }
    }

    /**
     * The helper is kept in a field because onActivityResult and onRequestPermissionsResult
     * forward their results to it. Those callbacks assume this method has already run.
     */
    private void requestPermissions() {
        permissionHelper = new PermissionHelper(this);
        permissionHelper.setCallback(new PermissionCallback() {
            @Override
            public void onGranted() {
                DebugLog.log("已授权所需权限");
                checkServiceStatus(false);
            }
        });

        // Every branch that does not need a request reaches checkServiceStatus(false) directly.
        // Otherwise the helper's onGranted callback reaches it once the user grants the request.
        if (Build.VERSION.SDK_INT < 23) { // 无需动态授权
            DebugLog.log("系统低于23，无需动态授权");

            checkServiceStatus(false);
        } else {
            if (!permissionHelper.hasAllPermissions()) {
                DebugLog.log("系统高于23，还有未动态授予的权限，需要再次发起授权请求");
                permissionHelper.requestPermissions();
            } else {
                DebugLog.log("系统高于23，并且动态授予全部所需权限");

                checkServiceStatus(false);
            }
        }
    }

    /**
     * replace is true when repairing a damaged database and false on the first creation, and both
     * cases continue to checkAdAndNavigate.
     */
    protected void initDatabase(boolean replace) {
        KnowledgeDatabase.prepareLocalData(this);
        DebugLog.log("文件初始化成功！！！fix:" + (replace ? "修复" : "创建"));

        // A repair leaves db_init as it is, because it can only happen after db_init was already
        // set.
        if (!replace) {
            PrefsUtil.put(this, "db_init", true);
        }
        checkAdAndNavigate();
    }

    /**
     * Tells the pay server that the order's points were handled. Both the fresh-save path and the
     * already-synced path in syncWanpuOrders call it.
     */
    void reportSyncResult(PointsRecord record) {
        String orderId = record.getOrderId();
        String password = ParamRepository.getParam("db_password");
        // The signature is the MD5 of the order id followed by the synced db_password parameter.
        String sign = StringUtils.md5((orderId + password).getBytes());
        String message = "200".equals(payApi.payPoints(orderId, sign).getCode()) ?
                "已为服务器发送支付订单同步米币的回执，订单号：" :
                "服务器处理已给米币的回执出错，订单号：";

        DebugLog.log(message + record.getOrderId());
    }

    /**
     * The failure text is matched against substrings in order, so a result that contains a network
     * marker gets the network message even if it also contains "102".
     */
    @Override
    public void onFailure(String result) {
        String errorMessage;
        if (result.indexOf("9016") != -1
                || result.indexOf("java.net.ConnectException") != -1
                || result.indexOf("java.net.UnknownHostException") != -1) {
            errorMessage = "无可用网络连接，请检查您的手机网络后再试!";
        } else if (result.indexOf("102") != -1) {
            errorMessage = "您正在使用的是非官方应用，请去电子市场重新下载安装官方正版应用即可正常使用！";
        } else {
            errorMessage = "很抱歉，系统发生未知错误，点击确定退出后，清理后台任务后重试！";
        }
        DialogUtils.showMessageWithAction(this, errorMessage, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Runs once the layout views are bound. firstRun is read before any network check because an
     * offline first launch cannot build the local database.
     */
    @AfterViews
    protected void initView() {
        versionText.setText("For Android " + AppUtils.getVersionName(this));
        deviceInfo = PreferenceStore.loadDeviceInfo(this);
        getDelegate().setLocalNightMode(PreferenceStore.isNightMode(this)
                ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);

        handler = new Handler();
        startTime = new Date().getTime();
        boolean firstRun = !((Boolean) PrefsUtil.get(this, "db_init", false));

        if (!LoginChecker.isNetworkAvailable(this)) {
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            };
            String msg;
            if (firstRun) {
                msg = "首次运行，需要有网络支持，请检查您的网络后重新运行！";
            } else if (deviceInfo.isVip()) {
                checkServiceStatus(true);
                return;
            } else {
                msg = "无网络，无法为您正常提供服务，请检查您的网络后重试！";
            }
            DialogUtils.showMessageWithAction(this, msg, clickListener);
        } else {
            // syncParams reports back through this activity's ParamCallback methods, so the rest
            // of startup runs from onSuccess.
            Bmob.initialize(this, "YOUR_BMOB_APP_ID");
            ParamRepository.syncParams(this);
        }
    }

    /**
     * The network time is tried first and the local clock is the fallback. The first ten
     * characters of the timestamp are saved as the net date before the cloud lookup.
     */
    void checkDeviceRegistration() {
        DebugLog.log("开始检查设备注册信息");
        String dateTime = DateUtils.fetchNetworkTime(5);
        if (dateTime == null) {
            dateTime = DateUtils.getCurrentTimeString();
        }
        PreferenceStore.setNetDate(this, dateTime.substring(0, 10));

        CloudRepository.CallbackAdapter<DeviceInfo> infoCallback = new CloudRepository.CallbackAdapter<DeviceInfo>() {
            @Override
            public void onFailure(BmobException e) {
                DialogUtils.showMessageWithAction(SplashActivity.this, "抱歉，程序出现未知错误，可能与网络有关，建议检查网络后重试！", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            }

            @Override
            public void onLoaded(List<DeviceInfo> list) {
                if (list != null && list.size() > 0) {
                    DebugLog.log("已查询到注册信息");
                    DeviceInfo info = list.get(0);
                    PreferenceStore.saveDeviceInfo(SplashActivity.this, info);
                    initAd();
                } else {
                    DebugLog.log("未查到设备注册信息");
                    registerDevice();
                }
            }
        };
        CloudRepository.getDeviceInfo(this, infoCallback);
    }

    /**
     * The new record is stamped with the network date when it can be fetched and the local date
     * otherwise. The last field is "1" or "0" to record which source was used.
     */
    void registerDevice() {
        DebugLog.log("开始注册设备信息");
        String dateTime = DateUtils.fetchNetworkTime(5);
        final DeviceInfo device = dateTime == null ?
                new DeviceInfo(DeviceIdUtil.getDeviceId(this), "0", "", "0", "0",
                        "0", "0", "0", DateUtils.getCurrentTimeString().substring(0, 10), "0") :
                new DeviceInfo(DeviceIdUtil.getDeviceId(this), "0", "", "0", "0",
                        "0", "0", "0", dateTime.substring(0, 10), "1");

        CloudRepository.CallbackAdapter<String> saveCallback = new CloudRepository.CallbackAdapter<String>() {
            @Override
            public void onFailure(BmobException e) {
                DialogUtils.showMessageWithAction(SplashActivity.this, "注册失败，可能与网络有关，建议检查网络后重试！", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            }

            @Override
            public void onSaved(String objectId) {
                DebugLog.log("注册设备信息成功");

                // The cloud object id is copied onto the local copy before saving, so the stored
                // device info matches the cloud row.
                device.setObjectId(objectId);
                PreferenceStore.saveDeviceInfo(SplashActivity.this, device);
                initAd();
            }
        };
        CloudRepository.saveDeviceInfo(this, saveCallback, device);
    }

    /**
     * Both success and failure continue to checkDatabase, so a points error never stops startup.
     */
    void syncBmobPoints() {
        DebugLog.log("开始同步Bmob积分数据");
        CloudRepository.CallbackAdapter<Integer> bmobPointsCallback = new CloudRepository.CallbackAdapter<Integer>() {
            @Override
            public void onFailure(BmobException e) {
                super.onFailure(e);
                DebugLog.log("同步Bmob积分数据失败");
                checkDatabase();
            }

            @Override
            public void onLoaded(List<Integer> list) {
                super.onLoaded(list);
                DebugLog.log("同步Bmob积分数据成功");
                AdManager adManager = AdManager.getInstance(SplashActivity.this);
                // Spending the whole current balance and then earning the cloud total replaces the
                // local balance with the first value returned, instead of adding to it.
                adManager.spendPoints(adManager.getPoints());
                adManager.earnPoints(list.get(0));
                checkDatabase();
            }
        };
        CloudRepository.getTotalPoints(this, bmobPointsCallback);
    }

    /**
     * There are three outcomes: first creation (db_init unset), repair when local data is missing,
     * or a version check on a healthy database. The first two return early because initDatabase
     * already calls checkAdAndNavigate.
     */
    void checkDatabase() {
        DebugLog.log("开始检查数据库");

        boolean dbInit = (Boolean) PrefsUtil.get(this, "db_init", false);
        if (!dbInit) {
            DebugLog.log("首次创建数据库");
            PreferenceStore.setAppVersion(this, AppUtils.getVersionCode(this) + "");
            PreferenceStore.setDbVersion(this, "20181123");
            initDatabase(false);
            return;
        }

        DebugLog.log("开始检查数据库是否被破坏");
        boolean damaged = !KnowledgeDatabase.hasLocalData(this);
        if (!damaged) {
            DebugLog.log("数据库正常");

            // DB upgrade
            int localAppVer = Integer.parseInt(PreferenceStore.getAppVersion(this));
            int currentAppVer = AppUtils.getVersionCode(this);
            // The database version is compared only when the installed version code is higher than
            // the stored one. If the database version already matches, only the stored app version
            // is brought up to date.
            if (currentAppVer > localAppVer)
            if (!"20181123".equals(PreferenceStore.getDbVersion(this))) {
                DebugLog.log("开始升级数据库");
                upgradeDatabase();
            } else {
                PreferenceStore.setAppVersion(this, AppUtils.getVersionCode(this) + "");
            }
        } else {
            DebugLog.log("数据库被破坏，开始修复");
            initDatabase(true);
            return;
        }
        checkAdAndNavigate();
    }

    /**
     * The app and database versions are stored only on success. After a failed migration, the next
     * launch still sees a higher version code and tries again.
     */
    void upgradeDatabase() {
        if (KnowledgeDatabase.migrateDatabase(this)) {
            DebugLog.log("数据库升级成功");
            PreferenceStore.setAppVersion(this, AppUtils.getVersionCode(this) + "");
            PreferenceStore.setDbVersion(this, "20181123");
        } else {
            DebugLog.log("数据库升级失败");
            KnowledgeDatabase.replaceWithTemp(this);
        }
    }

    /**
     * The splash ad is loaded into adContainer here so that checkAdAndNavigate can try to show it
     * once the database checks finish.
     */
    void initAd() {
        DebugLog.log("AD初始化");
        AdManager.getInstance(this).initAds();
        AdManager.getInstance(this).preloadInterstitialAd();
        AdManager.getInstance(this).loadSplash(MainActivity_.class, adContainer);

        syncYoumiOrders();
    }

    void syncYoumiOrders() {
        DebugLog.log("同步服务器未处理订单（有米）");
        OrderSyncService.startSync(this, 1);
    }

    /**
     * The request is signed with the MD5 of the device id, the type "6" and db_password, in that
     * order. syncBmobPoints is reached exactly once on every path, including the error codes -1
     * and -2.
     */
    void syncWanpuOrders() {
        DebugLog.log("同步服务器未给米币的支付订单（万普）");

        String device = DeviceIdUtil.getDeviceId(SplashActivity.this);
        String type = "6";
        String pass = ParamRepository.getParam("db_password");

        String content = device + type + pass;
        String sign = StringUtils.md5(content.getBytes());

        ResponsePayOrders result = payApi.syncPoints(device, type, sign);
        String resultCode = result.getCode();
        if ("-1".equals(resultCode) || "-2".equals(resultCode)) {
            DebugLog.log("出错，无法同步未给米币的支付订单（万普）," + resultCode);
        } else {
            List<PayOrder> orders = result.getPayOrders();
            if (orders == null || orders.size() <= 0) {
                DebugLog.log("无未支付米币的支付订单（万普）");
                syncBmobPoints();
                return;
            }
            // Each order becomes a local points record. Orders already marked in OrderPrefs skip
            // the cloud save and only send the receipt again.
            for (final PayOrder order : orders) {
                final PointsRecord record = new PointsRecord("10",
                        order.getOrderId(),
                        "充值", "0", 1,
                        order.getGoodsName(), order.getPoints(), order.getCreateTime(),
                        "", DeviceIdUtil.getDeviceId(SplashActivity.this),
                        DeviceIdUtil.getDeviceId(SplashActivity.this));

                CloudRepository.CallbackAdapter adapter = new CloudRepository.CallbackAdapter() {
                    @Override
                    public void onFailure(BmobException e) {
                        super.onFailure(e);
                        DebugLog.log("同步订单到Bmob出错，订单号：" + record.getOrderId());
                    }

                    @Override
                    public void onSaved(String objectId) {
                        super.onSaved(objectId);
                        DebugLog.log("已同步订单到Bmob，订单号：" + record.getOrderId());

                        // The order is marked synced before the points are credited, so a later
                        // sync of the same order takes the already-synced branch instead of
                        // crediting it twice.
                        OrderPrefs.markSynced(SplashActivity.this, record.getOrderId());
                        AdManager.getInstance(SplashActivity.this).earnPoints(record.getPoints());
                        showRechargeSuccess(record.getMessage());
                        reportSyncResult(record);
                    }
                };

                if (OrderPrefs.isSynced(SplashActivity.this, record.getOrderId())) {
                    DebugLog.log("该订单已存在，无需同步到Bmob，订单号：" + record.getOrderId());
                    reportSyncResult(record);
                } else {
                    DebugLog.log("开始处理订单：" + record.getOrderId());
                    CloudRepository.savePointsRecordWithFallback(this, adapter, record);
                }
            }
        }
        syncBmobPoints();
    }

    void showRechargeSuccess(String message) {
        NotificationHelper.showNotification(this, "充值成功", message);
        ToastUtil.showLong(this, message);
    }

    /**
     * The main screen is scheduled here only when no splash ad is shown.
     */
    void checkAdAndNavigate() {
        if (!AdManager.getInstance(this).showSplash(adContainer)) {
            scheduleFinish();
        }
    }

    protected void scheduleFinish() {
        elapsedTime = new Date().getTime() - startTime;
        // For example, 300 ms elapsed gives a 700 ms delay, and 1500 ms elapsed gives no delay.
        long delay = elapsedTime > 1000L ? 0L : (1000L - elapsedTime);
        handler.postDelayed(launchMainRunnable, delay);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        permissionHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PayHelper.init(this);
        UMConfigure.init(SplashActivity.this, 1, null);

        // The activity has to be registered on the bus so that OrdersSyncedEvent reaches
        // onSyncOrdersCompleted and the chain continues past the order sync.
        busRegistrar.register(this);
        payApi.setErrorHandler(errorHandler);
    }

    @Override
    protected void onDestroy() {
        // The pending launch is removed so that a splash destroyed early does not open the main
        // screen afterwards.
        handler.removeCallbacks(launchMainRunnable);
        super.onDestroy();
        AdManager.getInstance(this).pauseAds();
        busRegistrar.unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.handlePermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }
}
