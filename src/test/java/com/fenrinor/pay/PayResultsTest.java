/*
 * Runs pay SDK classes on a bare Robolectric activity. The first test registers a BankPayReceiver,
 * broadcasts a result whose text is not a numeric code, and expects exactly one non-zero code at
 * the listener. The second builds a progress dialog marked not cancelable and checks the flag. The
 * third calls wxPay twice and expects the static isPaying_WX flag to be false after each call.
 */
package com.fenrinor.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The pay SDK's answers and dialogs on the paths that end a payment. */
@RunWith(RobolectricTestRunner.class)
public class PayResultsTest {

    @Test
    public void aBankPayResultWithoutANumericCodeReachesTheListenerAsAFailure() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> codes = new ArrayList<>();
        BankPayReceiver receiver = new BankPayReceiver(null, "order-1", new PayResultListener() {
            @Override
            public void onPayFinish(Context context, String orderId, int resultCode, String resultMessage, int payType, float amount, String goodsName) {
                codes.add(resultCode);
            }
        }, 6f, "payer", "subject", "desc", "notify");
        // The receiver is registered for the same action the broadcast uses; otherwise nothing
        // would reach the listener.
        activity.registerReceiver(receiver, new IntentFilter("com.wppay.bankpay.receiver"));

        // The extra key is taken from the SDK's own decoded constant, so the test does not
        // hard-code it. The value is plain text, not a number.
        activity.sendBroadcast(new Intent("com.wppay.bankpay.receiver").putExtra(StringDecoder.decode(PayConfig.encoded59), "支付中断"));
        // Idling the main looper delivers the broadcast before the assertions run.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(1, codes.size());
        // Any non-zero code counts as a failure; the exact value is not pinned.
        assertFalse(codes.get(0) == 0);
    }

    @Test
    public void aProgressDialogAskedNotToCancelCannotBeDismissedByTheUser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressDialog dialog = PayTools.showProgress(activity, null, "正在支付", true, false);
        // The returned dialog is shown here before its cancelable state is read.
        dialog.show();
        assertFalse(((ShadowDialog) shadowOf(dialog)).isCancelable());
    }

    @Test
    public void aRefusedWeChatPaymentLetsTheNextOneStart() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new PayConnect().wxPay(activity, "order-1", "user-1", 6f, "", null, "8", null, 0);
        assertFalse(PayConnect.isPaying_WX);
        // The second call differs in amount and goods name. Because isPaying_WX is static, it
        // would carry over to this call if the first refusal left it set.
        new PayConnect().wxPay(activity, "order-1", "user-1", 6.123f, "米币", null, "8", null, 0);
        assertFalse(PayConnect.isPaying_WX);
    }
}
