/*
 * Wraps every Bmob backend read and write the app makes for device records, points, search keys,
 * notifications, rewards, app listings, suggestions and knowledge errors. Each static method
 * builds a query or saves or updates an object, then reports the asynchronous result through a
 * single Callback type. Queries report through onLoaded, saves through onSaved, updates through
 * onSuccess, and errors through onFailure. The activation updates depend on a DeviceInfo stored
 * locally with its cloud objectId. Points saves can fall back to the local database, and
 * getUnreceivedRewards chains two queries to drop rewards already claimed.
 */
package com.fenrinor.android.gzls.cloud;

import android.content.Context;
import android.text.TextUtils;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobDate;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.QueryListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.fenrinor.android.gzls.bo.DeviceInfo;
import com.fenrinor.android.gzls.bo.KnowledgeError;
import com.fenrinor.android.gzls.bo.MyApp;
import com.fenrinor.android.gzls.bo.Notification;
import com.fenrinor.android.gzls.bo.PointsRecord;
import com.fenrinor.android.gzls.bo.Reward;
import com.fenrinor.android.gzls.bo.RewardReceiveRecord;
import com.fenrinor.android.gzls.bo.SearchKey;
import com.fenrinor.android.gzls.bo.Suggestion;
import com.fenrinor.android.gzls.util.DateUtils;
import com.fenrinor.android.gzls.util.DebugLog;
import com.fenrinor.android.gzls.util.DeviceIdUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Cloud data access layer for the Bmob backend.
 */
public class CloudRepository {

    /**
     * Every query in this class that filters on the "app" column compares it with this value, so
     * all results are limited to the same app scope.
     */
    private static final String APP_ID = "6";

    // ==================== Callback Interface ====================

    public interface Callback<T> {
        /**
         * Called by the save methods with the objectId the backend assigned to the new row.
         */
        void onSaved(String objectId);
        /**
         * Called by the query methods with the matched rows; getTotalPoints reuses it to deliver a
         * one-element list holding the sum.
         */
        void onLoaded(List<T> list);
        /**
         * Called by the update methods, which return no data on success.
         */
        void onSuccess();
        /**
         * Called in place of the success method when the backend call or result parsing fails;
         * each operation fires only one of these methods.
         */
        void onFailure(BmobException e);
    }

    /**
     * Convenience adapter - subclass override only the methods you need.
     */
    public static class CallbackAdapter<T> implements Callback<T> {
        @Override
        public void onSaved(String objectId) {}
        @Override
        public void onLoaded(List<T> list) {}
        @Override
        public void onSuccess() {}
        /**
         * The default still logs the error, so subclasses that override this and call super keep
         * the log line.
         */
        @Override
        public void onFailure(BmobException e) { DebugLog.log(e.toString()); }
    }

    // ==================== DeviceInfo ====================

    public static void getDeviceInfo(Context context, final Callback<DeviceInfo> callback) {
        // Matches rows on both this device's id and APP_ID; the list can be empty when the device
        // was never saved, and callers decide what to do then.
        BmobQuery<DeviceInfo> bq = new BmobQuery<>();
        bq.addWhereEqualTo("deviceId", DeviceIdUtil.getDeviceId(context));
        bq.addWhereEqualTo("app", APP_ID);
        bq.findObjects(new FindListener<DeviceInfo>() {
            @Override
            public void done(List<DeviceInfo> list, BmobException e) {
                // A null callback is allowed here and in most methods below; the backend call
                // still runs and its result is dropped.
                if (callback != null) {
                    if (e == null) {
                        callback.onLoaded(list);
                    } else {
                        callback.onFailure(e);
                    }
                }
            }
        });
    }

    /**
     * Inserts the given DeviceInfo as a new row; the objectId passed to onSaved is the one later
     * used by the activate methods when they update it.
     */
    public static void saveDeviceInfo(Context context, final Callback callback, DeviceInfo deviceInfo) {
        deviceInfo.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, BmobException e) {
                if (callback != null) {
                    if (e == null) {
                        callback.onSaved(objectId);
                    } else {
                        callback.onFailure(e);
                    }
                }
            }
        });
    }

    /**
     * Builds a fresh DeviceInfo that carries only the flag set below, so the update touches that
     * column and not the rest of the stored row.
     */
    public static void activateYmKp(Context context, final Callback callback) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setYmKp("1");
        DeviceInfo local = PreferenceStore.loadDeviceInfo(context);
        // Needs PreferenceStore to return a DeviceInfo that holds the cloud objectId; the update
        // is addressed to that row, not to a query by device id.
        deviceInfo.update(local.getObjectId(), new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if (callback != null) {
                    if (e == null) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure(e);
                    }
                }
            }
        });
    }

    /**
     * Same update-by-local-objectId pattern as activateYmKp, setting the YmCp flag to "1".
     */
    public static void activateYmCp(Context context, final Callback callback) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setYmCp("1");
        DeviceInfo local = PreferenceStore.loadDeviceInfo(context);
        deviceInfo.update(local.getObjectId(), new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if (callback != null) {
                    if (e == null) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure(e);
                    }
                }
            }
        });
    }

    /**
     * Same pattern, setting the FuncSearch flag to "1" on the stored row.
     */
    public static void activateFuncSearch(Context context, final Callback callback) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setFuncSearch("1");
        DeviceInfo local = PreferenceStore.loadDeviceInfo(context);
        deviceInfo.update(local.getObjectId(), new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if (callback != null) {
                    if (e == null) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure(e);
                    }
                }
            }
        });
    }

    /**
     * Same pattern, setting the FuncContinueStudy flag to "1".
     */
    public static void activateFuncContinueStudy(Context context, final Callback callback) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setFuncContinueStudy("1");
        DeviceInfo local = PreferenceStore.loadDeviceInfo(context);
        deviceInfo.update(local.getObjectId(), new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if (callback != null) {
                    if (e == null) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure(e);
                    }
                }
            }
        });
    }

    /**
     * Same pattern, setting the FuncPageRead flag to "1".
     */
    public static void activateFuncPageRead(Context context, final Callback callback) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setFuncPageRead("1");
        DeviceInfo local = PreferenceStore.loadDeviceInfo(context);
        deviceInfo.update(local.getObjectId(), new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if (callback != null) {
                    if (e == null) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure(e);
                    }
                }
            }
        });
    }

    /**
     * Sets the Vip flag and also stamps VipTime in the same update, so both columns change
     * together or not at all.
     */
    public static void activateVip(Context context, final Callback callback) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setVip("1");
        String netDate = PreferenceStore.getNetDate(context);
        // Prefers the date cached from the network; only when that is empty does it use the first
        // ten characters of the device's current time string.
        deviceInfo.setVipTime(TextUtils.isEmpty(netDate) ?
                DateUtils.getCurrentTimeString().substring(0, 10) : netDate);
        DeviceInfo local = PreferenceStore.loadDeviceInfo(context);
        deviceInfo.update(local.getObjectId(), new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if (callback != null) {
                    if (e == null) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure(e);
                    }
                }
            }
        });
    }

    // ==================== KnowledgeError ====================

    public static void saveKnowledgeError(Context context, final Callback callback, KnowledgeError knowledgeError) {
        // Inserts a new KnowledgeError row and returns its objectId through onSaved.
        knowledgeError.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, BmobException e) {
                if (callback != null) {
                    if (e == null) {
                        callback.onSaved(objectId);
                    } else {
                        callback.onFailure(e);
                    }
                }
            }
        });
    }

    // ==================== PointsRecord ====================

    public static void getPointsRecords(Context context, final Callback<PointsRecord> callback, int page) {
        // Pages through this device's points history for APP_ID, PAGE_SIZE rows at a time.
        BmobQuery<PointsRecord> bq = new BmobQuery<>();
        bq.addWhereEqualTo("app", APP_ID);
        bq.addWhereEqualTo("deviceId", DeviceIdUtil.getDeviceId(context));
        bq.setLimit(PAGE_SIZE);
        // The page number is 1-based: page 1 skips 0 rows, and page 3 skips (3 - 1) * 15 = 30 rows
        // and returns rows 31 to 45.
        bq.setSkip((page - 1) * PAGE_SIZE);
        // The leading minus sorts by createdAt descending, so page 1 holds the newest records.
        bq.order("-createdAt");
        bq.findObjects(new FindListener<PointsRecord>() {
            @Override
            public void done(List<PointsRecord> list, BmobException e) {
                if (callback != null) {
                    if (e == null) {
                        callback.onLoaded(list);
                    } else {
                        callback.onFailure(e);
                    }
                }
            }
        });
    }

    /**
     * Finds this device's records with type "1" on the given signDate; an empty list in onLoaded
     * means no such record exists for that date.
     */
    public static void getSignRecords(Context context, final Callback<PointsRecord> callback, String signDate) {
        BmobQuery<PointsRecord> bq = new BmobQuery<>();
        bq.addWhereEqualTo("app", APP_ID);
        bq.addWhereEqualTo("deviceId", DeviceIdUtil.getDeviceId(context));
        bq.addWhereEqualTo("type", "1");
        bq.addWhereEqualTo("signDate", signDate);
        bq.findObjects(new FindListener<PointsRecord>() {
            @Override
            public void done(List<PointsRecord> list, BmobException e) {
                if (callback != null) {
                    if (e == null) {
                        callback.onLoaded(list);
                    } else {
                        callback.onFailure(e);
                    }
                }
            }
        });
    }

    /**
     * Plain insert without a local fallback; compare the savePointsRecordWithFallback overloads
     * below.
     */
    public static void savePointsRecord(final Context context, final Callback callback, PointsRecord pointsRecord) {
        pointsRecord.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, BmobException e) {
                if (callback != null) {
                    if (e == null) {
                        callback.onSaved(objectId);
                    } else {
                        callback.onFailure(e);
                    }
                }
            }
        });
    }

    /**
     * Saves the record; on failure logs the error and stores the record locally.
     */
    public static void savePointsRecordWithFallback(final Context context, final PointsRecord pointsRecord) {
        // Success is not reported anywhere, and on failure the record is handed to keepLocally
        // instead of being lost.
        pointsRecord.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, BmobException e) {
                if (e != null) {
                    keepLocally(context, pointsRecord, e);
                }
            }
        });
    }

    /**
     * Saves the record and tells the callback; on failure the record is also stored locally.
     */
    public static void savePointsRecordWithFallback(final Context context, final Callback callback, final PointsRecord pointsRecord) {
        // keepLocally is attempted before onFailure, so the local insert has already been tried
        // when the caller hears about the error.
        pointsRecord.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, BmobException e) {
                if (e == null) {
                    callback.onSaved(objectId);
                } else {
                    keepLocally(context, pointsRecord, e);
                    callback.onFailure(e);
                }
            }
        });
    }

    /** Logs the failed save and stores the record locally. */
    private static void keepLocally(Context context, PointsRecord pointsRecord, BmobException e) {
        // Logs the record's message together with the backend error before storing the record.
        DebugLog.log("保存失败：" + pointsRecord.getMessage() + e.toString());
        // A failure of the local insert is only printed, so it cannot throw out of the save
        // listener.
        try {
            KnowledgeDatabase.insertPointsRecord(context, pointsRecord);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Asks the backend to sum the points column over this device's rows and delivers the total as
     * the single element of a list.
     */
    public static void getTotalPoints(Context context, final Callback<Integer> callback) {
        BmobQuery<PointsRecord> bq = new BmobQuery<>();
        bq.addWhereEqualTo("app", APP_ID);
        bq.addWhereEqualTo("deviceId", DeviceIdUtil.getDeviceId(context));
        // With sum on "points", the statistics result names the total "_sumPoints", which is the
        // key read below.
        bq.sum(new String[]{"points"});
        bq.findStatistics(PointsRecord.class, new QueryListener<JSONArray>() {
            @Override
            public void done(JSONArray data, BmobException e) {
                if (e == null) {
                    if (callback != null) {
                        List<Integer> result = new ArrayList<>();
                        try {
                            // A null result counts as a total of 0. An empty array makes
                            // getJSONObject(0) throw, which falls to the catch below.
                            if (data != null) {
                                result.add(data.getJSONObject(0).getInt("_sumPoints"));
                            } else {
                                result.add(0);
                            }
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                            // A parse failure is reported as a new BmobException carrying the JSON
                            // error text, so callers handle it like a backend error.
                            callback.onFailure(new BmobException(9015, e2.toString()));
                            return;
                        }
                        callback.onLoaded(result);
                    }
                } else {
                    callback.onFailure(e);
                }
            }
        });
    }

    // ==================== SearchKey ====================

    public static void saveSearchKey(Context context, final Callback callback, SearchKey searchKey) {
        searchKey.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, BmobException e) {
                if (callback != null) {
                    if (e == null) {
                        callback.onSaved(objectId);
                    } else {
                        callback.onFailure(e);
                    }
                }
            }
        });
    }

    // ==================== Notification ====================

    public static void getNotifications(Context context, final Callback<Notification> callback) {
        // Builds status = "1" AND app = APP_ID AND (deviceId = "0" OR deviceId = this device), and
        // returns the matches sorted by idx.
        BmobQuery<Notification> notifQuery = new BmobQuery<>();
        notifQuery.addWhereEqualTo("status", "1");
        notifQuery.addWhereEqualTo("app", APP_ID);

        // Rows whose deviceId is "0" match for every device, alongside the rows addressed to this
        // device.
        BmobQuery<Notification> zero = new BmobQuery<>();
        zero.addWhereEqualTo("deviceId", "0");

        BmobQuery<Notification> own = new BmobQuery<>();
        own.addWhereEqualTo("deviceId", DeviceIdUtil.getDeviceId(context));

        // The two deviceId conditions go into an OR query, which is then combined with the status
        // and app filters through an AND query.
        List<BmobQuery<Notification>> or = new ArrayList<>();
        or.add(zero);
        or.add(own);
        BmobQuery<Notification> orQuery = new BmobQuery<>();
        orQuery.or(or);

        List<BmobQuery<Notification>> and = new ArrayList<>();
        and.add(notifQuery);
        and.add(orQuery);
        BmobQuery<Notification> finalQ = new BmobQuery<>();
        finalQ.and(and);
        // Ascending idx decides the order in which onLoaded receives the notifications.
        finalQ.order("idx");
        finalQ.findObjects(new FindListener<Notification>() {
            @Override
            public void done(List<Notification> list, BmobException e) {
                if (callback != null) {
                    if (e == null) {
                        callback.onLoaded(list);
                    } else {
                        callback.onFailure(e);
                    }
                }
            }
        });
    }

    // ==================== Reward ====================

    public static void getUnreceivedRewards(final Context context, final Callback<Reward> callback) {
        // Loads rewards active today for this device, then drops those with a receive record, so
        // callers get only rewards still to be claimed.
        BmobQuery<Reward> rewardQ = new BmobQuery<>();
        rewardQ.addWhereEqualTo("app", APP_ID);
        Date todayStart = DateUtils.getTodayStart(context);
        rewardQ.addWhereGreaterThanOrEqualTo("endDate", new BmobDate(todayStart));
        // Together with the endDate condition, this keeps rewards whose beginDate is on or before
        // the start of today and whose endDate is on or after it.
        rewardQ.addWhereLessThanOrEqualTo("beginDate", new BmobDate(todayStart));

        BmobQuery<Reward> zero = new BmobQuery<>();
        zero.addWhereEqualTo("deviceId", "0");

        BmobQuery<Reward> own = new BmobQuery<>();
        own.addWhereEqualTo("deviceId", DeviceIdUtil.getDeviceId(context));

        List<BmobQuery<Reward>> or = new ArrayList<>();
        or.add(zero);
        or.add(own);
        BmobQuery<Reward> orQuery = new BmobQuery<>();
        orQuery.or(or);

        List<BmobQuery<Reward>> and = new ArrayList<>();
        and.add(rewardQ);
        and.add(orQuery);
        BmobQuery<Reward> finalQ = new BmobQuery<>();
        finalQ.and(and);
        finalQ.findObjects(new FindListener<Reward>() {
            @Override
            public void done(final List<Reward> rewardList, BmobException e) {
                if (callback != null) {
                    if (e == null) {
                        // With no active rewards, an empty list goes to onLoaded and the
                        // receive-record query is skipped.
                        if (rewardList == null || rewardList.size() <= 0) {
                            List<Reward> emptyList = new ArrayList<>();
                            callback.onLoaded(emptyList);
                            return;
                        }
                        // Filter out already-received rewards
                        getRewardReceiveRecords(context, new CallbackAdapter<RewardReceiveRecord>() {
                            @Override
                            public void onFailure(BmobException e) {
                                // super logs the error; the failure of the second query is then
                                // passed on as the failure of the whole call.
                                super.onFailure(e);
                                callback.onFailure(e);
                            }

                            @Override
                            public void onLoaded(List<RewardReceiveRecord> receivedList) {
                                super.onLoaded(receivedList);
                                // With no receive records, every active reward is still unclaimed
                                // and the reward list is returned as it is.
                                if (receivedList == null || receivedList.size() == 0) {
                                    callback.onLoaded(rewardList);
                                } else {
                                    List<Reward> unreceived = new ArrayList<>();
                                    // Each reward is compared with every record by objectId
                                    // against rewardId. For example, rewards A, B and C with one
                                    // record pointing at B give [A, C].
                                    for (Reward reward : rewardList) {
                                        boolean received = false;
                                        for (RewardReceiveRecord rec : receivedList) {
                                            if (reward.getObjectId().equals(rec.getRewardId())) {
                                                received = true;
                                                break;
                                            }
                                        }
                                        if (!received) {
                                            unreceived.add(reward);
                                        }
                                    }
                                    callback.onLoaded(unreceived);
                                }
                            }
                        });
                    } else {
                        callback.onFailure(e);
                    }
                }
            }
        });
    }

    // ==================== RewardReceiveRecord ====================

    public static void getRewardReceiveRecords(Context context, final Callback<RewardReceiveRecord> callback) {
        // Returns every receive record for this device and APP_ID; getUnreceivedRewards uses them
        // to filter rewards.
        BmobQuery<RewardReceiveRecord> bq = new BmobQuery<>();
        bq.addWhereEqualTo("app", APP_ID);
        bq.addWhereEqualTo("deviceId", DeviceIdUtil.getDeviceId(context));
        bq.findObjects(new FindListener<RewardReceiveRecord>() {
            @Override
            public void done(List<RewardReceiveRecord> list, BmobException e) {
                if (callback != null) {
                    if (e == null) {
                        callback.onLoaded(list);
                    } else {
                        callback.onFailure(e);
                    }
                }
            }
        });
    }

    /**
     * Inserts a receive record; once saved, getUnreceivedRewards stops returning the reward it
     * points to.
     */
    public static void saveRewardReceiveRecord(Context context, final Callback callback, RewardReceiveRecord record) {
        record.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, BmobException e) {
                if (callback != null) {
                    if (e == null) {
                        callback.onSaved(objectId);
                    } else {
                        callback.onFailure(e);
                    }
                }
            }
        });
    }

    // ==================== MyApp ====================

    public static void getApps(Context context, final Callback<MyApp> callback) {
        // Lists the app entries with status "1" for APP_ID, sorted by ascending idx.
        BmobQuery<MyApp> bq = new BmobQuery<>();
        bq.addWhereEqualTo("app", APP_ID);
        bq.addWhereEqualTo("status", "1");
        bq.order("idx");
        bq.findObjects(new FindListener<MyApp>() {
            @Override
            public void done(List<MyApp> list, BmobException e) {
                if (callback != null) {
                    if (e == null) {
                        callback.onLoaded(list);
                    } else {
                        callback.onFailure(e);
                    }
                }
            }
        });
    }

    // ==================== Suggestion ====================

    public static void saveSuggestion(Context context, final Callback callback, Suggestion suggestion) {
        // Inserts a new Suggestion row and returns its objectId through onSaved.
        suggestion.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, BmobException e) {
                if (callback != null) {
                    if (e == null) {
                        callback.onSaved(objectId);
                    } else {
                        callback.onFailure(e);
                    }
                }
            }
        });
    }

    // ==================== Constants ====================

    private static final int PAGE_SIZE = 15;
}
