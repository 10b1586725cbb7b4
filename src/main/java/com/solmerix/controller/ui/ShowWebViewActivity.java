/*
 * Shows the page whose address comes in the url extra in a WebView with JavaScript on, with a
 * progress bar that follows loading. The toolbar back icon and the back key both step back through
 * the page history first and close the activity when no history is left.
 */
package com.solmerix.controller.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.solmerix.controller.R;

public class ShowWebViewActivity extends Activity {

	private ProgressBar mProgressBar;
	private WebView mWv;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_web_view);
		ImageView ivBack = (ImageView) findViewById(R.id.actionbar_back);
		String url = getIntent().getStringExtra("url");
		Log.e("XXXXXXXX",url);
		mWv = (WebView) findViewById(R.id.wv_show);
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// goBack runs first, then canGoBack is checked again; when it reports false,
				// including when there was no history at all, the activity closes.
				if (mWv.canGoBack()) {
					mWv.goBack();
				}
				if (!mWv.canGoBack()) {
					finish();
				}
			}
		});
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		mWv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWv.getSettings().setLoadWithOverviewMode(true);
		mWv.getSettings().setJavaScriptEnabled(true);
		mWv.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		mWv.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress runs from 0 to 100; the bar's visibility is handled in the
				// WebViewClient below.
				mProgressBar.setProgress(newProgress);
			}

		});

		mWv.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view,
					String url) {
				mProgressBar.setVisibility(android.view.View.GONE);
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mProgressBar.setVisibility(android.view.View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets this WebView load links itself instead of handing them to
				// another app.
				return false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Log.e("XXXXXXXX","onReceivedError");
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

		mWv.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Children are removed before destroy releases the WebView; it must not be used after
		// this.
		mWv.removeAllViews();
		mWv.destroy();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWv.canGoBack()) {
			//返回键退回
			mWv.goBack();
			return true;// 已处理
		}
		if ((keyCode == KeyEvent.KEYCODE_BACK) && !mWv.canGoBack()) {
			finish();
		}
		// Other keys return false without calling super, so they are not handled here.
		return false;
	}

}
