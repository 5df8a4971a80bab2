/*
 * Shows the payment-method chooser for one order, whose id, subject, amount, descriptions and
 * allowed channel codes arrive as intent extras. onCreate filters the comma-separated channel
 * string by amount, installed apps and configuration, then lists the remaining codes through
 * PayListAdapter. pay maps a chosen list position back to a code and hands the order to the
 * matching PayConnect method, or to a BalancePayFragment for the wallet. Results from other
 * activities come back through onActivityResult, which reports to the static PayResultListener
 * according to PayConfig.payMode.
 */
package com.fenrinor.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrinor.pay.core.BalancePayFragment;
import com.fenrinor.pay.core.CheckListener;
import com.fenrinor.pay.core.DialogButtonFactory;
import com.fenrinor.pay.core.LoginResultListener;
import com.fenrinor.pay.core.PayAction;
import com.fenrinor.pay.core.PayCheckResultListener;
import com.fenrinor.pay.core.RegistResultListener;
import com.fenrinor.pay.core.ViewRefresher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayView extends FragmentActivity {

	/**
	 * These static listeners are set in onCreate and read by other classes through the getters, so
	 * each new PayView replaces the previous ones.
	 */
	static PayResultListener payResultListener;
	static LoginResultListener loginResultListener;
	static RegistResultListener registResultListener;
	static CheckListener checkResultListener;
	static PayCheckResultListener payCheckResultListener;
	public static TextView balanceText;
	private static String wxAppId;

	static LinearLayout containerLayout;

	StringBuffer payBuffer;

	String orderId = "";
	String subject = "";
	String description = "";
	float amount = 0;
	String remark = "";
	String detail = "";
	String extraInfo = "";
	private String payType = "";

	DialogButtonFactory dialogHelper;

	public static CheckListener getCheckResultListener() {
		return checkResultListener;
	}

	public static LoginResultListener getLoginResultListener() {
		return loginResultListener;
	}

	public static PayCheckResultListener getPayCheckResultListener() {
		return payCheckResultListener;
	}

	public static PayResultListener getPayResultListener() {
		return payResultListener;
	}

	public static RegistResultListener getRegistResultListener() {
		return registResultListener;
	}

	public static String getWxappid() {
		return wxAppId;
	}

	/**
	 * position indexes payTypeList, the code list the adapter was built from, so both must stay in
	 * the same order. Every branch passes on the listener from getPayResultListener().
	 */
	final void pay(Context context, String tradeId, String subject, float amount, String description, String extra, String detail, PayResultListener listener, int position, List<Integer> payTypeList) {

		int payType = payTypeList.get(position);
		if (payType == BALANCE_PAY_TYPE) {
			// The wallet path rejects a zero or negative amount with a toast before any fragment
			// is opened.
			if (amount <= 0) {
				Toast.makeText(context, "订单金额错误！", Toast.LENGTH_LONG).show();
				return;
			}
			wapsPay(context, tradeId, subject, amount, description, extra, detail, getPayResultListener());
			return;
		}
		if (payType == BANK_PAY_TYPE) {
			PayConnect.getInstance(context).bankPay(context, tradeId, subject, amount, description, extra, detail, getPayResultListener());

		} else if (payType == ALIPAY_PAY_TYPE) {
			// The installed-app check and its dialog only happen when PayConnect.ali_tip is the
			// string "true"; otherwise the call goes straight to aliPay.
			if (!PayTools.isNull(PayConnect.ali_tip) && "true".equals(PayConnect.ali_tip)) {
				String packageName = StringDecoder.decode("alVyDoytd5p6xRHwbLcUE1Pzc6SeDRpd58xgFgDTBQc=");
				boolean isInstalled = PayTools.isInstalled(context, packageName);
				if (!isInstalled) {
					AlertDialog.Builder b = new AlertDialog.Builder(context);
					b.setMessage("您还未安装[支付宝]客户端,\n请先安装再进行支付.").setPositiveButton("确定", new CancelDialogClickListener(this)).create().show();
					return;
				}
			}
			PayConnect.getInstance(context).aliPay(context, tradeId, subject, amount, description, extra, detail, getPayResultListener());

		} else if (payType == CARD_PAY_TYPE) {
			PayConnect.getInstance(context).cardPay(context, tradeId, subject, amount, description, extra, detail, getPayResultListener());

		} else if (payType == TEN_PAY_TYPE) {
			PayConnect.getInstance(context).tenPay(context, tradeId, subject, amount, description, extra, detail, getPayResultListener());
		} else if (payType == TCL_BANK_PAY_TYPE) {
			PayConnect.getInstance(context).tclBankPay(context, tradeId, subject, amount, description, extra, detail, getPayResultListener());
		} else if (payType == WX_APP_PAY_TYPE) {
			// 此支付方式在这里不做处理
		} else if (payType == WECHAT_PAY_TYPE) {// 微信支付
			PayConnect.getInstance(context).wxPay(context, tradeId, subject, amount, description, extra, detail, getPayResultListener(), 0);
		}
	}

	public static void setCheckResultListener(CheckListener checkResultListener) {
		PayView.checkResultListener = checkResultListener;
	}

	public static void setLoginResultListener(LoginResultListener loginResultListener) {
		PayView.loginResultListener = loginResultListener;
	}

	public static void setPayCheckResultListener(PayCheckResultListener payCheckResultListener) {
		PayView.payCheckResultListener = payCheckResultListener;
	}

	public static void setPayResultListener(PayResultListener payResultListener) {
		PayView.payResultListener = payResultListener;
	}

	public static void setRegistResultListener(RegistResultListener registResultListener) {
		PayView.registResultListener = registResultListener;
	}

	/**
	 * Forwards to switchContent with the listener from getPayResultListener().
	 */
	private void wapsPay(Context context, String tradeId, String subject, float amount, String description, String extra, String detail, PayResultListener listener) {

		switchContent(context, tradeId, subject, amount, description, extra, detail, getPayResultListener());

	}

	/**
	 * Each call creates a new BalanceCallback bound to this activity.
	 */
	public BalanceCallback getMyBalancePayResultListener() {
		return new BalanceCallback(this);
	}

	public Activity getPayViewContext() {
		return this;
	}

	/**
	 * requestCode 8 cancels PayConnect's loading dialog if it is showing and starts a server
	 * lookup of the order result; this runs even when data is null. The remaining handling needs a
	 * "pay_result" extra.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.d("debug", "========= onActivityResult ========");

		if (requestCode == 8) { // 微信支付结束以后,去自己的服务器获取订单的实际支付结果

			Log.d("debug", "========= 启动查询 ========");
			Dialog loadingDialog = PayConnect.getInstance(this).dialog;
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.cancel();
			}
			PayConnect.getInstance(this).getPayResult(this, "http://pay-server.example/iuuc/resultNotify/getOrderInfo?", this.amount, subject, this.orderId, this.description, detail, "8", null, payResultListener);
		}

		if (data == null) {
			return;
		}
		// The extra is compared case-insensitively with the decoded success, fail and cancel
		// markers; any other value reports nothing.
		String str = data.getExtras().getString("pay_result");

		if (str.equalsIgnoreCase(StringDecoder.decode(PayStrings.RESULT_SUCCESS))) {
			// In mode 0 the listener gets status 0 for success or -1 for failure, with 6 as the
			// channel argument; in mode 1, success and failure both defer to
			// BalanceConnect.checkTclResult instead.
			if (PayConfig.payMode == 0) {
				getPayResultListener().onPayFinish(this, orderId, 0, "支付成功", 6, amount, description);
			} else if (PayConfig.payMode == 1) {
				BalanceConnect.getInstance(this).checkTclResult();
			}

		} else if (str.equalsIgnoreCase(StringDecoder.decode(PayStrings.RESULT_FAIL))) {
			if (PayConfig.payMode == 0) {
				getPayResultListener().onPayFinish(this, orderId, -1, "支付失败", 6, amount, description);
			} else if (PayConfig.payMode == 1) {
				BalanceConnect.getInstance(this).checkTclResult();
			}
		} else if (str.equalsIgnoreCase(StringDecoder.decode(PayStrings.RESULT_CANCEL))) {
			// Cancel is reported as -1 in both mode 0 and mode 1.
			if (PayConfig.payMode == 0 || PayConfig.payMode == 1) {
				getPayResultListener().onPayFinish(this, orderId, -1, "支付取消", 6, amount, description);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, which comes later after the layout
		// lookup.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		StatusBarUtil.applyStatusBarStyle(this);
		payBuffer = new StringBuffer();
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 横屏时全屏显示
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// Resets the shared PayConnect.isPaying_WX flag each time the chooser is created.
		PayConnect.isPaying_WX = false;
		super.onCreate(savedInstanceState);
		// Layout and view ids are resolved by name through getIdentifier, which returns 0 when a
		// name is not found; only the cancel button id is checked for 0.
		int layout_id = getResources().getIdentifier(StringDecoder.decode(PayStrings.LAYOUT_PAY_VIEW), StringDecoder.decode(PayStrings.RES_TYPE_LAYOUT), getPackageName());
		setContentView(layout_id);

		// These listeners are bound to this instance and are read back through the static getters.
		setLoginResultListener(new PayInfoCallback(this));
		setRegistResultListener(new EmptyCallback(this));
		setCheckResultListener(new BalanceUpdateCallback(this));
		setPayCheckResultListener(new BalanceListener(this));

		// getExtras() is used without a null check; getFloat yields 0 when the amount key is
		// absent.
		Bundle bundle = this.getIntent().getExtras();
		orderId = bundle.getString(StringDecoder.decode(PayConfig.EXTRA_ORDER_ID));
		subject = bundle.getString(StringDecoder.decode(PayConfig.EXTRA_SUBJECT));
		amount = bundle.getFloat(StringDecoder.decode(PayConfig.EXTRA_AMOUNT));
		description = bundle.getString(StringDecoder.decode(PayConfig.EXTRA_PRODUCT_NAME));
		detail = bundle.getString(StringDecoder.decode(PayConfig.EXTRA_PRODUCT_DESC));
		extraInfo = bundle.getString(StringDecoder.decode(PayConfig.EXTRA_REMARK));
		payType = bundle.getString(StringDecoder.decode(PayConfig.EXTRA_PAY_CHANNEL));
		Log.w("debug", "pay_type = " + payType);

		int layout_id_title = getResources().getIdentifier(StringDecoder.decode(PayStrings.ID_TITLE), StringDecoder.decode(PayStrings.RES_TYPE_ID), getPackageName());
		int layout_id_container = getResources().getIdentifier(StringDecoder.decode(PayStrings.ID_CONTAINER), StringDecoder.decode(PayStrings.RES_TYPE_ID), getPackageName());
		int pay_description_id = getResources().getIdentifier(StringDecoder.decode(PayStrings.ID_DESCRIPTION), StringDecoder.decode(PayStrings.RES_TYPE_ID), getPackageName());
		int pay_amount_id = getResources().getIdentifier(StringDecoder.decode(PayStrings.ID_AMOUNT), StringDecoder.decode(PayStrings.RES_TYPE_ID), getPackageName());
		int pay_tel_id = getResources().getIdentifier(StringDecoder.decode(PayStrings.ID_TEL), StringDecoder.decode(PayStrings.RES_TYPE_ID), getPackageName());
		int pay_list_id = getResources().getIdentifier(StringDecoder.decode(PayStrings.ID_PAY_LIST), StringDecoder.decode(PayStrings.RES_TYPE_ID), getPackageName());
		int pay_cancel_id = getResources().getIdentifier(StringDecoder.decode(PayStrings.ID_CANCEL), StringDecoder.decode(PayStrings.RES_TYPE_ID), getPackageName());

		LinearLayout container = (LinearLayout) findViewById(layout_id_container);

		if (container != null) {
			container.setBackgroundDrawable(RoundRectDrawables.createRoundRectColored(7.0F, "#FCFCFC"));
			container.setPadding(1, 1, 1, 1);
		}

		LinearLayout layoutTitle = (LinearLayout) findViewById(layout_id_title);
		layoutTitle.setFocusable(true);
		TextView descriptionView = (TextView) findViewById(pay_description_id);
		descriptionView.setText(description);
		TextView amountView = (TextView) findViewById(pay_amount_id);
		amountView.setText("￥" + PayTools.getDecFormat(amount));

		TextView phoneView = (TextView) findViewById(pay_tel_id);

		phoneView.setOnClickListener(new PhoneCallClickListener(this));

		ListView payList = (ListView) findViewById(pay_list_id);

		payList.setCacheColorHint(0);
		payList.setDividerHeight(0);

		// One label per channel code; codes 1 and 6 share a label, as do 7 and 8.
		Map<Integer, String> typeMap = new HashMap<Integer, String>();
		typeMap.put(BANK_PAY_TYPE, "银联支付");
		typeMap.put(ALIPAY_PAY_TYPE, "支付宝");
		typeMap.put(CARD_PAY_TYPE, "充值卡");
		typeMap.put(TEN_PAY_TYPE, "财付通");
		typeMap.put(BALANCE_PAY_TYPE, "余额钱包");
		typeMap.put(TCL_BANK_PAY_TYPE, "银联支付");
		typeMap.put(WX_APP_PAY_TYPE, "微信支付");
		typeMap.put(WECHAT_PAY_TYPE, "微信支付");

		// When both bank codes 1 and 6 are offered, only one survives: 6 for amounts of 500 or
		// more, moved to the front, and 1 below 500. For "1,2,6" at 600, removing "1," gives
		// "2,6", then ",6" is removed and "6," prepended, giving "6,2"; at 100, ",6" is removed,
		// giving "1,2". Matching is by substring, so a code also matches inside any longer number
		// containing its digit.
		if (payType.contains(BANK_PAY_TYPE + "") && payType.contains(TCL_BANK_PAY_TYPE + "")) {
			if (payType.length() > 1) { // 大于1,那么肯定是两个值共存
				if (amount >= 500) {
					payType = payType.startsWith(BANK_PAY_TYPE + "") ? payType.replace(BANK_PAY_TYPE + ",", "") : payType.replace("," + BANK_PAY_TYPE, "");
					if (!payType.startsWith(TCL_BANK_PAY_TYPE + "")) {
						payType = payType.replace("," + TCL_BANK_PAY_TYPE, "");
						payType = TCL_BANK_PAY_TYPE + "," + payType;
					}
				} else {
					payType = payType.startsWith(TCL_BANK_PAY_TYPE + "") ? payType.replace(TCL_BANK_PAY_TYPE + ",", "") : payType.replace("," + TCL_BANK_PAY_TYPE, "");
				}
			} else {
				payType = "";
			}

		}

		if (payType.contains(BALANCE_PAY_TYPE + "")) {
			// 记录余额钱包在列表中的位置
			String[] payArray = payType.split(",");
			selectedIndex = Arrays.binarySearch(payArray, BALANCE_PAY_TYPE + "");
		}

		// Code 8 is dropped when the installed-package list lacks the package name checked here,
		// or when the amount is below 1; the startsWith test chooses between removing "8," and
		// ",8".
		if (payType.contains(WECHAT_PAY_TYPE + "")) { // 微信支付

			PayTools payUtil = new PayTools(this);
			String packages = payUtil.getInstalled(this);
			if (!packages.contains("com.tencent.mm")) {
				payType = payType.startsWith(WECHAT_PAY_TYPE + "") ? payType.replace(WECHAT_PAY_TYPE + ",", "") : payType.replace("," + WECHAT_PAY_TYPE, "");
			} else {
				if (amount < 1) {
					payType = payType.startsWith(WECHAT_PAY_TYPE + "") ? payType.replace(WECHAT_PAY_TYPE + ",", "") : payType.replace("," + WECHAT_PAY_TYPE, "");
				}

			}
		}

		// An amount below 0.01 drops bank code 1; when the string is a single code, it becomes
		// empty.
		if (amount < 0.01f && payType.contains(BANK_PAY_TYPE + "")) {
			payType = payType.length() > 1 ? payType.startsWith(BANK_PAY_TYPE + "") ? payType.replace(BANK_PAY_TYPE + ",", "") : payType.replace("," + BANK_PAY_TYPE, "") : "";

		}

		if (PayTools.isNull(getWxappid()) && payType.contains(WX_APP_PAY_TYPE + "")) {
			// 未配置微信AppId时去掉该支付方式
			payType = payType.length() > 1 ? payType.startsWith(WX_APP_PAY_TYPE + "") ? payType.replace(WX_APP_PAY_TYPE + ",", "") : payType.replace("," + WX_APP_PAY_TYPE, "") : "";

		}

		List<String> labels = new ArrayList<String>();
		// An empty string or "0" leaves labels empty, which triggers the pause dialog below.
		if (PayTools.isNull(payType) || "0".equals(payType)) {

		} else {
			String[] payArray;
			if (payType.contains(",")) {
				payArray = payType.split(",");
			} else {
				payArray = new String[] { payType };
			}
			int[] payTypes = new int[payArray.length];
			List<Integer> payArrayToType = new ArrayList<Integer>();
			for (int i = 0; i < payArray.length; i++) {
				payTypes[i] = Integer.parseInt(payArray[i]);
				// Only codes up to the map size (8) get a label and a list entry, so "3,9" lists
				// just code 3. labels and payArrayToType grow together, keeping the order pay
				// relies on; Integer.parseInt throws on a non-numeric entry.
				if (payTypes[i] <= typeMap.size()) {
					labels.add(typeMap.get(payTypes[i]));
					payArrayToType.add(payTypes[i]);
				}
			}

			int layout_id_bank = getResources().getIdentifier(StringDecoder.decode(PayStrings.PAY_ITEM_BANK), StringDecoder.decode(PayStrings.RES_TYPE_PAY_ITEM), getPackageName());
			int layout_id_ali = getResources().getIdentifier(StringDecoder.decode(PayStrings.PAY_ITEM_ALI), StringDecoder.decode(PayStrings.RES_TYPE_PAY_ITEM), getPackageName());
			int layout_id_ten = getResources().getIdentifier(StringDecoder.decode(PayStrings.PAY_ITEM_TEN), StringDecoder.decode(PayStrings.RES_TYPE_PAY_ITEM), getPackageName());
			int layout_id_card = getResources().getIdentifier(StringDecoder.decode(PayStrings.PAY_ITEM_CARD), StringDecoder.decode(PayStrings.RES_TYPE_PAY_ITEM), getPackageName());
			int layout_id_balance = getResources().getIdentifier(StringDecoder.decode(PayStrings.PAY_ITEM_BALANCE_PREFIX) + "A".replace("A", "") + "ps", StringDecoder.decode(PayStrings.RES_TYPE_PAY_ITEM), getPackageName());
			int layout_id_tclbank = getResources().getIdentifier(StringDecoder.decode(PayStrings.PAY_ITEM_BANK), StringDecoder.decode(PayStrings.RES_TYPE_PAY_ITEM), getPackageName());
			int layout_id_wxapp = getResources().getIdentifier(StringDecoder.decode(PayStrings.PAY_ITEM_WECHAT), StringDecoder.decode(PayStrings.RES_TYPE_PAY_ITEM), getPackageName());
			int layout_id_wechat = getResources().getIdentifier(StringDecoder.decode(PayStrings.PAY_ITEM_WECHAT), StringDecoder.decode(PayStrings.RES_TYPE_PAY_ITEM), getPackageName());

			// Codes 1 and 6 share one item layout, as do 7 and 8.
			Map<Integer, Integer> layoutIdMap = new HashMap<Integer, Integer>();
			layoutIdMap.put(BANK_PAY_TYPE, layout_id_bank);
			layoutIdMap.put(ALIPAY_PAY_TYPE, layout_id_ali);
			layoutIdMap.put(CARD_PAY_TYPE, layout_id_card);
			layoutIdMap.put(TEN_PAY_TYPE, layout_id_ten);
			layoutIdMap.put(BALANCE_PAY_TYPE, layout_id_balance);
			layoutIdMap.put(TCL_BANK_PAY_TYPE, layout_id_tclbank);
			layoutIdMap.put(WX_APP_PAY_TYPE, layout_id_wxapp);
			layoutIdMap.put(WECHAT_PAY_TYPE, layout_id_wechat);

			payAdapter = new PayListAdapter(this, this, labels, payArrayToType, layoutIdMap);
			payList.setAdapter(payAdapter);

			// The list is sized to show every row without scrolling: the first row is measured
			// unbounded, and 70 is used when it measures 0. With the divider set to 0 above and
			// three rows of 70, the height becomes 210.
			View listItem = payList.getAdapter().getView(0, null, payList);
			listItem.measure(0, 0);

			int listItemHeight = listItem.getMeasuredHeight();

			int dividerHeight = payList.getDividerHeight();

			if (listItemHeight == 0) {

				listItemHeight = 70;

			}

			ViewGroup.LayoutParams layoutParams = payList.getLayoutParams();
			layoutParams.height = (listItemHeight + dividerHeight) * payArrayToType.size();
			payList.setLayoutParams(layoutParams);
		}

		// With nothing to offer, a dialog is shown whose button handler,
		// FinishDialogClickListener, receives this activity.
		if (labels.size() == 0) {

			PayTools.showDialog(this, "提示", "支付功能暂停，请稍后再试", android.R.drawable.ic_dialog_info, new FinishDialogClickListener(this));
		}

		// The cancel button is optional in the layout and is only wired up when its id resolves.
		if (pay_cancel_id != 0) {
			Button payCancelView = (Button) findViewById(pay_cancel_id);
			payCancelView.setOnClickListener(new FinishViewClickListener(this));
		}

		dialogHelper = new DialogButtonFactory(this);
	}

	PayListAdapter payAdapter;
	int selectedIndex = 0;
	private static final int BANK_PAY_TYPE = 1; // 银联支付
	private static final int ALIPAY_PAY_TYPE = 2; // 支付宝支付
	private static final int CARD_PAY_TYPE = 3; // 充值卡支付
	private static final int TEN_PAY_TYPE = 4; // 财付通
	private static final int BALANCE_PAY_TYPE = 5; // 余额钱包
	private static final int TCL_BANK_PAY_TYPE = 6; // 银联支付
	private static final int WX_APP_PAY_TYPE = 7; // 微信支付(需配置AppId)
	private static final int WECHAT_PAY_TYPE = 8; // 微信支付

	/**
	 * Refreshes the view, then, when PayConnect.PAY_NAME is set, starts a BalanceQueryTask that
	 * reports through a new BalanceUpdateCallback; any exception while starting it is printed and
	 * ignored.
	 */
	@Override
	protected void onResume() {
		new ViewRefresher(this).refresh();
		try {
			if (PayConnect.PAY_NAME != null) {
				try {
					new BalanceQueryTask(PayConnect.getInstance(this), this, new BalanceUpdateCallback(this)).execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onResume();
	}

	/**
	 * Opens the wallet payment as a BalancePayFragment tagged "df". commitAllowingStateLoss lets
	 * the commit go through even after the activity state was saved, and because a commit is
	 * scheduled rather than run at once, the progress dialog is dismissed right after scheduling.
	 */
	public void switchContent(Context context, String tradeId, String subject, float amount, String description, String extra, String detail, PayResultListener listener) {

		PayAction pa = new PayAction();
		pa.show(this, "加载中,请稍后...");
		pa.setMessage("跳转中...");

		BalancePayFragment fragment = BalancePayFragment.newInstance(context, tradeId, subject, amount, description, extra, detail, getPayResultListener());
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.add(fragment, "df");
		ft.commitAllowingStateLoss();
		pa.dismiss();
	}
}
