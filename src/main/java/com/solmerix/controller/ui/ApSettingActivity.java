/*
 * Lets the user view and change a device's access-point switch and the network name and password
 * it serves. On creation the screen is drawn from the mode cached in MainActivity.mDeviceBean, and
 * a status request goes out. Device events for this device arrive through the DeviceListener
 * callbacks and end up as messages in one Handler. That Handler stores the new mode, redraws, and
 * asks for the name and password when the mode is 1. Tapping the image requests the opposite mode,
 * and Save validates the fields and sends them unless they are unchanged.
 */
package com.solmerix.controller.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solmerix.controller.R;
import com.solmerix.controller.dialog.SolmerixDialog;
import com.umeng.analytics.MobclickAgent;

import unnamed.ByteUtils;
import unnamed.DataChunk;
import unnamed.DeviceListener;
import unnamed.DeviceListenerManager;
import unnamed.ToolUtils;

/**
 * 
 * 描述：设备AP信息
 *
 */
public class ApSettingActivity extends Activity implements View.OnClickListener,DeviceListener {
	private EditText etSsid,etPwd;
	private ImageButton ibShowPwd;
	private Button save,cancel;
	private ImageView bg;
	private TextView text1,text2,text3;
	/**
	 * Flips on each tap of the eye button; true means the password is shown as plain text.
	 */
	private boolean isShowPwd = false;
	private ImageButton ibImg;

	/**
	 * Created on the first offline message and reused for later ones, so each drop shows the same
	 * dialog object.
	 */
	private SolmerixDialog offdialogBuilder;
	
	/**
	 * Last name and password reported by the device in message 240, which Save compares against.
	 * Both stay null until that message arrives, so the equality check fails and a send follows.
	 */
	private String devSsid,devPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apsetting);
		init();
	}
	/**
	 * Built as a field initializer, so it uses the main thread's looper. Device callbacks
	 * therefore touch the views only through messages posted here. Codes not listed are ignored.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 240:
				// The payload is a two-element array, with the name first and the password second.
				String[] ssid_pwd = (String[]) msg.obj;
				devSsid = ssid_pwd[0];
				devPwd = ssid_pwd[1];
				etSsid.setText(devSsid);
				etPwd.setText(devPwd);
				Editable ea = etSsid.getText();
				Editable ep = etPwd.getText();
				// Puts the cursor after the filled-in text so typing appends to it.
				Selection.setSelection(ea, devSsid.length());
				Selection.setSelection(ep, devPwd.length());
				break;
			case 241:
				int status = (Integer) msg.obj;
				// Only 0 and 1 are acted on. Any other status leaves the screen as it is, with no
				// toast.
				if (status == 0) {
					Toast.makeText(ApSettingActivity.this, "修改WiFi成功！", Toast.LENGTH_SHORT).show();
					ApSettingActivity.this.finish();
				} else if(status == 1) {
					Toast.makeText(ApSettingActivity.this, "修改WiFi失败！", Toast.LENGTH_SHORT).show();
				}
				break;
			case 247:
				int stat = (Integer) msg.obj;
				// Stores the mode in the shared bean before redrawing, because setApView reads it
				// from there.
				MainActivity.mDeviceBean.setMode(stat);
				setApView();
				if (stat == 1) {
					// Name and password are requested only while the mode is 1.
					getApWifi();
				}
				break;
			case 248:
				int result = (Integer) msg.obj;
				if(result == 0){
					// A result of 0 triggers a fresh status query so the screen follows the
					// device's actual mode; nonzero results do nothing.
					getApStatus();
				}
				break;
			case 21:
				if (offdialogBuilder == null) {
					offdialogBuilder = ToolUtils.createOfflineDialog(ApSettingActivity.this);
				}
				offdialogBuilder.show();
				break;
			case 22:
				if (offdialogBuilder != null && offdialogBuilder.isShowing()) {
					offdialogBuilder.dismiss();
				}
				Toast.makeText(ApSettingActivity.this, "设备重新上线了", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	/**
	 * 发送获取AP状态
	 */
	private void getApStatus() {
		ToolUtils.sendToDevice(ToolUtils.buildPacket(130, null), MainActivity.mDeviceBean, this);
	}
	/**
	 * 获取AP名称和密码
	 */
	private void getApWifi() {
		ToolUtils.sendToDevice(ToolUtils.buildPacket(64, null), MainActivity.mDeviceBean, ApSettingActivity.this);
	}
	private void init() {
		// Registered before the first request is sent.
		DeviceListenerManager.getInstance().addDeviceListener(this);
		TextView tvName = (TextView) findViewById(R.id.actionbar_devname);
		tvName.setText("(" + MainActivity.mDeviceBean.getDevName() + ")");
		etSsid = (EditText) findViewById(R.id.apsetting_et_ssid);
		// Fields start from the intent extras "ssid" and "pwd"; a missing extra gives null, which
		// setText shows as empty text.
		etSsid.setText(getIntent().getStringExtra("ssid"));
		etPwd = (EditText) findViewById(R.id.apsetting_et_pwd);
		etPwd.setText(getIntent().getStringExtra("pwd"));
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etSsid.getWindowToken(), 0); //强制隐藏键盘
		imm.hideSoftInputFromWindow(etPwd.getWindowToken(), 0); //强制隐藏键盘
		ibShowPwd = (ImageButton) findViewById(R.id.apsetting_pwd_unshow);
		save = (Button) findViewById(R.id.apsetting_save);
		cancel = (Button) findViewById(R.id.apsetting_cancel);
		ImageButton actionbar_back = (ImageButton) findViewById(R.id.actionbar_back);
		actionbar_back.setOnClickListener(this);
		ibShowPwd.setOnClickListener(this);
		save.setOnClickListener(this);
		cancel.setOnClickListener(this);
		ibImg = (ImageButton) findViewById(R.id.apset_img);
		text1 = (TextView) findViewById(R.id.apset_text1);
		text2 = (TextView) findViewById(R.id.apset_text2);
		text3 = (TextView) findViewById(R.id.apset_text3);
		ibImg.setOnClickListener(this);
		bg = (ImageView) findViewById(R.id.apset_bg);
		// The first draw uses the cached mode, and the status request that follows lets the
		// device's reply correct it.
		setApView();
		getApStatus();
	}
	private void setApStatus() {
		byte[] by = null;
		// The analytics event brackets only the sending of the packet.
		MobclickAgent.onEventBegin(this, "dev_set_apstatus");
		// Sends the opposite of the cached mode: mode 1 sends 0 and mode 0 sends 1. For any other
		// mode the payload stays null. The cached mode is not changed here; the screen changes
		// only once a mode message arrives.
		if (MainActivity.mDeviceBean.getMode() == 1) {
			by = ByteUtils.intToBytes(0, 4);
		} else if (MainActivity.mDeviceBean.getMode() == 0) {
			by = ByteUtils.intToBytes(1, 4);
		}
		ToolUtils.sendToDevice(ToolUtils.buildPacket(132, by), MainActivity.mDeviceBean, this);
		MobclickAgent.onEventEnd(this, "dev_set_apstatus");
	}
	@SuppressLint("ResourceAsColor")
	private void setApView() {
		// Only modes 1 and 0 change the screen; any other value leaves the previous look in place.
		if (MainActivity.mDeviceBean.getMode() == 1) {
			ibImg.setImageResource(R.drawable.wifi_on);
			bg.setBackgroundColor(Color.parseColor("#39BA23"));
			text1.setTextColor(getResources().getColor(R.color.white));
			text2.setTextColor(Color.parseColor("#FFFF00"));
			text3.setTextColor(getResources().getColor(R.color.white));
			text3.setText("ON/已开启");
			findViewById(R.id.apset_layout_bottom_on).setVisibility(View.VISIBLE);
			findViewById(R.id.apset_layout_bottom_off).setVisibility(View.GONE);
		} else if (MainActivity.mDeviceBean.getMode() == 0) {
			ibImg.setImageResource(R.drawable.wifi_off);
			bg.setBackgroundColor(Color.parseColor("#FFB3F6F7"));
			text1.setTextColor(getResources().getColor(R.color.content66));
			text2.setTextColor(Color.parseColor("#FF6600"));
			text3.setTextColor(Color.parseColor("#00c4aa"));
			text3.setText("OFF/已关闭");
			findViewById(R.id.apset_layout_bottom_off).setVisibility(View.VISIBLE);
			// This toast also fires on the initial draw whenever the cached mode is 0.
			Toast.makeText(this, "WiFi增强已关闭，访客WiFi和连接管理不可用。", Toast.LENGTH_SHORT).show();
			findViewById(R.id.apset_layout_bottom_on).setVisibility(View.GONE);
		}		
	}
	private void setWifiAp() {
		// Payload is a 1-byte value 1, then the name and the password passed to stringToBytes with
		// sizes 64 and 32, in that order.
		byte[] buf = ByteUtils.concat3(ByteUtils.intToBytes(1, 1),
				ByteUtils.stringToBytes(etSsid.getText().toString(), 64), 
				ByteUtils.stringToBytes(etPwd.getText().toString(), 32));
		ToolUtils.sendToDevice(ToolUtils.buildPacket(66, buf), MainActivity.mDeviceBean, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.apsetting_pwd_unshow:
			// Same as negating the flag.
			isShowPwd = !isShowPwd ? true:false;
	       	if(isShowPwd){
	       		ibShowPwd.setImageResource(R.drawable.network_pwd_show);
	       		etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
	       	}else{
	       		ibShowPwd.setImageResource(R.drawable.network_pwd_unshow);
	       		etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
	       	}
	       	// Changing the transformation method can move the cursor, so it is put back at the
	       	// end.
	       	etPwd.setSelection(etPwd.getText().length());
	       	etPwd.postInvalidate();
			break;
		case R.id.apsetting_save:
			String ssid = etSsid.getText().toString();
			String pwd = etPwd.getText().toString();
			// Checks run in this order, and the first one that fails shows its toast and stops, so
			// nothing is sent.
			if(TextUtils.isEmpty(ssid) || TextUtils.isEmpty(pwd)){
				Toast.makeText(this, "WIFI名称或密码为空，请重新输入！", Toast.LENGTH_SHORT).show();
				break;
			}
			if (ssid.contains(" ")) {
				Toast.makeText(this, "WIFI名称不能包含无效字符！", Toast.LENGTH_SHORT).show();
				break;
			}
			// Counts characters, while the next check counts bytes in the platform charset, which
			// is UTF-8 on Android. Eight Chinese characters pass here at 24 bytes, and eleven of
			// them, at 33 bytes, fail below.
			if (etPwd.length() < 8) {
				Toast.makeText(this, "密码长度不能小于8，请重新输入！", Toast.LENGTH_SHORT).show();
				break;
			}
			// The plug's password field is 32 bytes; a longer one would reach it cut short.
			if (pwd.getBytes().length > 32) {
				Toast.makeText(this, "密码不能超过32位，请重新输入！", Toast.LENGTH_SHORT).show();
				break;
			}
			// Values identical to those last reported by the device close the screen without a
			// request.
			if (ssid.equals(devSsid) && pwd.equals(devPwd)) {
				this.finish();
				break;
			}
			// The screen stays open until a status-0 reply finishes it.
			setWifiAp();
			break;
		case R.id.apset_img:
			setApStatus();
			break;
		case R.id.apsetting_cancel:		
		// Cancel falls through to share the back button's handling.
		case R.id.actionbar_back:
			finish();
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with onPause, which ends the page and pauses the session in mirrored order.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}
	@Override
	protected void onDestroy() {
		// Drops every queued message so none reaches this activity's views after destruction.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	@Override
	public void devReadOffLine(String devid) {
		// Events for other devices are ignored.
		if (devid.equals(MainActivity.mDeviceBean.getDevId())) {
			handler.sendEmptyMessage(21);
		}
	}

	@Override
	public void devReadOnline(String devid) {
		if (devid.equals(MainActivity.mDeviceBean.getDevId())) {
			handler.sendEmptyMessage(22);
		}
	}

	@Override
	public void retReadDevInformation(String devid, DataChunk msg) {
		if (devid.equals(MainActivity.mDeviceBean.getDevId())) {
			// The chunk is handed, together with this activity's handler, to
			// ToolUtils.handleDeviceResponse, but only for the device held in
			// MainActivity.mDeviceBean.
			ToolUtils.handleDeviceResponse(devid, handler, this, msg);
		}
	}
}
