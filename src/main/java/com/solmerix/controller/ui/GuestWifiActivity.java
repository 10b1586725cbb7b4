/*
 * Shows, renames and turns on or off the guest Wi-Fi of the shared device
 * MainActivity.mDeviceBean. init registers this activity as a DeviceListener and works out an
 * on/off status from the stored last-open time and a 120-second window. setFragment then shows the
 * close or open fragment and asks the device for its current settings. Device data for this
 * device's id goes, with the handler, to ToolUtils.handleDeviceResponse. The handler acts on
 * messages 243 (a String[] of SSID and password), 242 (an Integer result), and 21 and 22, which
 * are posted by the offline and online callbacks. setGuestWifi sends command 79; mAction records
 * which request the next 242 result answers.
 */
package com.solmerix.controller.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.solmerix.controller.R;
import com.solmerix.controller.dialog.SolmerixDialog;
import com.solmerix.controller.fragment.GuestWiFiCloseFragment;
import com.solmerix.controller.fragment.GuestWiFiOpenFragment;
import com.umeng.analytics.MobclickAgent;

import unnamed.ActionConstants;
import unnamed.AppConfig;
import unnamed.ByteUtils;
import unnamed.DataChunk;
import unnamed.DeviceListener;
import unnamed.DeviceListenerManager;
import unnamed.DialogEffect;
import unnamed.RemoteDao;
import unnamed.ToolUtils;

public class GuestWifiActivity extends FragmentActivity implements OnClickListener, DeviceListener {
	/** 对应GuestWifiActivity **/


	private GuestWiFiCloseFragment fragmentHide; 
	/**
	 * Null until status first becomes 1; a 243 reply arriving before then only updates the ssid
	 * and pwd fields.
	 */
	private GuestWiFiOpenFragment fragmentShow;
	/**
	 * Holds whichever dialog is current, the settings dialog or the offline dialog, so any of them
	 * can be dismissed before another is shown.
	 */
	private SolmerixDialog solmerixDialog = null;
	private ImageButton actionbarSet;
	
	private FrameLayout frameLayoutGuide;
	/**
	 * The simple class name, used as this screen's key for the guide flag in AppConfig.
	 */
	private final String GUIDE_KEY = this.getClass().getSimpleName();
	

	private EditText etSsid, etPwd;
	
	/**
	 * Stays -1 until init sets it. 0 selects the close fragment and 1 the open fragment.
	 */
	private int status = -1;  // 状态
	/**
	 * In seconds; compared against milliseconds as maxTime * 1000 = 120000.
	 */
	private int maxTime = 120;
	private int remainTime = maxTime; // 开启后的剩余时间
	/**
	 * Stays -1 until setGuestWifi passes its checks; a 242 result that arrives while it is -1 does
	 * nothing.
	 */
	private int mAction = -1;
	/**
	 * The last SSID and password reported by the device or saved through the dialog; the dialog is
	 * prefilled from them.
	 */
	private String ssid;
	private String pwd;

	/** 初始化程式 **/
	private void init(){
		DeviceListenerManager.getInstance().addDeviceListener(this);
		TextView mActionbarText = (TextView) findViewById(R.id.actionbar_devname);
		actionbarSet = (ImageButton) findViewById(R.id.actionbar_set);
		mActionbarText.setText("(" + MainActivity.mDeviceBean.getDevName() + ")");
        
		fragmentHide = new GuestWiFiCloseFragment();

         ImageButton btnBack = (ImageButton) findViewById(R.id.actionbar_back);
        
        btnBack.setOnClickListener(this);
        actionbarSet.setOnClickListener(this);
        
        String time = MainActivity.mDeviceBean.getLastGust();
        // An empty value or the literal text "null" counts as never opened, so the closed state is
        // used.
        if (TextUtils.isEmpty(time) || "null".equals(time)) {
			status = 0;
			setFragment();
		} else {
			// Long.valueOf throws NumberFormatException if the stored text is not a number.
			long before = Long.valueOf(time);
			long now = System.currentTimeMillis();
			long l = (now - before);
			long s = l / 1000;
			if (l > maxTime * 1000) {  // 已超过2分钟
				status = 0; // 关闭状态
				setFragment();
			} else if (l <= maxTime * 1000 && l >= 0) {
				// Example: opened 30500 ms ago gives l = 30500, s = 30, so remainTime = 120 - 30 =
				// 90 seconds.
				remainTime = (int) (maxTime-s);
				status = 1; // 开启状态
				setFragment();
			}
		}
        
        
    }
	
	// 获取访客WiFi信息
	private void getGuestWifiInfo(){
		// Sends command 93 with no payload to the shared device, passing this activity along.
		ToolUtils.sendToDevice(ToolUtils.buildPacket(93,null), MainActivity.mDeviceBean, this);
	}
	
	private void setFragment(){
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (status == 0) {
			// The settings button is offered only while the guest Wi-Fi is closed.
			actionbarSet.setVisibility(View.VISIBLE);
			if (solmerixDialog != null && solmerixDialog.isShowing()) {
				solmerixDialog.dismiss();
			}
			
			frameLayoutGuide = (FrameLayout)findViewById(R.id.guestwifi_guide_frame);
			// The guide shows while the flag is true. Tapping the guide layout sets the flag to
			// false and hides the guide, so it is not shown again. Its touch listener returns
			// false, so the touch still goes on to the view's normal click handling.
			if(AppConfig.getInstance(this).isGuideShown(GUIDE_KEY)){
				frameLayoutGuide.setVisibility(View.VISIBLE);
				frameLayoutGuide.setOnTouchListener(new OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return false;
					}
				});
				findViewById(R.id.guestwifi_guide_layout).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AppConfig.getInstance(GuestWifiActivity.this).setGuideShown(GUIDE_KEY, false);
						frameLayoutGuide.setVisibility(View.GONE);
					}
				});
				
			}else{
				frameLayoutGuide.setVisibility(View.GONE);
			}
		
			ft.replace(R.id.guestwifi_fragement, fragmentHide).commit();
			getGuestWifiInfo();
		} else if (status == 1) {
			actionbarSet.setVisibility(View.GONE);
			// A new open fragment is built each time, carrying the current remainTime as its
			// starting value.
			fragmentShow = GuestWiFiOpenFragment.getInstance(remainTime);
			ft.replace(R.id.guestwifi_fragement, fragmentShow).commit();
			getGuestWifiInfo();
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guestwifi);
		init();
	}

	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			onBackPressed();
			break;
		case R.id.actionbar_set:
			/** 点击设置按钮 **/
			solmerixDialog = SolmerixDialog.getInstance(this);
			solmerixDialog.setCanceledOnTouchOutside(true);
			solmerixDialog 
			.withEffect(DialogEffect.SolmerixCenter)
			.withResource(R.layout.layout_dialog_guestwifiset)
			.withDefault_height(200)
			.withDefault_width(300)
			.withDuration(ActionConstants.defaultTimeout)
			.withPosition(Gravity.CENTER)
			.show();
			
			// The edit fields are looked up in the dialog's own views after show().
			etSsid = (EditText) solmerixDialog.findViewById(R.id.guestwifi_et_ssid);
			etPwd = (EditText) solmerixDialog.findViewById(R.id.guestwifi_et_pwd);
			// Prefills the SSID field with the last known value, or with a fixed default name when
			// none is known.
			if (TextUtils.isEmpty(ssid)) {
				etSsid.setText("蓝鲸访客WiFi");
			} else {
				etSsid.setText(ssid);
			}

			if (TextUtils.isEmpty(pwd)) {
				etPwd.setText("");
			} else {
				etPwd.setText(pwd);
			}
			InputMethodManager imm = ( InputMethodManager ) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etSsid.getWindowToken(),0);
			imm.hideSoftInputFromWindow(etPwd.getWindowToken(),0);
			Button btnSave = (Button) solmerixDialog.findViewById(R.id.guestwifi_save);
			Button btnCancel = (Button) solmerixDialog.findViewById(R.id.guestwifi_cancel);
			btnSave.setOnClickListener(this);
			btnCancel.setOnClickListener(this);
			break;
			
		case R.id.guestwifi_save:
			// All spaces are removed, so "my wifi" is sent as "mywifi". An empty password is sent
			// as the literal "1".
			String name = etSsid.getText().toString().replace(" ", "");
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(GuestWifiActivity.this, "WIFI名称不能为空！",Toast.LENGTH_SHORT).show();
			} else {
				String pwd = etPwd.getText().toString();
				if (TextUtils.isEmpty(pwd)) {
					setGuestWifi(0, name, "1");
				} else {
					if (pwd.length() < 8) {
						Toast.makeText(GuestWifiActivity.this,"密码长度不能小于8位！",Toast.LENGTH_SHORT).show();
						// This break leaves the switch with the dialog still open, so a password
						// of one to seven characters can be corrected.
						break;
					} else {
						setGuestWifi(0, name, pwd);
					}
				}
	
				// The dialog closes as soon as the request is sent, before the device replies.
				if (solmerixDialog != null && solmerixDialog.isShowing()) {
					solmerixDialog.dismiss();
				}
	
			}
			break;
		case R.id.guestwifi_cancel:
			if (solmerixDialog != null && solmerixDialog.isShowing()) {
				solmerixDialog.dismiss();
			}
			break;
		default:
			break;
		}
		
	}

	
	/** Handler **/
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String[] arr;
			
			switch (msg.what) {
			case 243:  // 获取
				arr = (String[]) msg.obj;
				ssid = arr[0];
				pwd = arr[1];
				if (TextUtils.isEmpty(ssid)) {
					ssid = "";
				}
				// A password shorter than 8 characters is blanked, so the "1" sent for an empty
				// password comes back as "".
				if (TextUtils.isEmpty(pwd) || pwd.length() < 8) {
					pwd = "";
				}
				if (fragmentShow != null) {
					fragmentShow.setWifi(ssid, pwd);
				}
				break;

			case 242:  // 设置
				int result = (Integer) msg.obj;
				// A result of 1 means failure and 0 means success; any other value is ignored.
				if (mAction == 0) {
					if (result == 1) {
						Toast.makeText(GuestWifiActivity.this, "修改WIFI失败！",Toast.LENGTH_SHORT).show();
					} else if (result == 0) {
						// On success the values are read back from the dialog fields, so ssid
						// keeps any spaces that were removed from the sent name. The device is
						// then queried again.
						ssid = etSsid.getText().toString();
						pwd = etPwd.getText().toString();
						getGuestWifiInfo();
					}
				} else if (mAction == 1) {
					if (result == 1) {
						Toast.makeText(GuestWifiActivity.this, "开启访客WIFI失败！",Toast.LENGTH_SHORT).show();
					} else if (result == 0) {
						// Toggles the state. 0→1 stores the current time as the last-open time and
						// resets the countdown to 120; 1→0 clears the stored time. Both are saved
						// through RemoteDao before setFragment switches the fragment.
						if (status == 0) {
							status = 1;
							remainTime = maxTime;
							MainActivity.mDeviceBean.setLastGust(String.valueOf(System.currentTimeMillis()));
							RemoteDao.getInstance(GuestWifiActivity.this).updateDevice(MainActivity.mDeviceBean);
						} else if (status == 1) {
							status = 0;
							MainActivity.mDeviceBean.setLastGust("");
							RemoteDao.getInstance(GuestWifiActivity.this).updateDevice(MainActivity.mDeviceBean);
						}
						setFragment();
					}
				}
				break;
				// 下线
			case 21:
				// Any dialog already up is closed, then the offline dialog is created and shown.
				if (solmerixDialog != null && solmerixDialog.isShowing()) {
					solmerixDialog.dismiss();
				}
				solmerixDialog = ToolUtils.createOfflineDialog(GuestWifiActivity.this);
				solmerixDialog.show();
				break;
				// 上线
			case 22:
				// The "back online" toast appears only if some dialog was showing; the settings
				// are asked for again either way.
				if (solmerixDialog != null && solmerixDialog.isShowing()) {
					solmerixDialog.dismiss();
					Toast.makeText(GuestWifiActivity.this, "设备重新上线了", Toast.LENGTH_SHORT).show();
				}
				getGuestWifiInfo();
				break;
			default:
				break;
			}
		}
	};
	
	/** 设置访客WiFi **/
	public void setGuestWifi(int action,String ssid,String pwd){
		
		// A status of -1 blocks the send, and the device must be validated with value 1. Both
		// checks run before mAction is set, so a blocked call keeps the previous mAction.
		if (MainActivity.mDeviceBean.getDevStatus() == -1) {
			Toast.makeText(GuestWifiActivity.this, "设备离线，请检查网络或设备连接!",Toast.LENGTH_SHORT).show();
		} else if (MainActivity.mDeviceBean.getDevValidate() != 1) {
			Toast.makeText(GuestWifiActivity.this, "设备未授权，请先登录验证!",Toast.LENGTH_SHORT).show();
		} else {
			this.mAction = action;

			// The payload is action, then the current status before any toggle, then SSID and
			// password. Sizes 1, 1, 64 and 64 are passed.
			byte[] bytesAction = ByteUtils.intToBytes(action, 1);
			byte[] bytesStatus = ByteUtils.intToBytes(status, 1);
			
			byte[] bytesSsid = null;
			byte[] bytesPwd = null;
			// Action 0 sends the given values. Action 1 ignores the parameters and resends the
			// stored fields. Any other action leaves both byte arrays null.
			if(this.mAction==0){
				bytesSsid = ByteUtils.stringToBytes(ssid, 64);
				bytesPwd = ByteUtils.stringToBytes(pwd, 64);
			} else if (mAction == 1) {
				bytesSsid = ByteUtils.stringToBytes(this.ssid, 64);
				bytesPwd = ByteUtils.stringToBytes(this.pwd, 64);
			}
			
			
			// 友盟: 设置访客Wifi
			if (mAction == 1) {
				// The analytics event spans only the send call, not the wait for the device's
				// reply.
				MobclickAgent.onEventBegin(this, "dev_set_guest_wifi");
			}
			
			ToolUtils.sendToDevice(ToolUtils.buildPacket(79,ByteUtils.concat(bytesAction,ByteUtils.concat3(bytesStatus, bytesSsid, bytesPwd))), MainActivity.mDeviceBean, this);
			
			// 友盟: 设置访客Wifi
			if (mAction == 1) {
				MobclickAgent.onEventEnd(this, "dev_set_guest_wifi");
			}
		}
		
	
	}
 

	/** 以下为监听回调函数 **/
	@Override
	public void retReadDevInformation(String key, DataChunk mDataChunk) {
		// Only data whose key matches the current device's id is handled.
		if (key.equals(MainActivity.mDeviceBean.getDevId())) {
			ToolUtils.handleDeviceResponse(key,handler,this,mDataChunk);
		}
	}

	@Override
	public void devReadOffLine(String key) {
		if (key.equals(MainActivity.mDeviceBean.getDevId())) {
			handler.sendEmptyMessage(21);
		}
	}

	@Override
	public void devReadOnline(String key) {
		if (key.equals(MainActivity.mDeviceBean.getDevId())) {
			handler.sendEmptyMessage(22);
		}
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
	protected void onDestroy() {
		// Clears pending messages so none runs after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	

}
