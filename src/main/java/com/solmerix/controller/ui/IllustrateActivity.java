package com.solmerix.controller.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.solmerix.controller.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 使用说明界面
 */
public class IllustrateActivity extends Activity {

	protected int layoutId = R.layout.activity_illustrate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IllustrateActivity.this.onBackPressed();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}
}
