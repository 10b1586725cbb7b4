/*
 * Hosts the Wi-Fi device setup screens and swaps fragments into R.id.config_fragment: a toggle
 * switches between two guide fragments (types 1 and 2), and the input fragments take types 3 and
 * 4. The fragments call getTotalConfigList and either startConfig overload, which open
 * ConfigSearchActivity with request code 100. onActivityResult either returns the device list to
 * this activity's caller or sets toConfig2, and onResume then moves to the direct-connect guide. A
 * network-state receiver is registered in onResume and unregistered in onPause. While an input
 * fragment is shown, it refreshes that fragment when Wi-Fi reconnects.
 */
package com.solmerix.controller.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solmerix.controller.R;
import com.solmerix.controller.fragment.ConfigGuideFragment1;
import com.solmerix.controller.fragment.ConfigGuideFragment2;
import com.solmerix.controller.fragment.ConfigInputFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.ConfigBean;
import unnamed.Logger;
import unnamed.ToolUtils;

public class ConfigInputActivity extends FragmentActivity implements
		CompoundButton.OnCheckedChangeListener {
	private ImageButton ibBack;
	private TextView tvView;
	private ToggleButton toggleConfig;
	private RelativeLayout layoutToggle;
	private ConfigGuideFragment1 fragment1;
	private ConfigGuideFragment2 fragment2;
	private ConfigInputFragment fragmentInput;
	/**
	 * Reused across calls, so the list a caller got earlier is cleared and refilled by the next
	 * getTotalConfigList call.
	 */
	private List<ScanResult> totalConfigList = new ArrayList<ScanResult>();
	private WifiManager mWifiManager;
	/**
	 * Last value passed to changeFragment; -1 until onCreate selects type 1, and read by the
	 * receiver and onResume to decide whether fragmentInput must be refreshed.
	 */
	private int type = -1;
	/**
	 * Set when ConfigSearchActivity finishes with result code 100; consumed in onResume and
	 * cleared by changeFragment.
	 */
	private boolean toConfig2 = false;
	/**
	 * Guards register/unRegister so the receiver is never registered twice and unregisterReceiver,
	 * which throws for an unregistered receiver, runs only once even though both onPause and
	 * onDestroy call it.
	 */
	private boolean isRegister = false;
	private BroadcastReceiver wifReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				NetworkInfo info = (NetworkInfo) intent
						.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				// Only DISCONNECTED, CONNECTED and CONNECTING are handled; other states are
				// ignored.
				if (info.getState().equals(State.DISCONNECTED)) {
					Logger.debug("----配置输入界面-----wifi网络连接断开---");
				} else if (info.getState().equals(State.CONNECTED)) {
					Logger.debug("----配置输入界面-----wifi切换成功=== "
							+ ToolUtils.getWifiSsid(ConfigInputActivity.this));
					// fragmentInput is only assigned for types 3 and 4, so it is only touched for
					// those types.
					if (type == 3 || type == 4) {
						fragmentInput.freshWifiInfo();
					}
				} else if (info.getState().equals(State.CONNECTING)) {
					Logger.debug("----配置输入界面-----wifi切换中=== "
							+ ToolUtils.getWifiSsid(ConfigInputActivity.this));
				}
			}

		}
	};

	private synchronized void register() {
		if (!isRegister) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			this.registerReceiver(wifReceiver, intentFilter);
			isRegister = true;
		}

	}

	private synchronized void unRegister() {
		if (isRegister) {
			unregisterReceiver(wifReceiver);
			isRegister = false;
		}

	}

	/**
	 * 切换一键配置与直连配置界面
	 */
	public void changeFragment(int t) {
		// type is stored before the branches, so a value outside 1 to 4 still overwrites it and
		// resets toConfig2 but commits no transaction.
		type = t;
		Logger.info("changeFragment(int t)  " + type);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		toConfig2 = false;
		if (type == 1) {
			layoutToggle.setVisibility(View.VISIBLE);
			tvView.setText("(一键配置)");
			// Leaving the direct-connect guide calls removeMsg on fragment2 first; fragment2 is
			// created in onCreate before the first call, so the null check only matters if that
			// order changes.
			if (null != fragment2) {
				fragment2.removeMsg();
			}
			transaction.replace(R.id.config_fragment, fragment1)
					.commit();
		} else if (type == 2) {
			tvView.setText("(直连配置)");
			layoutToggle.setVisibility(View.VISIBLE);
			transaction.replace(R.id.config_fragment, fragment2)
					.commit();

		} else if (type == 3) {
			tvView.setText("(一键配置)");
			layoutToggle.setVisibility(View.GONE);
			// Each call builds a new input fragment for the given type, so one previously shown is
			// replaced, not reused.
			fragmentInput = ConfigInputFragment.newInstance(type);
			transaction.replace(R.id.config_fragment, fragmentInput)
					.commit();
		} else if (type == 4) {
			tvView.setText("(直连配置)");
			layoutToggle.setVisibility(View.GONE);
			fragmentInput = ConfigInputFragment.newInstance(type);
			transaction.replace(R.id.config_fragment, fragmentInput)
					.commit();

		}

	}

	/**
	 * 获取SSID含maoha_和new的扫描结果，按SSID去重
	 */
	public List<ScanResult> getTotalConfigList() {
		totalConfigList.clear();
		// startScan only requests a scan; getScanResults returns the results the system currently
		// holds, which may come from an earlier scan.
		mWifiManager.startScan();
		List<ScanResult> list = mWifiManager.getScanResults();
		if (list == null || list.size() == 0) {
			return totalConfigList;
		}
		for (int i = 0; i < list.size(); i++) {
			ScanResult result = list.get(i);
			String SSID = result.SSID;
			if (TextUtils.isEmpty(SSID)) {
				continue;
			} else {
				// Keeps SSIDs containing both "solmerix_" and "new", first occurrence per SSID. For
				// example, results "solmerix_a_new", "solmerix_a_new", "solmerix_b_new" and "office" give
				// two entries, a then b.
				if (SSID.contains("solmerix_") && SSID.contains("new")) {
					if (totalConfigList.size() == 0) {
						totalConfigList.add(result);
					}
					for (int j = 0; j < totalConfigList.size(); j++) {
						if (SSID.equals(totalConfigList.get(j).SSID)) {
							break;
						}
						if (j == totalConfigList.size() - 1) {
							totalConfigList.add(result);
						}
					}
				} else {
					continue;
				}
			}
		}
		return totalConfigList;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 100 matches both startConfig calls; RESULT_OK copies devList into this
		// activity's own launch intent and passes it on to the caller.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			Intent intent = getIntent();
			intent.putExtra("devList", data.getSerializableExtra("devList"));
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else if (requestCode == 100 && resultCode == 100) {
			// Result code 100 is what ConfigSearchActivity.toConfig2 sets; onResume, which runs
			// after this callback, reads the flag.
			toConfig2 = true;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked selects the one-key guide (type 1), unchecked the direct-connect guide (type 2).
		if (isChecked) {
			changeFragment(1);
		} else {
			changeFragment(2);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_configinput);
		ibBack = (ImageButton) findViewById(R.id.actionbar_back);
		tvView = (TextView) findViewById(R.id.actionbar_devname);
		ibBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		toggleConfig = (ToggleButton) findViewById(R.id.config_toggle);
		layoutToggle = (RelativeLayout) findViewById(R.id.config_layout_toggle);
		toggleConfig.setOnCheckedChangeListener(this);
		mWifiManager = (WifiManager) getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi is switched on at startup because the scan and SSID lookups below depend on it.
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
		}
		// Both guide fragments must exist before changeFragment(1), which puts fragment1 into the
		// container and may call fragment2.removeMsg.
		fragment1 = new ConfigGuideFragment1();
		fragment2 = new ConfigGuideFragment2();
		// The return value is dropped here; the call starts a scan and fills totalConfigList.
		getTotalConfigList();
		changeFragment(1);
	}

	@Override
	protected void onDestroy() {
		unRegister();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		unRegister();
	}

	@Override
	protected void onResume() {
		super.onResume();
		register();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
		if (toConfig2) {
			// Unchecking fires onCheckedChanged(false) and so changeFragment(2), which also clears
			// toConfig2; if the toggle is already unchecked no listener runs and the flag stays
			// set.
			toggleConfig.setChecked(false);
		}
		if (type == 4) {
			// Type 4 reloads its configuration list each time the screen resumes, for example on
			// return from ConfigSearchActivity.
			fragmentInput.getConfigList();
		}
	}

	/**
	 * 网络设备配置获取设备列表
	 */
	public void startConfig(String ssid, String pwd) {
		Intent intent = new Intent(ConfigInputActivity.this,
				ConfigSearchActivity.class);
		// actiontype 1 selects the one-key path in ConfigSearchActivity; that path takes only ssid
		// and pwd.
		intent.putExtra("actiontype", 1);
		intent.putExtra("ssid", ssid);
		intent.putExtra("pwd", pwd);
		startActivityForResult(intent, 100);

	}

	/**
	 * 直连设备配置获取设备列表
	 */
	public void startConfig(String ssid, String pwd,
			ArrayList<ScanResult> mConfigList) {
		Intent intent = new Intent(ConfigInputActivity.this,
				ConfigSearchActivity.class);
		intent.putExtra("actiontype", 2);
		intent.putExtra("ssid", ssid);
		intent.putExtra("pwd", pwd);

		// Each scan result becomes a ConfigBean holding its SSID and an empty second field, so the
		// list can travel as a Serializable extra; actiontype 2 tells ConfigSearchActivity to read
		// it.
		ArrayList<ConfigBean> list = new ArrayList<ConfigBean>();
		for (int i = 0; i < mConfigList.size(); i++) {
			list.add(new ConfigBean(mConfigList.get(i).SSID, ""));
		}
		intent.putExtra("configlist", list);
		startActivityForResult(intent, 100);
	}
}
