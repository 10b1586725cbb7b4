/*
 * Shows a device's web video page full screen in a WebView. onCreate builds the URL from the
 * shared MainActivity.mDeviceBean, then loadWebView configures the WebView and loads it. A
 * progress layout is toggled by the WebViewClient callbacks. The page is view-only: touches on the
 * WebView are consumed, and navigation the page starts is blocked. onStop stops loading, onDestroy
 * detaches and destroys the WebView, and onPause/onResume report page time to MobclickAgent.
 */
package com.solmerix.controller.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solmerix.controller.R;
import com.umeng.analytics.MobclickAgent;

import unnamed.Logger;

public class FullScreenActivity extends Activity{
	/** 对应FullScreenActivity **/
	
	private WebView webView;
	/**
	 * Set once in onCreate; it stays null when the device status is neither 0 nor 1.
	 */
	private String url;
	private String urlHead = "http://";
	private String urlEnd1 = "/javascript_simple.html";
	private String urlEnd2 = "/javascript_full.html";
	/**
	 * Holds 0 until onCreate reads the intent extra.
	 */
	private int port = 0;
	private RelativeLayout webLayout;
	
	/**
	 * Visible from onCreate until onPageFinished hides it.
	 */
	private LinearLayout layoutPb; // 加载时的进度圈控件
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void loadWebView(String url)
	{
		// Wide viewport plus overview mode scales the page to the screen width. LOAD_NO_CACHE
		// makes every load fetch from the device rather than reuse a stored copy.
		WebSettings setting = webView.getSettings();
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);        //自适应屏幕
		setting.setJavaScriptEnabled(true);   //设置支持javascript脚本
		setting.setBuiltInZoomControls(false);  //不显示缩放按钮
		setting.setSupportZoom(false);          //不支持缩放
		setting.setJavaScriptCanOpenWindowsAutomatically(true);        //设置默认允许打开多窗口
		setting.setPluginState(PluginState.ON);
		setting.setAllowFileAccess(true);
		webView.loadUrl(url);                   //设置加载进去的页面
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				// Hides the spinner only once the page has finished loading.
				layoutPb.setVisibility(View.GONE);
				
			}

			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				layoutPb.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// On a load error the spinner is shown rather than hidden, so it stays on screen.
				layoutPb.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from loading the new URL, and nothing else
				// loads it, so the view stays on the first page.
				return true;
			}
  
        });  

	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fullscreen);
		
		
		webView = (WebView)this.findViewById(R.id.fullscreen_webview);
		
		
		
		webView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch before the WebView sees it, so the page
				// cannot be scrolled, zoomed or clicked.
				return true;
			}
		});
		
		webLayout = (RelativeLayout)this.findViewById(R.id.fullscreen_layout);
		// 初始化进度圈
		layoutPb = (LinearLayout)findViewById(R.id.fullscreen_layout_progressBar);
		layoutPb.setVisibility(View.VISIBLE);
		
		
		// Uses the "port" extra if the intent has one, otherwise the bean's video port; e.g. no
		// extra and a video port of 8080 gives 8080.
		port = getIntent().getIntExtra("port",MainActivity.mDeviceBean.getVideoPort());
		
		// 组建url
		if (MainActivity.mDeviceBean.getDevStatus() == 0) {
			url = urlHead + MainActivity.mDeviceBean.getIp2() + ":" + port + urlEnd1;
		} else if (MainActivity.mDeviceBean.getDevStatus() == 1) {
			url = urlHead + MainActivity.mDeviceBean.getWlanIp() + ":" + port + urlEnd1;
		}
		Logger.info("FullScreenActivity url ===" + url);

		findViewById(R.id.fullscreen_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				onBackPressed();
			}
		});
		loadWebView(url);
		
	}

	@Override
	protected void onDestroy() {
		
		if (webView != null) {
			// Removed from its parent layout before destroy() so a destroyed view is not left
			// attached; setting the field to null then makes the null checks skip it.
			webLayout.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
		
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		/** 友盟统计 **/
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onStop() {

		if (webView != null) {
			// Stops any page load still running once the screen is no longer visible.
			webView.stopLoading();
		}
		super.onStop();
	}
	
	
	/** Handler **/
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
		}
	};
 
}
