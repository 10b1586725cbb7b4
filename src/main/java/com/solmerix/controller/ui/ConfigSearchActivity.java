/*
 * Runs a device configuration or search pass in one fragment container. The caller chooses the
 * pass with the "actiontype" extra, which defaults to 3. Types 1 and 2 read ssid and pwd, and type
 * 2 also reads the config bean list. setFragment shows a new ConfigSearchFragment built from those
 * values. The fragment drives what follows by calling reConfig, configFailed or toConfig2.
 * toConfig2 finishes with result code 100, which ConfigInputActivity treats as a request to move
 * to direct-connect setup.
 */
package com.solmerix.controller.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solmerix.controller.R;
import com.solmerix.controller.fragment.ConfigEorrFragment;
import com.solmerix.controller.fragment.ConfigSearchFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import unnamed.ConfigBean;
import unnamed.Logger;

public class ConfigSearchActivity extends FragmentActivity implements
		View.OnClickListener {

	private int actionType;// 1、2-网络配置，3-搜索设备，4-重新配置
	private ImageButton actionbarBack;
	private TextView actionbarTitle;
	private ConfigSearchFragment devFragment;
	private ConfigEorrFragment errorFragment;
	private String ssid;
	private String pwd;
	private ArrayList<ConfigBean> configBeans;

	/**
	 * 替换Fragment
	 */
	private void setFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction t = fm.beginTransaction();
		// For type 3, ssid, pwd and configBeans are never read from the intent and stay null; for
		// type 1, configBeans stays null.
		if (actionType == 1 || actionType == 2 || actionType == 3) {
			devFragment = ConfigSearchFragment.newInstance(actionType, ssid,
					pwd, configBeans);
			t.replace(R.id.localdev_fragment, devFragment).commit();
		} else if (actionType == 4) {
			// Type 4 reuses the fragment built earlier, so its search state carries over, and then
			// tells it to start again; it relies on a previous pass through types 1 to 3 having
			// set devFragment.
			t.replace(R.id.localdev_fragment, devFragment).commit();
			devFragment.reConfig();
		}

	}

	public void configFailed() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction t = fm.beginTransaction();
		// commitAllowingStateLoss lets the error screen replace the search fragment even after the
		// activity state has been saved, where commit would throw.
		t.replace(R.id.localdev_fragment, errorFragment).commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_localdev);
		actionbarBack = (ImageButton) findViewById(R.id.actionbar_back);
		actionbarTitle = (TextView) findViewById(R.id.actionbar_title);
		actionbarBack.setOnClickListener(this);
		Intent intent = getIntent();
		actionType = intent.getIntExtra("actiontype", 3);
		Logger.info("actionType===" + actionType);
		if (actionType == 1) {
			actionbarTitle.setText("网络配置中");
			ssid = intent.getStringExtra("ssid");
			pwd = intent.getStringExtra("pwd");
		} else if (actionType == 2) {
			actionbarTitle.setText("网络配置中");
			ssid = intent.getStringExtra("ssid");
			pwd = intent.getStringExtra("pwd");
			configBeans = (ArrayList<ConfigBean>) intent
					.getSerializableExtra("configlist");
		} else if (actionType == 3) {
			actionbarTitle.setText("搜索设备");
		}
		// Created before setFragment so configFailed can show it at any time afterwards.
		errorFragment = new ConfigEorrFragment();
		setFragment();
	}

	@Override
	protected void onDestroy() {
		// Tells the search fragment to stop before the activity goes away.
		devFragment.exit();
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
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	public void reConfig() {
		// Sets type 4 so the next setFragment restarts the existing fragment instead of creating a
		// new one.
		actionType = 4;
		setFragment();

	}

	public void toConfig2() {
		setResult(100);
		finish();
	}

}
