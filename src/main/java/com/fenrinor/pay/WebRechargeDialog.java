package com.fenrinor.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class WebRechargeDialog{

	public static boolean fullscreen = false;
	WebView webView = null;
	String url = "";
	Dialog dialog;
	PercentProgressBar progressBar;

	private LinearLayout buildLayout(Context context, String url) {
		LinearLayout localLinearLayout = new LinearLayout(context);
		localLinearLayout.setOrientation(1);
		try
		{
			RelativeLayout localRelativeLayout = new RelativeLayout(context);
			progressBar = new PercentProgressBar(context, null, 
					android.R.attr.progressBarStyleInverse);
	        progressBar.setEnabled(true);
	        progressBar.setVisibility(View.VISIBLE);

			if (this.webView == null) {
				this.webView = new WebView(context);
			}
			this.webView.loadUrl(url);
			WebSettings settings = this.webView.getSettings();            		

			RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-1, -1);            	
			webView.setLayoutParams(localLayoutParams);

			LinearLayout localLinearLayout2 = new LinearLayout(context);
			localLinearLayout2.setOrientation(LinearLayout.VERTICAL);
			WindowManager.LayoutParams localLayoutParams2 = new WindowManager.LayoutParams(-1, -1);
			localLinearLayout2.setLayoutParams(localLayoutParams2);
			localRelativeLayout.setGravity(17);
			RelativeLayout.LayoutParams localLayoutParams3 = 
					new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
	
			localLayoutParams3.addRule(RelativeLayout.CENTER_IN_PARENT);
			localRelativeLayout.addView(this.webView);            	
			localRelativeLayout.addView(progressBar, localLayoutParams3);
			localLinearLayout2.addView(localRelativeLayout, new WindowManager.LayoutParams(-1, -1));
			localLinearLayout.addView(localLinearLayout2);            	
			
			webView.setWebViewClient(new PayWebViewClient(this, context));
			try {
				settings.setJavaScriptEnabled(true);
			} catch (Exception localException5) {
			}
			try {
				this.webView.getClass().getMethod("removeJavascriptInterface", new Class[] { String.class }).invoke(this.webView, new Object[] { "searchBoxJavaBridge_" });
			} catch (Exception localException6) {
			}
			settings.setCacheMode(2);
			try {
				this.webView.getClass().getMethod("enablePlatformNotifications", new Class[0]).invoke(this.webView, new Object[0]);
			} catch (Exception localException7) {
				localException7.printStackTrace();
			}
			try {
				this.webView.getClass().getMethod("setLayerType", new Class[] { Integer.TYPE, Paint.class }).invoke(this.webView, new Object[] { Integer.valueOf(1), null });
			}catch (Exception localException8) {
			}
			this.webView.setScrollBarStyle(0);
			this.webView.setVerticalScrollBarEnabled(false);
			this.webView.setHorizontalScrollBarEnabled(false);
			if (this.dialog != null) {
				try {
					this.dialog.setOnCancelListener(new WebViewCancelListener(this));
					return localLinearLayout;
				} catch (Exception localException9) {
					localException9.printStackTrace();
				}
			}
		} catch (Exception localException1) {
			localException1.printStackTrace();
		}
		return localLinearLayout;
	}

	protected Dialog createDialog(Context context, String url) {
		this.url = url;
		try {
			if (((Activity)context).getWindow().getAttributes().flags == 66816){
				this.dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
			}else {
				this.dialog = new Dialog(context, android.R.style.Theme_NoTitleBar);
			}
		} catch (Exception localException) {
			this.dialog = new Dialog(context, android.R.style.Theme_NoTitleBar);
			localException.printStackTrace();
		}
		this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		this.dialog.requestWindowFeature(1);
		this.dialog.setContentView(buildLayout(context, url));
		return this.dialog;
	}

}
