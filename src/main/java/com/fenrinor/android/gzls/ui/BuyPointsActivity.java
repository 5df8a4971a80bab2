/*
 * Sells one of three point packages whose sizes and prices come from remote parameters, then
 * carries the purchase from creating the order to crediting the points. initData and
 * onCheckedChanged keep selectedOption, price and the labels in step. submit builds a signed order
 * and passes it through placeOrder and pay, and the payment callback continues into submitOrder,
 * handleResult and, for a new credit, the cloud save and syncOrder. loadingDialog is opened in
 * submit and dismissed in pay. OrderPrefs remembers which order ids were already saved, so a
 * repeated result only re-sends the server acknowledgement.
 */
package com.fenrinor.android.gzls.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.bmob.v3.exception.BmobException;

import com.fenrinor.android.gzls.R;
import com.fenrinor.android.gzls.bo.PointsRecord;
import com.fenrinor.android.gzls.cloud.CloudRepository;
import com.fenrinor.android.gzls.cloud.ParamRepository;
import com.fenrinor.android.gzls.dto.Response;
import com.fenrinor.android.gzls.d.PointsChangedEvent;
import com.fenrinor.android.gzls.ad.AdManager;
import com.fenrinor.android.gzls.ui.view.MultiLineRadioGroup;
import com.fenrinor.android.gzls.ui.view.TitleBar;
import com.fenrinor.android.gzls.util.DeviceIdUtil;
import com.fenrinor.android.gzls.util.DialogUtils;
import com.fenrinor.android.gzls.util.StringUtils;
import com.fenrinor.android.gzls.util.DebugLog;
import com.fenrinor.android.gzls.util.NotificationHelper;
import com.fenrinor.android.gzls.util.OrderPrefs;
import com.fenrinor.android.gzls.util.PayHelper;
import com.fenrinor.android.gzls.util.ToastUtil;
import com.fenrinor.pay.PayResultListener;

public class BuyPointsActivity extends PresenterActivity implements MultiLineRadioGroup.MultiLineCheckListener {
    MultiLineRadioGroup pointsGroup;
    RadioButton points1Radio;
    RadioButton points2Radio;
    RadioButton points3Radio;
    TextView titleText;
    TextView priceText;
    TextView tipText;
    String pointsName;
    String points1Option;
    String points2Option;
    String points3Option;
    float points1Money;
    float points2Money;
    float points3Money;
    /**
     * Option text of the chosen package; submit parses it as a float for both the signature and
     * the points count, so each buy_points_* parameter has to be numeric.
     */
    String selectedOption;
    /**
     * Price of the chosen package; submit uses it for the signature and pay uses it for the
     * payment amount, so both always see the same value.
     */
    float price;
    Dialog loadingDialog;

    @Override
    protected TitleBar.ToolbarMode getToolbarMode() {
        return TitleBar.ToolbarMode.NO;
    }

    /**
     * Fills the three packages from parameters and preselects the first one, so price and title
     * are valid even if the user never touches the group. Float.parseFloat throws if a buy_money_*
     * parameter is missing or not a number, and the screen is then left unfilled.
     */
    void initData() {
        pointsName = ParamRepository.getParam("points_name");
        points1Option = ParamRepository.getParam("buy_points_1");
        points2Option = ParamRepository.getParam("buy_points_2");
        points3Option = ParamRepository.getParam("buy_points_3");
        points1Money = Float.parseFloat(ParamRepository.getParam("buy_money_1"));
        points2Money = Float.parseFloat(ParamRepository.getParam("buy_money_2"));
        points3Money = Float.parseFloat(ParamRepository.getParam("buy_money_3"));
        selectedOption = points1Option;
        price = points1Money;
        points1Radio.setText(points1Option + pointsName + "\n" + points1Money + "元");
        points2Radio.setText(points2Option + pointsName + "\n" + points2Money + "元");
        points3Radio.setText(points3Option + pointsName + "\n" + points3Money + "元");
        titleText.setText("充值" + points1Option + pointsName);
        priceText.setText("需要支付 " + price + " 元");
        pointsGroup.setOnCheckedChangeListener(this);
        tipText.setText(Html.fromHtml("<u>温馨提示</u>"));
    }

    void showHelp() {
        DialogUtils.showHtmlDialog(this, ParamRepository.getParamOr("pay_buy_points_help", "暂无"));
    }

    /**
     * Any checked id that is neither points1_rb nor points2_rb selects the third package.
     */
    @Override
    public void onCheckedChanged(MultiLineRadioGroup radioGroup, int checkedId) {
        if (checkedId == R.id.points1_rb) {
            titleText.setText("充值" + points1Option + pointsName);
            selectedOption = points1Option;
            price = points1Money;
            priceText.setText("需要支付 " + price + " 元");
        } else if (checkedId == R.id.points2_rb) {
            titleText.setText("充值" + points2Option + pointsName);
            selectedOption = points2Option;
            price = points2Money;
            priceText.setText("需要支付 " + price + " 元");
        } else {
            titleText.setText("充值" + points3Option + pointsName);
            selectedOption = points3Option;
            price = points3Money;
            priceText.setText("需要支付 " + price + " 元");
        }
    }

    void submit() {
        // When the user id equals the not-authorized marker, ordering stops with a permission
        // message before any dialog opens.
        String userId = DeviceIdUtil.getUserId(this);
        // verify identity
        if ("未授权".equals(userId)) {
            DialogUtils.showMessage(this, "您未授权，无法获取您的用户ID，无法下单，请您授予 [获取手机信息] 的相关权限！");
            return;
        }
        // The dialog stays up until pay dismisses it, on both the failure path and the success
        // path.
        loadingDialog = DialogUtils.showTextDialog(this, "提示", "下单中，请稍后...");
        String order = "充值 " + selectedOption + " " + pointsName;
        // payType + money + deviceId + goodsType + db_password
        String sign = StringUtils.md5(("6" + price + userId + Float.parseFloat(selectedOption)
                + ParamRepository.getParam("db_password")).getBytes());
        // The sign above joins pay type, price, user id, points and db_password as text, with the
        // floats printed by Java. For price 6.0, user "u1" and option "100", the hashed input is
        // "66.0u1100.0" followed by the password. The same pay type "6" is sent in placeOrder, so
        // the two have to change together.
        placeOrder(userId, "" + price, order, Float.parseFloat(selectedOption), sign);
    }

    void placeOrder(String userId, String price, String goodsName, float points, String sign) {
        // pay for points
        Response response = orderApi.initOrder(userId, "6", price, goodsName, points, sign);
        pay(response.getCode(), userId, goodsName);
    }

    void pay(String orderId, String userId, String goodsName) {
        // Dismissing first closes the dialog whether ordering failed or payment opens.
        loadingDialog.dismiss();
        if ("-2".equals(orderId) || "-1".equals(orderId)) {
            DebugLog.log("下单失败，" + orderId);
            DialogUtils.showMessage(this, "下单失败，请稍后再试！");
            return;
        }
        // Passes the float price field, not the string sent to initOrder. Inside the callback, the
        // listener's own orderId, price and goodsName parameters shadow the fields.
        PayHelper.pay(this, orderId, userId, price, goodsName, goodsName,
                new PayResultListener() {
                    @Override
                    public void onPayFinish(Context context, String orderId, int resultCode, String result, int payType, float price, String goodsName) {
                        DebugLog.log("order:" + orderId);
                        DebugLog.log("resultCode:" + resultCode);
                        DebugLog.log("resultString:" + result);
                        DebugLog.log("payType:" + payType);
                        DebugLog.log("amount:" + price);
                        DebugLog.log("goods_name:" + goodsName);
                        submitOrder(context, orderId, resultCode, result);
                    }
                });
    }

    // 发送服务器验证
    void submitOrder(Context context, String orderId, int resultCode, String result) {
        // orderId + resultCode + db_password
        String sign = StringUtils.md5((orderId + resultCode + ParamRepository.getParam("db_password")).getBytes());
        // The sign above hashes orderId, resultCode and db_password joined as text; order "A1"
        // with resultCode 0 gives "A10" plus the password. The code the server returns decides the
        // branch in handleResult.
        Response response = orderApi.payOrder(orderId, resultCode, result, sign);

        handleResult(context, response, orderId, resultCode, result);
    }

    void handleResult(Context context, Response response, String orderId, int resultCode, String result) {
        String code = response.getCode();
        // For "-1" and "0", handling ends with only a log line: the pay view is left open and
        // nothing is credited.
        if ("-1".equals(code) || "0".equals(code)) {
            DebugLog.log("非法访问或已给过米币，" + code);
            return;
        }

        if ("-2".equals(code)) {
            DebugLog.log("服务端处理支付结果回执失败");
            // A server failure closes the pay view and tells the user a restart will resync only
            // when the payment result code is 0; other result codes are only logged.
            if (resultCode == 0) {
                PayHelper.closePayView(BuyPointsActivity.this, context);
                DialogUtils.showMessage(this,
                        "服务器处理失败，如果您支付成功，但充值失败，" +
                                "请尝试重启APP即可自动同步，给您造成不便，深表歉意。" +
                                "如果未能解决，请查看充值界面的温馨提示。");
            }
        } else if ("-3".equals(code)) {
            // For "-3", the payment's own result string is shown as a toast.
            ToastUtil.show(this, result);
        } else {
            // 充值点数记录
            PointsRecord pointsRecord = new PointsRecord(
                    "10",
                    orderId,
                    "充值",
                    "0",
                    1,
                    response.getGoodsName(),
                    Float.parseFloat(code),
                    response.getCreateTime(),
                    "",
                    DeviceIdUtil.getUserId(this),
                    DeviceIdUtil.getUserId(this));
            // Any other code is the credited points count parsed into the record, so "100" becomes
            // 100.0 points. An order id already marked synced only gets its server acknowledgement
            // re-sent, and the screen is not finished.
            if (OrderPrefs.isSynced(this, pointsRecord.getOrderId())) {
                DebugLog.log("该订单已存在，无需同步到Bmob：" + pointsRecord.getOrderId());
                syncOrder(pointsRecord, false);
            } else {
                // 保存充值记录到Bmob
                DebugLog.log("开始处理订单" + pointsRecord.getOrderId());
                // A new order closes the pay view before the callback-based cloud save starts.
                PayHelper.closePayView(BuyPointsActivity.this, context);
                CloudRepository.savePointsRecord(this, new CloudRepository.CallbackAdapter() {
                    @Override
                    public void onFailure(BmobException e) {
                        super.onFailure(e);
                        DebugLog.log("同步订单到Bmob出错，订单号：" + pointsRecord.getOrderId());
                        // On failure nothing is marked synced or credited, and tapping the message
                        // closes the screen.
                        DialogUtils.showMessageWithAction(BuyPointsActivity.this,
                                "服务器处理失败，如果您支付成功，但充值失败，" +
                                "请稍后重启应用即可自动同步，给您造成不便，深表歉意。" +
                                "如果未能解决，请查看充值界面的温馨提示。", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                });
                    }

                    @Override
                    public void onSaved(String id) {
                        super.onSaved(id);
                        DebugLog.log("已同步订单到Bmob，订单号：" + pointsRecord.getOrderId());
                        // Marking the order synced first means a repeated result for the same id
                        // takes the already-synced branch instead of saving and crediting again.
                        // Local points, the success notice and the server acknowledgement follow,
                        // and finishAfter true closes the screen.
                        OrderPrefs.markSynced(BuyPointsActivity.this, pointsRecord.getOrderId());
                        AdManager.getInstance(BuyPointsActivity.this).earnPoints(pointsRecord.getPoints());
                        onPaySuccess(pointsRecord.getMessage());
                        // 通知服务器该订单同步成功
                        syncOrder(pointsRecord, true);
                    }
                }, pointsRecord);
            }

        }
    }

    /**
     * Tells the server the points for this order were recorded, signing orderId plus db_password.
     * Code "200" is logged as success; any other code is also only logged and is not retried here.
     */
    void syncOrder(PointsRecord pointsRecord, boolean finishAfter) {
        // 通知服务器该订单同步成功
        String orderId = pointsRecord.getOrderId();
        // orderId + db_password
        String sign = StringUtils.md5((orderId + ParamRepository.getParam("db_password")).getBytes());
        Response response = orderApi.payPoints(orderId, sign);
        DebugLog.log("200".equals(response.getCode()) ? "已为服务器发送支付订单同步米币的回执，订单号：" + pointsRecord.getOrderId() :
                "服务器处理已给米币的回执出错，订单号：" + pointsRecord.getOrderId());
        if (finishAfter) {
            finish();
        }
    }

    /**
     * Shows the record's message both as a notification and as a long toast, then posts
     * PointsChangedEvent on the event bus for anything subscribed to point changes.
     */
    void onPaySuccess(String result) {
        NotificationHelper.showNotification(this, "充值成功", result);

        ToastUtil.showLong(this, result);

        eventBus.post(new PointsChangedEvent());
    }
}
