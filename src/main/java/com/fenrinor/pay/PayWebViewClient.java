package com.fenrinor.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web client of the WeChat H5 pay page (WebRechargeDialog): shows the progress bar while a page
 * loads, and hands links that are not web pages (e.g. to the WeChat app) to the app that opens them,
 * with request code 8, so PayView asks the server for the result when the user comes back.
 */
class PayWebViewClient extends WebViewClient {

	final WebRechargeDialog host;
	final Context context;

	PayWebViewClient(WebRechargeDialog host, Context context) {
		this.host = host;
		this.context = context;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return false;
		}
		try {
			((Activity) context).startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), 8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (host.progressBar != null) {
			host.progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (host.progressBar != null) {
			host.progressBar.setVisibility(View.GONE);
		}
	}
}
