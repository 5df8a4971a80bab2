/*
 * Static helpers for a payment component: XML parsing and node reading, Base64 and DesCipher-based
 * encoding, MD5 hex digests, amount formatting, order-number generation, package signature and
 * permission lookups, and dialogs. Instance methods share the Context passed to the constructor.
 * getHttpResponse checks the active network with isCmwap and routes to getHttpResponseFromHttp for
 * a direct request. Otherwise it uses getHttpResponseFromWap, which splits the URL into a target
 * host plus a path and picks a proxy; both paths end in getResponse. Most helpers catch
 * exceptions, print the stack trace and return null, an empty string or false instead of throwing,
 * so callers must check those values.
 */
package com.fenrinor.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PayTools {
	/**
	 * Starts empty. getResponse returns whatever it holds as the second slot of its result array,
	 * and passes this instance to LocationRedirectHandler.
	 */
	String responseBody = "";
	/**
	 * Used by the instance methods for system services, package info and starting activities, so
	 * getAllPermissions, isCmwap, isConnect and callTel all depend on it.
	 */
	private Context context;

	public PayTools(Context context) {
		this.context = context;
	}

	// 输入XML,输出XML文件
	public static Document buildDocument(String xmlStr) {
		// Parses the UTF-8 bytes of the string into a DOM. Any parse or encoding failure,
		// including a null argument, ends in the catch and yields null.
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			// External entities are switched off where the parser supports those features. A
			// parser that rejects them throws, and that is swallowed so parsing still goes ahead.
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				// 解析器不支持这些特性
			}
			ByteArrayInputStream in = new ByteArrayInputStream(
					xmlStr.getBytes("UTF-8"));
			DocumentBuilder builder = factory.newDocumentBuilder();
			return builder.parse(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Starts chmod as a separate process through Runtime.exec without waiting for it, so the
	 * change may not be applied yet when this returns, and the exit status is never read.
	 */
	protected static void chmod(String permission, String path) {
		try {
			String command = "chmod " + permission + " " + path;
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// InputStream转换成String
	protected static String convertStreamToString(InputStream is) {

		// Lines are joined without their line breaks, so "a\nb" becomes "ab". The stream is closed
		// in finally even after a read error, and the text read up to that point is returned.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}

	/**
	 * Zero returns "0.00" directly. Otherwise the pattern gives at least one integer digit and
	 * exactly two decimals, so 12.5f gives "12.50" and 0.5f gives "0.50", with no grouping
	 * separators.
	 */
	public static String getDecFormat(float num) {
		if (num == 0) {
			return "0.00";
		} else {
			DecimalFormat df = new DecimalFormat("########0.00");
			String formatNum = "";
			try {
				formatNum = df.format((double) num);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return formatNum;
		}
	}

	// 获取解密串
	public static String getDecodeString(String str) {
		String retVal = "";
		try {
			// Decodes URL-safe Base64 (using '-' and '_') and builds the string with the platform
			// default charset. Malformed input yields "".
			retVal = new String(Base64.decode(str, Base64.URL_SAFE));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retVal;
	}

	// 解密
	protected static String getDesDecodeString(String encodeData, String key) {
		// Blank input returns "" without building a cipher. Otherwise the data is URL-decoded
		// first, undoing the URLEncoder step of getDesEncodeString, and then passed to
		// DesCipher.decrypt.
		if (PayTools.isNull(encodeData)) {
			return "";
		}
		String data = "";
		try {
			encodeData = URLDecoder.decode(encodeData, HTTP.UTF_8);
			data = new DesCipher(key).decrypt(encodeData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	// 临时解密
	public static String getDesDecode_forPri(String encodeData, String key) {
		if (PayTools.isNull(encodeData)) {
			return "";
		}
		String data = "";
		try {
			DesCipher desc = new DesCipher(key);

			data = desc.decryptForPri(encodeData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	// 保存数据部分的解密
	public static String getDesDecode_for_url_save(String encodeData, String key) {
		if (PayTools.isNull(encodeData)) {
			return "";
		}
		String data = "";
		try {
			DesCipher desc = new DesCipher(key);

			data = desc.decryptForUrlSave(encodeData);
			// Strips at most one leading and one trailing double quote, so "\"abc\"" becomes
			// "abc".
			if (data.startsWith("\""))
				data = data.substring(1);
			if (data.endsWith("\""))
				data = data.substring(0, data.length() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	// 加密
	public static String getDesEncodeString(String str, String key) {
		if (PayTools.isNull(str)) {
			return "";
		}
		String data = "";
		try {

			DesCipher desCipher = new DesCipher(key);
			// Pairs with getDesDecodeString: encrypt, then URL-encode as UTF-8 so the result can
			// be placed in a query string.
			data = desCipher.encrypt(str);
			data = URLEncoder.encode(data, HTTP.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	// 临时加密
	public static String getDesEncode_forPri(String skey, String key) {
		if (PayTools.isNull(skey)) {
			return "";
		}
		String data = "";
		try {
			DesCipher desc = new DesCipher(key);

			data = desc.encryptForPri(skey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	// 保存数据部分加密
	public static String getDesEncode_for_url_save(String skey, String key) {
		if (PayTools.isNull(skey)) {
			return "";
		}
		String data = "";
		try {
			DesCipher desc = new DesCipher(key);

			data = desc.encryptForUrlSave(skey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	// 加密
	public static String getDesString(String skey, String key) {
		if (PayTools.isNull(skey)) {
			return "";
		}
		String data = "";
		try {
			DesCipher desCipher = new DesCipher(key);
			// Same encryption as getDesEncodeString but without the URL-encoding step.
			data = desCipher.encrypt(skey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Buckets the shorter screen side: below 320 gives 240, exactly 320 gives 320, 321–719 gives
	 * 480, 720–1079 gives 720, and 1080 or more gives 1080. For example, 800x480 landscape uses
	 * 480 and returns 480. The context must be an Activity or the cast throws.
	 */
	public static int getDisplaySize(Context context) {
		Activity activity = (Activity) context;
		int w = activity.getWindowManager().getDefaultDisplay().getWidth();
		int h = activity.getWindowManager().getDefaultDisplay().getHeight();
		if (w < h) {
			if (w != 320) {
				if (w < 320) {
					return 240;
				} else if (w >= 720 && w < 1080) {
					return 720;
				} else if (w >= 1080) {
					return 1080;
				} else {
					return 480;
				}
			} else {
				return 320;
			}
		} else {
			if (h != 320) {
				if (h < 320) {
					return 240;
				} else if (h >= 720 && h < 1080) {
					return 720;
				} else if (h >= 1080) {
					return 1080;
				} else {
					return 480;
				}
			} else {
				return 320;
			}
		}
	}

	// 获得数据
	public static String getEncodeString(String str) {
		String retVal = "";
		try {
			// Encodes the default-charset bytes as URL-safe Base64. Because NO_WRAP is not set,
			// the output contains line breaks, including a trailing newline.
			retVal = Base64.encodeToString(str.getBytes(), Base64.URL_SAFE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retVal;
	}

	protected static String getMD5(byte[] source) {
		StringBuffer tmp = new StringBuffer(32);
		try {
			final byte[] digest = MessageDigest.getInstance("MD5")
					.digest(source);
			for (int i = 0; i < digest.length; i++) {
				// Adding 0x100 forces a three-digit hex string, so substring(1,3) always keeps two
				// digits with any leading zero; byte 0x0A gives "10a", which becomes "0A". The
				// final toLowerCase gives 32 lowercase hex characters.
				tmp.append(Integer.toHexString(0x0100 + (digest[i] & 0x00FF))
						.toUpperCase().substring(1, 3));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return tmp.toString().toLowerCase();
	}

	// 获取某一节点的值
	protected static String getNodeTrimValue(NodeList nl) {
		String value = "";
		// Only the first element in the list is read, and the values of all its child nodes are
		// concatenated. Returns null when the list is empty or the text is blank, otherwise the
		// trimmed text.
		Element element = (Element) nl.item(0);
		if (element != null) {
			NodeList tmpNL = element.getChildNodes();
			int len = tmpNL.getLength();
			for (int j = 0; j < len; j++) {
				Node tmpNode = tmpNL.item(j);
				if (tmpNode != null)
					value += tmpNode.getNodeValue();
			}
			if (!isNull(value))
				return value.trim();
			else
				return null;
		} else {
			return null;
		}
	}

	// 得到订单号
	public static String getOutTradeNo() {
		// The result is the 14-digit timestamp followed by the digits of a random int with any
		// minus sign dropped, so it is 15 to 24 characters long. A random value of -123, for
		// example, appends "123".
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		// 14位
		String date = format.format(new Date());

		Random random = new Random();
		int randomNum = random.nextInt();
		String outTradeNo = "";
		if (randomNum < 0) {
			outTradeNo = date + String.valueOf(randomNum).substring(1);
		} else {
			outTradeNo = date + String.valueOf(randomNum);
		}
		return outTradeNo;
	}

	// 利用HttpGet和HttpPost获取返回值并控制超时
	private Object[] getResponse(String urlStr, HttpHost targetHost,
			HttpHost proxy, ByteArrayEntity entity, List<String> headerList) {
		try {
			// A null entity means GET; a non-null entity means POST with that body.
			HttpRequestBase httpRequest = null;
			if (entity == null) {
				httpRequest = new HttpGet(urlStr);
			} else {
				httpRequest = new HttpPost(urlStr);
				((HttpPost) httpRequest).setEntity(entity);
			}

			if (headerList != null && headerList.size() > 0) {
				for (String header : headerList) {
					// Each header string is "name;value" and only the first two parts are used. A
					// value containing ';' is cut short, and an entry without ';' throws, which
					// the outer catch turns into a null result.
					String[] headerInfo = header.split(";");
					httpRequest.setHeader(headerInfo[0], headerInfo[1]);
				}
			}
			// 创建 HttpParams 以用来设置 HTTP 参数（这一部分不是必需的）
			HttpParams httpParams = new BasicHttpParams();
			// 连接超时 设置为15秒钟
			HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
			// Socket 等待数据超时设置为60秒钟
			HttpConnectionParams.setSoTimeout(httpParams, 60000);
			final DefaultHttpClient httpclient = new DefaultHttpClient(
					httpParams);
			try {
				httpclient.setRedirectHandler(new LocationRedirectHandler(this));
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			HttpResponse response = null;
			// The proxy route is used only when both targetHost and proxy are set. In that case
			// urlStr must be a path relative to targetHost, as prepared by getHttpResponseFromWap.
			if (targetHost == null || proxy == null)
				response = httpclient.execute(httpRequest);
			else {
				httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
						proxy);
				response = httpclient.execute(targetHost, httpRequest);
			}
			// Returns {HttpResponse, responseBody}. Any failure, including exceeding the 15 s
			// connect or 60 s read timeout, yields null.
			return new Object[] { response, responseBody };
		} catch (Exception e) {
			// 各种异常处理
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the app's first signing certificate as hex characters, or null when there is none or
	 * the lookup fails.
	 */
	protected static String getSignature(Context context) {
		try {
			Signature[] signatures = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			if (signatures != null && signatures.length > 0
					&& signatures.length > 0) {
				return String.valueOf(signatures[0].toChars());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected static byte[] getSignatureBytes(Context context,
			String packageName) {
		try {
			// A blank package name falls back to this app's own package. The raw bytes of the
			// first signature are returned.
			if (isNull(packageName))
				packageName = context.getPackageName();

			Signature[] signatures = context.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES).signatures;
			if (signatures != null && signatures.length > 0
					&& signatures.length > 0) {
				return signatures[0].toByteArray();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected static boolean isInstalled(Context context, String packageName) {
		try {
			// A package counts as installed only if it has a launch intent, so packages without a
			// launcher activity report false.
			return context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// 为空显示
	public static boolean isNull(String str) {
		// Null, empty and whitespace-only strings all count as null.
		if (str == null || "".equals(str.trim())) {
			return true;
		} else {
			return false;
		}
	}

	protected static void showDialog(Context context, String title,
			String message, int icon) {
		showDialog(context, title, message, icon, null);
	}

	public static void showDialog(Context context, String title,
			String message, int icon, DialogInterface.OnClickListener listener) {
		// The context must be an Activity. If it is finishing, the message is shown as a long
		// Toast and the title, icon and listener are dropped. An icon of -1 selects the system
		// info icon.
		if (((Activity) context).isFinishing()) {
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			if (icon == -1)
				builder.setIcon(android.R.drawable.ic_dialog_info);
			else
				builder.setIcon(icon);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setPositiveButton("确定", listener);
			builder.show();
		}
	}

	protected static ProgressDialog showProgress(Context context,
			CharSequence title, CharSequence message, boolean indeterminate,
			boolean cancelable) {
		// The dialog is built but not shown, so the caller must call show(). Cancelling it is
		// handled by an ActivityCancelListener bound to the same context.
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(new ActivityCancelListener(context));
		return dialog;
	}

	// 将字符串转换为JSON串
	protected static JSONObject string2JSON(String str, String gap) {
		JSONObject json = new JSONObject();

		try {
			// gap is a regular expression. Each piece maps the text before its first '=' to
			// everything after that '='. With gap "&", "a=1&b=x=y" gives {a:"1", b:"x=y"}. A piece
			// without '=' maps to "", and a repeated key overwrites the earlier value.
			String[] arrStr = str.split(gap);
			for (int i = 0; i < arrStr.length; i++) {
				String[] mm = arrStr[i].split("=");
				json.put(mm[0], arrStr[i].substring(Math.min(mm[0].length() + 1, arrStr[i].length())));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return json;
	}
	
	protected String[] getAllPermissions() {
		PackageManager pm = context.getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_PERMISSIONS);
			// Returns this app's requested permissions, or null when none are declared or the
			// lookup fails.
			return pi.requestedPermissions;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected Object[] getHttpResponse(String urlStr, List<String> headerList,
			ByteArrayEntity entity) {
		Object[] obj = null;
		// WAP-style mobile networks go through the proxy path; Wi-Fi and other networks go direct.
		if (!isCmwap()) {
			obj = getHttpResponseFromHttp(urlStr, headerList, entity);
		} else {
			obj = getHttpResponseFromWap(urlStr, headerList, entity);
		}
		return obj;
	}

	protected Object[] getHttpResponseFromHttp(String urlStr,
			List<String> headerList, ByteArrayEntity entity) {
		Object[] obj = null;
		try {
			// 将空格换成%20，以使Uri或Url不出错
			urlStr = urlStr.replaceAll(" ", "%20");
			// No target host or proxy is passed, so getResponse executes the full URL directly.
			obj = getResponse(urlStr, null, null, entity, headerList);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return obj;
	}

	protected Object[] getHttpResponseFromWap(String urlStr,
			List<String> headerList, ByteArrayEntity entity) {
		try {
			// 将空格换成%20，以使Uri或Url不出错
			urlStr = urlStr.replaceAll(" ", "%20");
			HttpHost targetHost, proxy;
			// 创建 HttpHost 对象以用来获取主机（也就是说要访问到的主机），以及代理服务器等信息
			targetHost = null;
			proxy = null;
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
			// One of two fixed proxy hosts on port 80 is chosen by whether the active network's
			// extra info contains "ctwap".
			if (activeNetInfo!=null&&activeNetInfo.getExtraInfo()!=null&&activeNetInfo.getExtraInfo().toLowerCase()
					.contains("ctwap"))
				proxy = new HttpHost("MeNGdM0ojDbP534ejbBSLw==", 80,
						"http");
			else
				proxy = new HttpHost("MeNGdM0ojDYHsnzuOWkX2g==", 80,
						"http");

			if (urlStr.startsWith("http://app")) {
				targetHost = new HttpHost(HostConfig.getAppHost(), 80, "http");
				urlStr = urlStr.replaceFirst("http://" + HostConfig.getAppHost(), "");

			} else if (urlStr.startsWith("http://pay")) {
				targetHost = new HttpHost(HostConfig.getPayHost(), 80, "http");
				urlStr = urlStr.replaceFirst("http://" + HostConfig.getPayHost(), "");
			}

			else if (urlStr.startsWith("http://card.shop.example:88")) {
				urlStr = urlStr.replaceAll(" ", "%20");

				// URLs with this prefix bypass the proxy and are sent directly.
				return getResponse(urlStr, null, null, entity, headerList);
			}

			else if (urlStr.startsWith("http://card")) {
				targetHost = new HttpHost(HostConfig.getCardHost(), 80, "http");
				urlStr = urlStr.replaceFirst("http://" + HostConfig.getCardHost(), "");
			} else if (urlStr.startsWith("http://bank")) {
				targetHost = new HttpHost(HostConfig.getBankHost(), 80, "http");
				urlStr = urlStr.replaceFirst("http://" + HostConfig.getBankHost(), "");
			} else if (urlStr.startsWith("http://ten")) {
				targetHost = new HttpHost(HostConfig.getTenHost(), 80, "http");
				urlStr = urlStr.replaceFirst("http://" + HostConfig.getTenHost(), "");
			} else {
				targetHost = new HttpHost(
						urlStr.substring(urlStr.indexOf("http://") + 7,
								urlStr.indexOf("/", urlStr.indexOf("http://") + 8)),
						80, "http");
				urlStr = urlStr.replaceFirst(
						urlStr.substring(0, urlStr.indexOf("/", urlStr.indexOf("http://") + 8)), "");
			}

			return getResponse(urlStr, targetHost, proxy, entity, headerList);
		} catch (Exception e) {
			return null;
		}
	}
	
	public String getInstalled(Context context) {
		// Builds a list of non-system package names, each followed by ';', for example "a.b;c.d;".
		// Returns "" if there are none or the lookup fails.
		String packageNames = "";
		try {
			List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);  
			for(int i=0;i<packages.size();i++) {  
			    PackageInfo packageInfo = packages.get(i);  
			    //过滤掉系统app  
			    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {  
			    	packageNames += packageInfo.packageName + ";";
			    }
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return packageNames;
    }

	protected boolean hasThePermission(String permission) {
		try {
			String[] permissions = getAllPermissions();
			if (permissions != null && permissions.length > 0) {
				for (String item : permissions) {
					// Matches by substring, so "INTERNET" matches "android.permission.INTERNET". A
					// blank permission never matches.
					if (!isNull(permission) && item.contains(permission))
						return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	protected boolean isCmwap() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// Wi-Fi is never treated as WAP. Other networks count as WAP when their extra info
		// contains "wap".
		if (ni != null && !ni.getTypeName().toLowerCase().equals("wifi"))
			return ni != null && ni.getExtraInfo() != null
					&& ni.getExtraInfo().toLowerCase().contains("wap");
		else
			return false;
	}

	protected boolean isConnect() {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Only checks that an active network exists, not that it is currently connected.
			if (cm.getActiveNetworkInfo() != null) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public void callTel(String telNum) {
		Intent intent = new Intent();
		// ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
		intent.setAction(Intent.ACTION_DIAL); // 调到拨号程序
		intent.setData(Uri.parse("tel:" + telNum));
        context.startActivity(intent);
	}

}
