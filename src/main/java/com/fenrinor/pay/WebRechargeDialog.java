/*
 * Shows a URL in a WebView inside a dialog with no title bar, with a centered progress bar layered
 * over the page. createDialog picks a full-screen or normal theme from the host activity's window
 * flags, makes the window background transparent, and sets the content from buildLayout.
 * buildLayout reuses or creates the WebView, loads the URL, and applies JavaScript, cache,
 * scrollbar and layer settings, using reflection for some calls. It then attaches PayWebViewClient
 * for page events and WebViewCancelListener for cancelling.
 */
package com.fenrinor.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class WebRechargeDialog{

	public static boolean fullscreen = false;
	/**
	 * buildLayout creates this view only when it is null, so a WebView set earlier on this
	 * instance is reused.
	 */
	WebView webView = null;
	String url = "";
	Dialog dialog;
	PercentProgressBar progressBar;

	/**
	 * Every setup step sits inside the outer try, so an exception partway through still returns
	 * rootLayout, possibly with some views or settings missing.
	 */
	private LinearLayout buildLayout(Context context, String url) {
		LinearLayout rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		try
		{
			RelativeLayout webLayout = new RelativeLayout(context);
			progressBar = new PercentProgressBar(context, null, 
					android.R.attr.progressBarStyleInverse);
	        progressBar.setEnabled(true);
	        progressBar.setVisibility(View.VISIBLE);

			if (this.webView == null) {
				this.webView = new WebView(context);
			}
			this.webView.loadUrl(url);
			WebSettings settings = this.webView.getSettings();            		

			// -1 is MATCH_PARENT, so the WebView fills its RelativeLayout parent.
			webView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));

			LinearLayout contentLayout = new LinearLayout(context);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			contentLayout.setLayoutParams(new WindowManager.LayoutParams(-1, -1));
			webLayout.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams progressParams = 
					new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
	
			// Centering in the parent places the progress bar in the middle of the WebView. It is
			// added after the WebView, so it draws on top.
			progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			webLayout.addView(this.webView);            	
			webLayout.addView(progressBar, progressParams);
			contentLayout.addView(webLayout, new WindowManager.LayoutParams(-1, -1));
			rootLayout.addView(contentLayout);            	
			
			webView.setWebViewClient(new PayWebViewClient(this, context));
			// Each optional setting has its own try, so one failure does not skip the settings
			// after it.
			try {
				settings.setJavaScriptEnabled(true);
			} catch (Exception e) {
			}
			try {
				// The method is looked up by reflection, and the exception thrown when it is
				// absent is swallowed, leaving the named interface in place.
				this.webView.getClass().getMethod("removeJavascriptInterface", new Class[] { String.class }).invoke(this.webView, new Object[] { "searchBoxJavaBridge_" });
			} catch (Exception e) {
			}
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			try {
				this.webView.getClass().getMethod("enablePlatformNotifications", new Class[0]).invoke(this.webView, new Object[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// setLayerType is also called by reflection, with a null Paint, to request a
				// software layer. If it fails, the WebView keeps its default layer type.
				this.webView.getClass().getMethod("setLayerType", new Class[] { Integer.TYPE, Paint.class }).invoke(this.webView, new Object[] { Integer.valueOf(View.LAYER_TYPE_SOFTWARE), null });
			}catch (Exception e) {
			}
			this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			this.webView.setVerticalScrollBarEnabled(false);
			this.webView.setHorizontalScrollBarEnabled(false);
			// createDialog sets dialog before calling buildLayout, so on that path the cancel
			// listener is always attached. Both return statements give back the same rootLayout.
			if (this.dialog != null) {
				try {
					this.dialog.setOnCancelListener(new WebViewCancelListener(this));
					return rootLayout;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootLayout;
	}

	protected Dialog createDialog(Context context, String url) {
		this.url = url;
		try {
			// The full-screen theme is chosen only when the window flags equal 66816 exactly, so
			// any extra flag selects the normal theme. A context that is not an Activity throws
			// here and falls back to the normal theme.
			if (((Activity)context).getWindow().getAttributes().flags == 66816){
				this.dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
			}else {
				this.dialog = new Dialog(context, android.R.style.Theme_NoTitleBar);
			}
		} catch (Exception e) {
			this.dialog = new Dialog(context, android.R.style.Theme_NoTitleBar);
			e.printStackTrace();
		}
		this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// requestWindowFeature must come before setContentView, otherwise Android throws an
		// AndroidRuntimeException. Building the layout inside setContentView keeps this order.
		this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.dialog.setContentView(buildLayout(context, url));
		return this.dialog;
	}

}
