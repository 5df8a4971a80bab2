/*
 * Runs the app's parameter, points and order calls against the backend that AppHost serves, and
 * checks what comes back. Each asynchronous callback stores its answer in an AtomicReference.
 * await then pumps AppHost.step until that reference is set, giving up after 100 steps. setUp must
 * run AppHost.setUp before the application context is read. The tests check three things: synced
 * params land in ParamRepository; saved points records are listed and summed only for this
 * device's user; an order signed the way the app signs it shows up in the user's order list.
 */
package com.fenrinor.android.gzls.cloud;

import android.content.Context;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;

import com.fenrinor.android.gzls.AppHost;
import com.fenrinor.android.gzls.bo.Param;
import com.fenrinor.android.gzls.bo.PointsRecord;
import com.fenrinor.android.gzls.dto.PayOrder;
import com.fenrinor.android.gzls.dto.Response;
import com.fenrinor.android.gzls.dto.ResponsePayOrders;
import com.fenrinor.android.gzls.util.DeviceIdUtil;
import com.fenrinor.android.gzls.util.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's data layer (ParamRepository, CloudRepository, OrderApiClient) over the Bmob
 * and order-server stand-ins, called as the app calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudDataTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void paramsSyncFromTheBackendIntoPreferences() {
        BmobQuery<Param> query = new BmobQuery<>();
        // Fetches every param for app "6", up to 1000 rows. Before the sync, the repository
        // answers "0" for the first name, so the later loop shows that the values came from the
        // backend.
        query.addWhereEqualTo("app", "6");
        List<Param> params = AppHost.find(query.setLimit(1000), new AppHost.Found<Param>() { });
        assertFalse(params.isEmpty());
        assertEquals("0", ParamRepository.getParam(params.get(0).getName()));

        syncParams();
        for (Param param : params) {
            // The param name is the assertion message, so a mismatch tells which param failed.
            assertEquals(param.getName(), param.getValue(), ParamRepository.getParam(param.getName()));
        }
    }

    @Test
    public void savedPointsRecordsAreFoundAgainAndSummed() {
        // This device's total starts at 0, before any record is saved.
        assertEquals(Integer.valueOf(0), await(totalPoints()).get(0));
        String user = DeviceIdUtil.getUserId(context);
        // The first two records belong to this user and add up to 60 + (-50) = 10. The third
        // belongs to "other-device" and must be neither listed nor summed.
        save(new PointsRecord("1", "101", "", "", 2, "签到", 60f, "2024-05-01 08:00:00", "2024-05-01", user, user));
        save(new PointsRecord("4", "102", "", "", 2, "开通", -50f, "", "", user, user));
        save(new PointsRecord("1", "103", "", "", 2, "别人的", 7f, "", "", "other-device", "other-device"));

        final AtomicReference<List<PointsRecord>> records = new AtomicReference<>();
        // The trailing 1 is passed as the page argument.
        CloudRepository.getPointsRecords(context, new CloudRepository.CallbackAdapter<PointsRecord>() {
            @Override
            public void onLoaded(List<PointsRecord> list) {
                records.set(list);
            }
        }, 1);
        List<PointsRecord> list = await(records);
        // Only two rows come back because the other device's record is filtered out.
        assertEquals(2, list.size());
        assertEquals("102", list.get(0).getOrderId()); // newest first
        // The first record saved is listed second, and its message and points survive the round
        // trip.
        assertEquals("签到", list.get(1).getMessage());
        assertEquals(60f, list.get(1).getPoints(), 0f);

        // 60 - 50 = 10. Had the other device's 7 points been counted, the total would be 17.
        assertEquals(Integer.valueOf(10), await(totalPoints()).get(0));
    }

    @Test
    public void anOrderPlacedWithTheAppsSignIsListedForTheUser() {
        syncParams();
        OrderApi api = new OrderApiClient(context);
        String user = DeviceIdUtil.getUserId(context);
        String dbPassword = ParamRepository.getParam("db_password");
        float price = 6f;
        float points = 60f;
        // BuyPointsActivity.submit: payType + money + deviceId + goodsType + db_password
        String sign = StringUtils.md5(("6" + price + user + points + dbPassword).getBytes());
        Response order = api.initOrder(user, "6", "" + price, "充值 60 米币", points, sign);
        String orderId = order.getCode();
        // The code field carries the new order id. "-1" and "-2" are treated as a refused order.
        assertFalse("-1".equals(orderId) || "-2".equals(orderId));

        // PayOrderRecordActivity.onRefresh: deviceId + "6" + db_password
        String listSign = StringUtils.md5((user + "6" + dbPassword).getBytes());
        // The list sign uses a different order: user first, then "6", then the password.
        ResponsePayOrders orders = api.getUserOrders(user, "6", listSign);
        assertEquals("200", orders.getCode());
        PayOrder listed = null;
        // Keeps the last order whose id matches; listed stays null if the new order is missing.
        for (PayOrder o : orders.getPayOrders()) {
            if (orderId.equals(o.getOrderId())) {
                listed = o;
            }
        }
        assertNotNull(listed);
        assertEquals("充值 60 米币", listed.getGoodsName());
        assertEquals(60f, listed.getPoints(), 0f);
    }

    /**
     * Fails the test unless the sync callback reports success; a failure message would not equal
     * "ok".
     */
    private void syncParams() {
        final AtomicReference<String> result = new AtomicReference<>();
        ParamRepository.syncParams(new ParamRepository.ParamCallback() {
            @Override
            public void onSuccess() {
                result.set("ok");
            }

            @Override
            public void onFailure(String msg) {
                result.set(msg);
            }
        });
        assertEquals("ok", await(result));
    }

    /**
     * Returns the reference without waiting, so the caller awaits it; the first list element is
     * the total.
     */
    private AtomicReference<List<Integer>> totalPoints() {
        final AtomicReference<List<Integer>> total = new AtomicReference<>();
        CloudRepository.getTotalPoints(context, new CloudRepository.CallbackAdapter<Integer>() {
            @Override
            public void onLoaded(List<Integer> list) {
                total.set(list);
            }
        });
        return total;
    }

    private void save(PointsRecord record) {
        AtomicReference<Object> saved = new AtomicReference<>();
        CloudRepository.savePointsRecord(context, recorder(saved), record);
        // A successful save hands back the objectId String; a BmobException in the reference fails
        // this check.
        assertTrue(await(saved) instanceof String);
    }

    /** Records what the app's callback is told: the objectId or the error. */
    private static CloudRepository.Callback recorder(final AtomicReference<Object> into) {
        // A raw adapter, so this recorder fits savePointsRecord whatever the element type.
        return new CloudRepository.CallbackAdapter() {
            @Override
            public void onSaved(String objectId) {
                into.set(objectId);
            }

            @Override
            public void onFailure(BmobException e) {
                into.set(e);
            }
        };
    }

    /**
     * Stops stepping as soon as the reference is set; if it is still null after 100 steps, the
     * test fails with the message below.
     */
    private static <T> T await(AtomicReference<T> ref) {
        for (int i = 0; i < 100 && ref.get() == null; i++) {
            AppHost.step();
        }
        assertNotNull("no answer from the backend", ref.get());
        return ref.get();
    }
}
