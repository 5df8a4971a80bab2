/*
 * Acts as the process-wide entry point of a payment client. getInstance builds one shared
 * PayConnect: it resolves the app ids from code, manifest meta-data or shared preferences, gathers
 * device details into a plain query string and a DES-encoded parameter string, and starts a
 * PayCheckTask, whose XML reply parseResponse reads to set the payment channel order and a tip
 * text. The pay methods check the goods name and the amount's decimals, then hand the order to a
 * channel-specific AsyncTask or to the PayView activity. Most state is static and shared by every
 * instance, and close() clears it once the hosting activity is finishing.
 */
package com.fenrinor.pay;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.ByteArrayInputStream;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class PayConnect {

    /**
     * Resolved app id, written by initParams from getAppId. While it is empty,
     * getInstance(Context) builds a new instance on every call.
     */
    private static String appId = "";
    /**
     * Plain query string built by getParamsForConnect and shared by all instances. The constructor
     * builds it only while it is empty, and getInstance rebuilds the instance while it stays
     * empty.
     */
    static String connectParams = "";
    /**
     * App id passed in code through getInstance(String, String, Context). When it is set, getAppId
     * returns it ahead of the manifest and preferences.
     */
    static String appIdInput = "";
    public static final String LIBRARY_VERSION_NUMBER = "4.3.3p";
    /**
     * Pid passed in code. getAppPid uses it only when the manifest meta-data has none.
     */
    private static String appPidInput = "";
    public static float PAY_BALANCE;
    public static String PAY_NAME;
    public static String SESSIONID = "";
    public static String ali_tip = "";
    /**
     * Comma-separated channel codes. This default holds until parseResponse replaces it from the
     * server reply, and pay() forwards the current value to PayView.
     */
    protected static String payChannelOrder = "2,8,6,3";
    static PayConnect cachedConnect;
    static HttpRequester httpRequester;
    /**
     * Re-entry guard for wxPay: while it is true, a further wxPay call only posts a toast. wxPay
     * clears it itself only when its own input checks fail.
     */
    public static boolean isPaying_WX = false;
    protected static String tokenOne = "";
    protected static String tokenTwo = "";
    protected static String privateKey = "";
    protected static String cachedValue4 = "";
    protected static String merchantKey = "";
    /**
     * Shared instance returned by both getInstance methods and cleared by close().
     */
    private static PayConnect instance;
    AlipayOrderTask aliPayTask;
    PayecoPayTask bankPayTask;
    PayOrderTask tclBankPayTask;
    Dialog dialog;
    private PayCheckTask initTask = null;
    Context context = null;
    String deviceId = "";
    private String model = "";
    private String platform = "";
    private String osVersion = "";
    private String country = "";
    private String language = "";
    private String versionName = "";
    private String sdkVersion = "";
    String appPid = "";
    private int screenWidth = 0;
    private int screenHeight = 0;
    private String subscriberId = "";
    private String networkType = "";
    private String macDeviceId = "";
    final String macPrefix = "mac";
    String deviceIdValue = "";
    String macAddress = "";
    String packageName = "";
    String encodedParams = "";
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whatever thread
     * calls wxPay.
     */
    final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Set to true by confirm() just before a PayQueryTask is started.
     */
    boolean confirmFlag = true;
    boolean dialogShown = false;

    /**
     * Builds connectParams and encodedParams only when they are still empty, so a later instance
     * reuses the cached strings. It then starts PayCheckTask, whose result parseResponse
     * interprets.
     */
    private PayConnect(Context context) {
        this.context = context;

        if ("".equals(connectParams)) {
            connectParams = getParamsForConnect(context);
        }

        // Gives a thread that has no Looper one before the AsyncTask below is created and run.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }

        if ("".equals(encodedParams)) {
            encodedParams = buildPayParams(context);
        }

        initTask = new PayCheckTask(
                this);
        initTask.execute(new Void[0]);
    }

    /**
     * Creates an instance with no initialization: context stays null and no parameters are
     * collected or tasks started.
     */
    public PayConnect() {
    }

    /**
     * Joins the node values of all children of the first element in the list and trims the result.
     * An empty list or empty text yields null. For example, an element holding " true " yields
     * "true".
     */
    private String parseNodeText(NodeList list) {
        String rawText = "";

        Element element = (Element) list.item(0);
        if (element == null) {
            return null;
        }

        NodeList children = element.getChildNodes();
        int count = children.getLength();

        for (int i = 0; i < count; i++) {
            Node child = children.item(i);
            if (child == null) {
                continue;
            }

            rawText = rawText + child.getNodeValue();
        }

        return (rawText == null) || (rawText.equals("")) ? null : rawText.trim();
    }

    /**
     * Switches the requester to WAP mode when the active network's extra info, lower-cased,
     * contains the decoded marker. Any failure is printed and leaves the requester unchanged.
     */
    protected static void detectWapNetwork(Context context, HttpRequester requester) {
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
            if ((info != null) && (info.getExtraInfo() != null)) {
                String selection = info.getExtraInfo().toLowerCase();
                if (selection.contains(StringDecoder.decode(PayConfig.WAP_MARKER))) {
                    requester.setWap(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the status element's text is exactly "true". The channel order and
     * ali_tip are overwritten from the same reply whatever the status, and any parse failure
     * returns false.
     */
    final boolean parseResponse(String response) {
        try {
            Document root =
                    parseXml(response);

            if ((root == null) || (root.getElementsByTagName(StringDecoder.decode(PayConfig.XML_TAG_ROOT)) == null)) {
                return false;
            }

            String status =
                    parseNodeText(root.getElementsByTagName(StringDecoder.decode(PayConfig.XML_TAG_STATUS)));

            // A reply without a channel element leaves this null, which the fallback below
            // replaces.
            payChannelOrder = parseNodeText(root
                    .getElementsByTagName(StringDecoder.decode(PayConfig.XML_TAG_CHANNEL)));

            if (PayTools.isNull(payChannelOrder)) {
                // Fallback order used when the reply names no channels.
                payChannelOrder = "5,1,2,4,3,6,7,8";
            }

            Log.e("debug", payChannelOrder + "  !!!");

            // Overwritten on every parsed reply; it becomes null when the element is absent.
            ali_tip =
                    parseNodeText(root.getElementsByTagName(StringDecoder.decode("1pd6ldk8fx4=")));
            if ((status != null) && (status.equals("true"))) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Parses the UTF-8 bytes of the string with entity-reference expansion and external entities
     * switched off. On any error it returns null, which parseResponse treats as a failed check.
     */
    private Document parseXml(String xmlString) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
                // the platform parser may not support these features
            }
            byte[] bytes = xmlString.getBytes("UTF-8");
            ByteArrayInputStream is = new ByteArrayInputStream(bytes);
            DocumentBuilder builder = factory.newDocumentBuilder();
            return builder.parse(is);
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Creates the HttpRequester once, but re-runs WAP detection on every call. It builds a new
     * instance when there is none, when connectParams is empty or when the app id is empty. If the
     * constructor throws, the previous instance, possibly null, is returned.
     */
    public static PayConnect getInstance(Context context) {
        if (httpRequester == null) {
            httpRequester = new HttpRequester(
                    context);
        }

        if (httpRequester != null) {
            detectWapNetwork(context, httpRequester);
        }

        if ((instance == null) || ("".equals(connectParams)) || (PayTools.isNull(appId))) {
            try {
                instance = new PayConnect(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    /**
     * Stores the given ids in static fields and, when the app id is non-empty, saves both ids to
     * preferences, including an empty pid. An existing instance is returned unchanged, so new ids
     * only affect instances built later.
     */
    public static PayConnect getInstance(String AppID, String AppPid, Context context) {
        appIdInput = AppID;
        appPidInput = AppPid;
        if (!PayTools.isNull(appIdInput)) {
            SharedPreferences preferences =
                    context.getSharedPreferences(StringDecoder.decode(PayConfig.PREFS_NAME), 0);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(StringDecoder.decode(PayConfig.APP_ID_KEY), appIdInput);
            editor.putString(StringDecoder.decode(PayConfig.APP_PID_KEY), appPidInput);
            editor.commit();
        }

        if (httpRequester == null) {
            httpRequester = new HttpRequester(
                    context);

            // Runs only when this call created the requester; otherwise the requester keeps its
            // earlier WAP setting.
            setCmwapConnected(context, httpRequester);
        }

        if (instance == null) {
            instance = getInstance(context);
        }
        return instance;
    }

    /**
     * Marks the requester as WAP when the active network's extra info contains "wap" in lower
     * case. For example, an extra info of "CMWAP" matches.
     */
    public static void setCmwapConnected(Context context, HttpRequester net) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        if ((info != null) && (info.getExtraInfo() != null)) {
            String selectAPN = info.getExtraInfo().toLowerCase();
            if (selectAPN.contains("wap")) {
                net.setWap(true);
            }
        }
    }

    /**
     * Looks for the app id in this order: the id set in code, then the manifest meta-data (flag
     * 128 requests meta-data), then the value cached in preferences. A manifest value is saved to
     * preferences, so a later run without it still finds the id.
     */
    protected String getAppId() {
        String decodeAppId = appIdInput;
        if (PayTools.isNull(decodeAppId)) {
            try {
                ApplicationInfo appInfo =
                        context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);

                if (appInfo.metaData != null) {
                    decodeAppId =
                            appInfo.metaData.getString(StringDecoder.decode(PayConfig.APP_ID_KEY));
                }

                if (!PayTools.isNull(decodeAppId)) {
                    Log.d(StringDecoder.decode(PayConfig.LOG_TAG), "APP_ID(manifest) : " + decodeAppId.trim());

                    SharedPreferences preferences =
                            context.getSharedPreferences(StringDecoder.decode(PayConfig.PREFS_NAME), 0);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString(StringDecoder.decode(PayConfig.APP_ID_KEY), decodeAppId);
                    editor.commit();
                    return decodeAppId;
                }
                // Reached only when neither the code nor the manifest supplied an id. The default
                // "" means an empty result when nothing was ever cached.
                decodeAppId =
                        context.getSharedPreferences(StringDecoder.decode(PayConfig.PREFS_NAME), 0).getString(StringDecoder
                                .decode(PayConfig.APP_ID_KEY), "");

                if (PayTools.isNull(decodeAppId)) {
                    Log.e(StringDecoder.decode(PayConfig.LOG_TAG), StringDecoder.decode(PayConfig.APP_ID_NOT_SET_MSG));
                } else {
                    Log.i(StringDecoder.decode(PayConfig.LOG_TAG), "APP_ID(cache) : " + decodeAppId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.i(StringDecoder.decode(PayConfig.LOG_TAG), "APP_ID(code) : " + decodeAppId);
        }
        return decodeAppId;
    }

    /**
     * Runs initParams first when the device id or the app id is still empty. Each value is
     * DES-encoded with the same key and appended after its decoded parameter name, so any
     * separators come from those names. The order of the pairs is fixed.
     */
    protected String buildPayParams(Context context) {
        if ((PayTools.isNull(deviceIdValue)) || (PayTools.isNull(appId))) {
            initParams(context);
        }

        StringBuilder params = new StringBuilder();

        params.append(StringDecoder.decode(PayConfig.PARAM_APP_ID)).append(
                PayTools.getDesEncodeString(appId, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ==")));

        params.append(StringDecoder.decode(PayConfig.PARAM_APP_PID)).append(
                PayTools.getDesEncodeString(appPid, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ==")));

        params.append(StringDecoder.decode(PayConfig.PARAM_DEVICE_ID)).append(
                PayTools.getDesEncodeString(deviceIdValue, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ==")));

        params.append(StringDecoder.decode(PayConfig.PARAM_MAC_ADDRESS)).append(
                PayTools.getDesEncodeString(macAddress, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ==")));

        params.append(StringDecoder.decode(PayConfig.PARAM_SUBSCRIBER_ID)).append(
                PayTools.getDesEncodeString(subscriberId, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ==")));

        params.append(StringDecoder.decode(PayConfig.PARAM_PACKAGE_NAME)).append(
                PayTools.getDesEncodeString(packageName, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ==")));

        params.append(StringDecoder.decode(PayConfig.PARAM_NETWORK_TYPE)).append(
                PayTools.getDesEncodeString(networkType, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ==")));

        params.append(StringDecoder.decode(PayConfig.PARAM_PLATFORM)).append(
                PayTools.getDesEncodeString(platform, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ==")));

        params.append(StringDecoder.decode(PayConfig.PARAM_OS_VERSION)).append(
                PayTools.getDesEncodeString(osVersion, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ==")));

        params.append(StringDecoder.decode(PayConfig.PARAM_MODEL)).append(
                PayTools.getDesEncodeString(model, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ==")));

        params.append(StringDecoder.decode(PayConfig.PARAM_SDK_VERSION)).append(
                PayTools.getDesEncodeString(sdkVersion, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ==")));

        return params.toString();
    }

    /**
     * Starts a PayResultQueryTask for the listener. pay() calls this right after launching
     * PayView.
     */
    protected void queryPayResult(Context context, PayResultListener listener) {
        PayResultQueryTask query = new PayResultQueryTask(this, context,
                listener);
        query.execute(new Void[0]);
    }

    /**
     * Sets the guard flag, forces a payMode of 1 back to 0, and checks the goods name and the
     * amount's decimals before running WxPayTask. checkApp is passed through unchanged (wxPay2
     * passes 1).
     */
    protected void wxPay(Context context, String orderNo, String userOrderId, float amount, String goodsName, String goodsDesc, String payType, PayResultListener listener, int checkApp) {
        if (!isPaying_WX) {
            isPaying_WX = true;
            if (PayConfig.payMode == 1) {
                PayConfig.payMode = 0;
            }

            String decimalPart = "";
            try {
                // The digits after the first dot of the float's string form. For example, 12.5f
                // gives "12.5" and "5", 10f gives "10.0" and "0", and 0.125f gives "125".
                String amountStr = String.valueOf(amount);
                decimalPart = amountStr.substring(amountStr.indexOf(".") + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (PayTools.isNull(goodsName)) {
                Log.e(StringDecoder.decode(PayConfig.LOG_TAG), "************ GoodsName is null ************");
                isPaying_WX = false;
                return;
            }

            // A missing description falls back to the goods name, and the same rule holds in each
            // pay method.
            goodsDesc = PayTools.isNull(goodsDesc) ? goodsName : goodsDesc;

            // More than two decimals, such as "125" from 0.125f, shows a dialog and releases the
            // guard.
            if (PayTools.isNull(decimalPart) || decimalPart.length() > 2) {
                PayTools.showDialog(context, "\u63d0\u793a",
                        "\u91d1\u989d\u5c0f\u6570\u4f4d\u6570\u8f93\u5165\u9519\u8bef\uff0c\u8bf7\u4fdd\u8bc1\u6700\u591a\u4e24\u4f4d\u5c0f\u6570", android.R.drawable.ic_dialog_info);
                isPaying_WX = false;
                return;
            }

            WxPayTask wePayTask = new WxPayTask(this, context, orderNo, userOrderId, amount, goodsName, goodsDesc, payType, listener, checkApp);

            // Runs on the thread-pool executor, so this task does not wait behind other AsyncTasks
            // on the serial executor.
            wePayTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            // A payment is already in progress, so only a toast is posted to the UI thread.
            uiHandler.post(new SubmitToastRunnable(this, context));
        }
    }

    /**
     * Applies the same goods-name and two-decimal checks as wxPay but has no re-entry guard. Every
     * exception is printed rather than thrown to the caller.
     */
    public void aliPay(Context context, String orderNo, String userOrderId, float amount, String goodsName, String goodsDesc, String payType, PayResultListener listener) {
        try {
            String decimalPart = "";
            try {
                String amountStr = String.valueOf(amount);
                decimalPart = amountStr.substring(amountStr.indexOf(".") + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (PayTools.isNull(goodsName)) {
                Log.e(StringDecoder.decode(PayConfig.LOG_TAG), "************ "
                        + StringDecoder.decode(PayConfig.GOODS_NAME_NULL) + " ************");
                return;
            }

            goodsDesc = PayTools.isNull(goodsDesc) ? goodsName : goodsDesc;

            if (PayTools.isNull(decimalPart) || decimalPart.length() > 2) {
                PayTools.showDialog(context, "\u63d0\u793a",
                        "\u91d1\u989d\u5c0f\u6570\u4f4d\u6570\u8f93\u5165\u9519\u8bef\uff0c\u8bf7\u4fdd\u8bc1\u6700\u591a\u4e24\u4f4d\u5c0f\u6570", android.R.drawable.ic_dialog_info);
                return;
            }

            aliPayTask = new AlipayOrderTask(this, context,
                    orderNo, userOrderId, amount, goodsName, goodsDesc, payType, listener);

            aliPayTask.execute(new Void[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses a different order from getAppId: manifest meta-data first, then the pid set in code,
     * then preferences. A manifest value is saved to preferences and returned at once.
     */
    protected String getAppPid() {
        String decodedPid = "";
        try {
            ApplicationInfo appInfo;

            try {
                appInfo =
                        context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);

                if (appInfo.metaData != null) {
                    decodedPid =
                            appInfo.metaData.getString(StringDecoder.decode(PayConfig.APP_PID_KEY));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!PayTools.isNull(decodedPid)) {
                Log.d(StringDecoder.decode(PayConfig.LOG_TAG), "AppPId(manifest) : " + decodedPid.trim());

                SharedPreferences preferences =
                        context.getSharedPreferences(StringDecoder.decode(PayConfig.PREFS_NAME), 0);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(StringDecoder.decode(PayConfig.APP_PID_KEY), decodedPid);
                editor.commit();
                return decodedPid;
            }
            // Reached only when the manifest has no pid; an empty code value falls through to the
            // cached one.
            decodedPid = appPidInput;

            if (!PayTools.isNull(decodedPid)) {
                Log.d(StringDecoder.decode(PayConfig.LOG_TAG), "AppPId(code) : " + decodedPid.trim());
            } else {
                decodedPid =
                        context.getSharedPreferences(StringDecoder.decode(PayConfig.PREFS_NAME), 0).getString(StringDecoder
                                .decode(PayConfig.APP_PID_KEY), "");

                if (PayTools.isNull(decodedPid)) {
                    Log.e(StringDecoder.decode(PayConfig.LOG_TAG), "App_Pid is not setted!");
                } else {
                    Log.i(StringDecoder.decode(PayConfig.LOG_TAG), "APP_PID(cache) : " + decodedPid);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decodedPid;
    }

    /**
     * Validates like aliPay and then starts a PayecoPayTask, which is kept in bankPayTask. A
     * failed check logs or shows a dialog and returns without starting anything.
     */
    public void bankPay(Context context, String orderNo, String userOrderId, float amount, String goodsName, String goodsDesc, String payType, PayResultListener listener) {
        String decimalPart = "";
        try {
            String amountStr = String.valueOf(amount);
            decimalPart = amountStr.substring(amountStr.indexOf(".") + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (PayTools.isNull(goodsName)) {
            Log.e(StringDecoder.decode(PayConfig.LOG_TAG), "************ "
                    + StringDecoder.decode(PayConfig.GOODS_NAME_NULL) + "************");
            return;
        }

        goodsDesc = PayTools.isNull(goodsDesc) ? goodsName : goodsDesc;

        if (PayTools.isNull(decimalPart) || decimalPart.length() > 2) {
            PayTools.showDialog(context, "\u63d0\u793a",
                    "\u91d1\u989d\u5c0f\u6570\u4f4d\u6570\u8f93\u5165\u9519\u8bef\uff0c\u8bf7\u4fdd\u8bc1\u6700\u591a\u4e24\u4f4d\u5c0f\u6570", android.R.drawable.ic_dialog_info);
            return;
        }

        bankPayTask = new PayecoPayTask(this, context,
                orderNo, userOrderId, amount, goodsName, goodsDesc, payType, listener);

        bankPayTask.execute(new Void[0]);
    }

    /**
     * Takes the same arguments as the other pay methods and does nothing with them.
     */
    public void cardPay(Context context, String orderNo, String userOrderId, float amount, String goodsName, String goodsDesc, String payType, PayResultListener listener) {
    }

    /**
     * Acts only when the stored context is an Activity that is finishing. A non-Activity context
     * makes the cast throw, which is printed and ignored. It then clears the shared instance and
     * the cached tokens and keys, and writes null under one preference key.
     */
    public void close() {
        try {
            if ((context != null) && (((Activity) context).isFinishing())) {
                if (instance != null) {
                    instance = null;
                }
                if (cachedConnect != null) {
                    cachedConnect = null;
                }
                if (tokenOne != null) {
                    tokenOne = null;
                }
                if (tokenTwo != null) {
                    tokenTwo = null;
                }
                if (privateKey != null) {
                    privateKey = null;
                }
                if (cachedValue4 != null) {
                    cachedValue4 = null;
                }
                // On Android, putting null through the editor removes the key. Note that this file
                // name is decoded separately from PREFS_NAME.
                context.getSharedPreferences(
                        StringDecoder.decode("N4sKwb1RDpN1eimqpm8uH5KAkGiB0Baq"), 0).edit().putString(StringDecoder
                        .decode(PayConfig.PREF_KEY_CACHED_VALUE), null).commit();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes the given context only when its class is exactly PayView and it is not already
     * finishing. Any other context is left alone.
     */
    public void closePayView(Context context) {
        String className = context.getClass().getCanonicalName();
        if ((!PayTools.isNull(className)) && (className.equals(PayView.class.getCanonicalName()))) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) activity.finish();

            return;
        }
    }

    /**
     * Sets confirmFlag and starts a PayQueryTask for the order, using the stored context rather
     * than a caller-supplied one.
     */
    public void confirm(String orderNo, int amount) {
        this.confirmFlag = true;
        PayQueryTask query = new PayQueryTask(this, this.context, orderNo, amount);

        query.execute(new Void[0]);
    }

    /**
     * Returns the telephony device id when it is non-empty. Otherwise it returns the Wi-Fi MAC
     * with its colons removed, behind the decoded prefix. Any exception logs a warning and returns
     * whatever was gathered so far, possibly "".
     */
    public String getDeviceId(Context context) {
        String result = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
            if (tm != null) result = tm.getDeviceId();

            if (!PayTools.isNull(result)) {
                return result;
            }
            String mac =
                    ((WifiManager) context.getSystemService("wifi")).getConnectionInfo().getMacAddress().replaceAll(
                            ":", "");
            if (!PayTools.isNull(mac))
                result = StringDecoder.decode(PayConfig.DEVICE_ID_PREFIX) + mac;
        } catch (Exception e) {
            Log.w(StringDecoder.decode(PayConfig.LOG_TAG), StringDecoder.decode(PayConfig.DEVICE_ID_WARNING));
        }
        return result;
    }

    /**
     * Re-runs initParams and appends "name=value&" pairs to whatever connectParams already holds.
     * The constructor calls it only while connectParams is empty, so there it starts from nothing.
     */
    public String getParamsForConnect(Context context) {
        // appends onto the parameters already cached in connectParams
        StringBuilder paramsBuilder = new StringBuilder(connectParams);
        this.context = context;
        initParams(context);

        paramsBuilder.append(StringDecoder.decode(PayConfig.CONNECT_APP_ID)).append("=").append(appId).append("&");

        paramsBuilder.append(StringDecoder.decode(PayConfig.CONNECT_DEVICE_ID)).append("=").append(deviceId).append("&");

        paramsBuilder.append(StringDecoder.decode(PayConfig.CONNECT_SUBSCRIBER_ID)).append("=").append(subscriberId).append("&");

        paramsBuilder.append(StringDecoder.decode(PayConfig.CONNECT_NETWORK_TYPE)).append("=").append(networkType).append("&");

        paramsBuilder.append(StringDecoder.decode(PayConfig.CONNECT_VERSION_NAME)).append("=").append(versionName).append("&");

        paramsBuilder.append(StringDecoder.decode(PayConfig.CONNECT_SDK_VERSION)).append("=").append(sdkVersion).append("&");

        paramsBuilder.append(StringDecoder.decode(PayConfig.CONNECT_MODEL)).append("=").append(model).append("&");

        paramsBuilder.append(StringDecoder.decode(PayConfig.CONNECT_PLATFORM)).append("=").append(platform).append("&");

        paramsBuilder.append(StringDecoder.decode(PayConfig.CONNECT_OS_VERSION)).append("=").append(osVersion).append("&");

        paramsBuilder.append(StringDecoder.decode(PayConfig.CONNECT_COUNTRY)).append("=").append(country).append("&");

        paramsBuilder.append(StringDecoder.decode(PayConfig.CONNECT_LANGUAGE)).append("=").append(language).append("&");

        // This value is the package name, a dot and the context class's simple name, for example
        // "com.example.app.MainActivity".
        paramsBuilder.append(StringDecoder.decode(PayConfig.CONNECT_PACKAGE_CLASS)).append("=").append(context.getPackageName()).append(".").append(context.getClass().getSimpleName());

        Log.e("debug", "ctx.getClass() = " + context.getClass());
        Log.e("debug", "getSimpleName = " + context.getClass().getSimpleName());

        // The pid pair is added only when a pid resolved, so the string never ends with an empty
        // pid.
        if ((appPid != null) && (!"".equals(appPid))) {
            paramsBuilder.append("&");
            paramsBuilder.append(StringDecoder.decode(PayConfig.CONNECT_APP_PID)).append("=").append(appPid);
        }

        // Screen size is sent only once both sides are positive. For example, 1080 by 1920 appends
        // two pairs with 1080 and 1920.
        if ((screenWidth > 0) && (screenHeight > 0)) {
            paramsBuilder.append("&");
            paramsBuilder.append(StringDecoder.decode(PayConfig.CONNECT_SCREEN_WIDTH)).append("=").append(screenWidth).append("&");

            paramsBuilder.append(StringDecoder.decode(PayConfig.CONNECT_SCREEN_HEIGHT)).append("=").append(screenHeight);
        }

        // The stored string keeps its spaces; only the returned copy has them replaced by %20.
        connectParams = paramsBuilder.toString();
        return connectParams.replaceAll(" ", "%20");
    }

    /**
     * Starts a PayStatusTask carrying the whole order, the user id, the caller's progress dialog
     * and the listener.
     */
    public void getPayResult(Context context, String orderNo, float amount, String userOrderId, String goodsName, String goodsDesc, String payType, String userId, ProgressDialog progressDialog, PayResultListener listener) {
        PayStatusTask query = new PayStatusTask(this, orderNo, amount, userOrderId, context, goodsName, goodsDesc, payType, userId, progressDialog, listener);
        query.execute(new Void[0]);
    }

    /**
     * MD5 of the bytes returned by PayTools.getSignatureBytes for this context.
     */
    public String getSignMd5(Context context) {
        byte[] signBytes = PayTools.getSignatureBytes(context, "");
        return PayTools.getMD5(signBytes);
    }

    /**
     * Fills the device and app fields in a fixed order inside one outer try. An exception at any
     * step, for example in getPackageInfo, leaves every later field at its previous value.
     * buildPayParams and getParamsForConnect read these fields.
     */
    public void initParams(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            Log.d(StringDecoder.decode(PayConfig.LOG_TAG), StringDecoder.decode(PayConfig.LOG_VERSION_MSG)
                    + "4.3.3p");

            appId = getAppId();
            appPid = getAppPid();
            versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
            platform = StringDecoder.decode(PayConfig.PLATFORM_NAME);
            model = Build.MODEL;
            osVersion = Build.VERSION.RELEASE;
            country = Locale.getDefault().getCountry();
            language = Locale.getDefault().getLanguage();
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            try {
                // Only a SecurityException is caught here, so the subscriber id keeps its previous
                // value when the permission is missing.
                subscriberId = telephonyManager.getSubscriberId();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            packageName = context.getPackageName();

            try {
                WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // The MAC is stored without colons. An empty value becomes null, which
                // buildPayParams then encodes as is.
                macAddress = wifiInfo.getMacAddress().replaceAll(":", "");
                if (PayTools.isNull(macAddress)) macAddress = null;

                macDeviceId = (StringDecoder.decode(PayConfig.DEVICE_ID_PREFIX) + macAddress);
            } catch (Exception e) {
                if (PayTools.isNull(macAddress)) macAddress = null;
                macDeviceId = (StringDecoder.decode(PayConfig.DEVICE_ID_PREFIX) + macAddress);

                Log.w(StringDecoder.decode(PayConfig.LOG_TAG), "Permission.ACCESS_WIFI_STATE is not found or the device is Emulator, Please check it!");
            }

            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                // When there is no active network or the type name equals the decoded constant,
                // the lower-cased extra info is used. Otherwise the lower-cased type name is used,
                // so WIFI gives wifi.
                if ((activeNetInfo == null) || (activeNetInfo.getTypeName().toLowerCase().equals(StringDecoder.decode(PayConfig.NETWORK_TYPE_NULL))))
                    networkType = activeNetInfo.getExtraInfo().toLowerCase();
                else {
                    networkType = activeNetInfo.getTypeName().toLowerCase();
                }
                Log.d(StringDecoder.decode(PayConfig.LOG_TAG), StringDecoder.decode(PayConfig.NETWORK_TYPE_LABEL)
                        + networkType);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            sdkVersion = "4.3.3p";

            TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
            if (tm != null) {
                try {
                    deviceId = tm.getDeviceId();
                } catch (SecurityException e) {
                    deviceId = null;
                }

                // Without a telephony id, the prefixed MAC id from above stands in as the device
                // id.
                if ((PayTools.isNull(deviceId)) && (!"".equals(macDeviceId.trim()))) {
                    deviceId = macDeviceId;
                }
            } else {
                deviceId = null;
            }
            deviceIdValue = deviceId;
            // The session id is a DES string derived from the device id, the MAC and a fixed
            // suffix. It is static, so the last initParams call sets it for every instance.
            SESSIONID = PayTools.getDesString(deviceIdValue + macAddress + "401", "CHANGEME");

            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService("window");
            windowManager.getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        } catch (Exception exception) {
        }
    }

    /**
     * Launches PayView with the order details and the current channel order. The listener is
     * registered on PayView before the start, and the result query starts at once, without waiting
     * for the activity.
     */
    public void pay(Context context, String orderNo, String userOrderId, float amount, String goodsName, String goodsDesc, String payType, PayResultListener listener) {
        Intent intent = new Intent(context, PayView.class);
        intent.putExtra(StringDecoder.decode(PayConfig.EXTRA_ORDER_ID), orderNo);
        intent.putExtra(StringDecoder.decode(PayConfig.EXTRA_SUBJECT), userOrderId);
        intent.putExtra(StringDecoder.decode(PayConfig.EXTRA_PRODUCT_NAME), goodsName);
        intent.putExtra(StringDecoder.decode(PayConfig.EXTRA_AMOUNT), amount);
        intent.putExtra(StringDecoder.decode(PayConfig.EXTRA_PRODUCT_DESC), goodsDesc);
        intent.putExtra(StringDecoder.decode(PayConfig.EXTRA_REMARK), payType);
        intent.putExtra(StringDecoder.decode(PayConfig.EXTRA_PAY_CHANNEL), payChannelOrder);
        PayView.setPayResultListener(listener);
        context.startActivity(intent);

        queryPayResult(context, listener);
    }

    /**
     * Validates like bankPay, but first forces a payMode of 1 back to 0, then starts a
     * PayOrderTask kept in tclBankPayTask.
     */
    public void tclBankPay(Context context, String orderNo, String userOrderId, float amount, String goodsName, String goodsDesc, String payType, PayResultListener listener) {
        if (PayConfig.payMode == 1) {
            PayConfig.payMode = 0;
        }

        String decimalPart = "";
        try {
            String amountStr = String.valueOf(amount);
            decimalPart = amountStr.substring(amountStr.indexOf(".") + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (PayTools.isNull(goodsName)) {
            Log.e(StringDecoder.decode(PayConfig.LOG_TAG), "************ "
                    + StringDecoder.decode(PayConfig.GOODS_NAME_NULL) + "************");
            return;
        }

        goodsDesc = PayTools.isNull(goodsDesc) ? goodsName : goodsDesc;

        if (PayTools.isNull(decimalPart) || decimalPart.length() > 2) {
            PayTools.showDialog(context, "\u63d0\u793a",
                    "\u91d1\u989d\u5c0f\u6570\u4f4d\u6570\u8f93\u5165\u9519\u8bef\uff0c\u8bf7\u4fdd\u8bc1\u6700\u591a\u4e24\u4f4d\u5c0f\u6570", android.R.drawable.ic_dialog_info);
            return;
        }

        tclBankPayTask = new PayOrderTask(this, context,
                orderNo, userOrderId, amount, goodsName, goodsDesc, payType, listener);

        tclBankPayTask.execute(new Void[0]);
    }

    /**
     * Takes the same arguments as the other pay methods and does nothing with them.
     */
    public void tenPay(Context context, String orderNo, String userOrderId, float amount, String goodsName, String goodsDesc, String payType, PayResultListener listener) {
    }

    /**
     * Starts a BalanceQueryTask only when PayTools reports a connection. Otherwise it shows a
     * dialog and the listener is not called from here.
     */
    public void wapsCheck(Context context,
                          com.fenrinor.pay.core.CheckListener listener) {
        PayTools tools = new PayTools(context);
        if (tools.isConnect()) {
            BalanceQueryTask task = new BalanceQueryTask(this, context, listener);

            task.execute(new Void[0]);
        } else {
            PayTools.showDialog(context, "\u63d0\u793a",
                    "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5", android.R.drawable.ic_dialog_info);
        }
    }

    /**
     * Checks only the goods name and that the amount is positive, with no decimal-count check. For
     * example, 0f or -1f shows a dialog instead of starting PayRedirectTask.
     */
    public void wapsPay(Context context, String orderNo, String userOrderId, float amount, String goodsName, String goodsDesc, String payType, PayResultListener listener) {
        if (PayTools.isNull(goodsName)) {
            Log.e(StringDecoder.decode(PayConfig.LOG_TAG), "************"
                    + StringDecoder.decode(PayConfig.GOODS_NAME_NULL) + " ************");
            return;
        }

        goodsDesc = PayTools.isNull(goodsDesc) ? goodsName : goodsDesc;

        if (amount > 0) {
            PayRedirectTask redirectTask = new PayRedirectTask(this, context,
                    orderNo, userOrderId, amount, goodsName, goodsDesc, payType, listener);

            redirectTask.execute(new Void[0]);
        } else {
            PayTools.showDialog(context, "\u63d0\u793a",
                    "\u8bf7\u60a8\u68c0\u67e5\u60a8\u7684\u91d1\u989d\u8f93\u5165\uff01", android.R.drawable.ic_dialog_info);
        }
    }

    /**
     * Calls wxPay with checkApp fixed at 1.
     */
    public void wxPay2(Context context, String orderNo, String userOrderId, float amount, String goodsName, String goodsDesc, String payType, PayResultListener listener) {
        wxPay(context, orderNo, userOrderId, amount, goodsName, goodsDesc, payType, listener, 1);
    }
}
