/*
 * Keeps four pieces of shared state under the service's own lock: the rounds left, whether the
 * fetch loop runs, the saves still awaiting an answer, and the order ids taken so far. Both the
 * loop and each save callback end by calling finishIfDone, and whichever finishes last posts the
 * event. onCreate needs orderApi and errorHandler to be set already.
 */
package com.fenrinor.android.gzls.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.fenrinor.android.gzls.ad.AdManager;
import com.fenrinor.android.gzls.bo.PointsRecord;
import com.fenrinor.android.gzls.cloud.CloudRepository;
import com.fenrinor.android.gzls.cloud.OrderApi;
import com.fenrinor.android.gzls.cloud.ParamRepository;
import com.fenrinor.android.gzls.cloud.ServerErrorHandler;
import com.fenrinor.android.gzls.cloud.EventBus;
import com.fenrinor.android.gzls.d.OrdersSyncedEvent;
import com.fenrinor.android.gzls.d.PointsChangedEvent;
import com.fenrinor.android.gzls.dto.Order;
import com.fenrinor.android.gzls.dto.Response;

import cn.bmob.v3.exception.BmobException;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 同步服务器上的有米广告任务记录：每条新记录存为一条积分记录，加上积分，再向服务器回执。
 * The intent extra EXTRA_COUNT gives the number of rounds (one every ROUND_INTERVAL ms); a start
 * while a sync runs sets the rounds left instead of starting another. When the rounds are over
 * and every save has been answered, an OrdersSyncedEvent is posted on the bus.
 * OrderService_ runs runSync and reportSyncBack in the background, and postSyncFinished and
 * notifySyncComplete on the UI thread.
 */
public class OrderService extends Service {
    public static final String EXTRA_COUNT = "count";
    private static final long ROUND_INTERVAL = 3000L;

    protected ServerErrorHandler errorHandler;
    protected EventBus eventBus;
    protected OrderApi orderApi;

    private int rounds;
    private boolean running;
    private int pendingSaves;
    private final Set<String> handled = new HashSet<String>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        orderApi.setErrorHandler(errorHandler);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When the extra is absent, one round is run.
        int count = intent.getIntExtra(EXTRA_COUNT, 1);
        boolean start;
        synchronized (this) {
            // Rounds are replaced, not added: with 2 rounds left, a start with count 5 gives 5
            // more.
            rounds = count;
            start = !running;
            running = true;
        }
        if (start) {
            runSync();
        }
        // With START_NOT_STICKY the system does not recreate the service after its process is
        // killed, so an interrupted sync is not resumed.
        return START_NOT_STICKY;
    }

    protected void runSync() {
        String deviceId = DeviceIdUtil.getDeviceId(this);
        try {
            boolean first = true;
            while (nextRound()) {
                if (!first) {
                    // Pauses only between rounds, so a count of 3 fetches at about 0, 3 and 6
                    // seconds, plus the time each fetch takes.
                    SystemClock.sleep(ROUND_INTERVAL);
                }
                first = false;
                List<Order> orders = orderApi.getAdRecords(deviceId, "6");
                if (orders != null) {
                    for (Order order : orders) {
                        saveRecord(order, deviceId);
                    }
                }
            }
        } finally {
            // Runs even when a fetch throws, so running is cleared and a later start can begin a
            // new loop.
            synchronized (this) {
                running = false;
            }
            finishIfDone();
        }
    }

    /**
     * Checked under the lock, so rounds set by a start during the loop are seen at the next check.
     */
    private synchronized boolean nextRound() {
        if (rounds <= 0) {
            return false;
        }
        rounds--;
        return true;
    }

    private void saveRecord(Order order, String deviceId) {
        String orderId = order.getAdOrder();
        synchronized (this) {
            // add returns false for an id already taken, so an order listed again is skipped while
            // its save is pending or done.
            if (!handled.add(orderId)) {
                return;
            }
        }
        String pointsName = ParamRepository.getParamOr("points_name", "米币");
        final PointsRecord record = new PointsRecord("0", orderId, order.getAd(), "0", 1,
                "完成「" + order.getAd() + "」任务获得" + order.getPoints() + pointsName,
                order.getPoints(), order.getTime(), "", deviceId, deviceId);
        // An order credited in an earlier run, as kept in preferences, is only reported back, with
        // no points added and no pending save.
        if (OrderPrefs.isSynced(this, orderId)) {
            DebugLog.log("该广告记录已存在，无需同步到Bmob，订单号：" + orderId);
            reportSyncBack(record);
            return;
        }
        synchronized (this) {
            // Counted before the asynchronous save, so finishIfDone cannot post the event before
            // this save's answer arrives.
            pendingSaves++;
        }
        DebugLog.log("开始处理广告记录：" + orderId);
        CloudRepository.savePointsRecord(this, new CloudRepository.CallbackAdapter<PointsRecord>() {
            @Override
            public void onSaved(String objectId) {
                DebugLog.log("已同步广告记录到Bmob，订单号：" + record.getOrderId());
                // The order is marked synced before the points are added, and the answer is
                // counted last, so the finish comes only after crediting and the report back.
                OrderPrefs.markSynced(OrderService.this, record.getOrderId());
                AdManager.getInstance(OrderService.this).earnPoints(record.getPoints());
                notifySyncComplete(record.getMessage());
                reportSyncBack(record);
                saveAnswered();
            }

            @Override
            public void onFailure(BmobException e) {
                super.onFailure(e);
                DebugLog.log("同步广告记录到Bmob出错，订单号：" + record.getOrderId());
                synchronized (OrderService.this) {
                    // A later round may try it again.
                    handled.remove(record.getOrderId());
                }
                saveAnswered();
            }
        }, record);
    }

    private void saveAnswered() {
        synchronized (this) {
            pendingSaves--;
        }
        finishIfDone();
    }

    private void finishIfDone() {
        synchronized (this) {
            // For example, if the loop ends with 2 saves pending, the first answer leaves 1 and
            // returns, and the second reaches 0 and posts the event.
            if (running || pendingSaves > 0) {
                return;
            }
        }
        postSyncFinished();
    }

    /**
     * Tells the server that the record was credited.
     */
    void reportSyncBack(PointsRecord record) {
        Response response = orderApi.getCallbackRecords(record.getOrderId());
        DebugLog.log("广告记录回执，订单号：" + record.getOrderId() + "，结果：" + (response == null ? null : response.getCode()));
    }

    void postSyncFinished() {
        DebugLog.log("有米广告记录同步完成");
        eventBus.post(new OrdersSyncedEvent());
        synchronized (this) {
            // A start that arrived after the finish has set running again, so the service is not
            // stopped beneath it.
            if (running) {
                return;
            }
        }
        stopSelf();
    }

    void notifySyncComplete(String message) {
        NotificationHelper.showNotification(this, "任务奖励", message);
        ToastUtil.showLong(this, message);
        eventBus.post(new PointsChangedEvent());
    }
}
