/*
 * Reads and edits the power level above which the device cuts power. onCreate runs init, which
 * registers this activity as a device listener, and then sends the read request. The reply reaches
 * the handler, which sets the toggle and the text box from devVal and only then attaches the text
 * watcher. The watcher shows the save label when the typed value differs from devVal and is at
 * most 2200. Tapping save sends the value, and a result of zero closes the screen. devVal is the
 * last value read from the device, with 0 shown as protection off.
 */
package com.solmerix.controller.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.solmerix.controller.R;
import com.solmerix.controller.dialog.SolmerixDialog;
import com.umeng.analytics.MobclickAgent;

import unnamed.ByteUtils;
import unnamed.DataChunk;
import unnamed.DeviceListener;
import unnamed.DeviceListenerManager;
import unnamed.ToolUtils;

/**
 * 功率超过多大时断电
 *
 */
public class PowerWarnActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener , DeviceListener{
	private ImageButton ibBack;
	private EditText editText;
	private ToggleButton toggle;
	private TextView tvSave;
	private TextView tvText;
	private SolmerixDialog offdialogBuilder = null;
	/**
	 * The last threshold the device reported; 0 means off, and the watcher compares edits against
	 * it.
	 */
	private int devVal=0;

	/**
	 * 获取功率保护状态
	 */
	private void getPowerWarn() {
		// Command 102 with no payload; the reply comes back through retReadDevInformation.
		ToolUtils.sendToDevice(ToolUtils.buildPacket(102, null), MainActivity.mDeviceBean, this);
	}

	/**
	 * 设置功率保护状态
	 */
	private void setPowerWarn() {
		// The text must parse as an int; the save label that leads here is visible only when the
		// text is non-empty, differs from devVal and is at most 2200.
		ToolUtils.sendToDevice(ToolUtils.buildPacket(100,
				ByteUtils.intToBytes(Integer.valueOf(editText.getText().toString()), 4)), MainActivity.mDeviceBean, this);
	}

	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 21:
				if (offdialogBuilder == null) {
					offdialogBuilder = ToolUtils.createOfflineDialog(PowerWarnActivity.this);
				}
				offdialogBuilder.show();
				break;
			case 22:
				if (offdialogBuilder != null && offdialogBuilder.isShowing()) {
					offdialogBuilder.dismiss();
					Toast.makeText(PowerWarnActivity.this, "设备重新上线了", Toast.LENGTH_SHORT).show();
				}
				break;
			case 360:
				int val = (Integer) msg.obj;
				// Zero means the device accepted the setting, so the screen closes; any other
				// value keeps it open for a retry.
				if (val == 0) {
					PowerWarnActivity.this.onBackPressed();// 执行finish()
				} else {
					Toast.makeText(PowerWarnActivity.this, "设置自动断电功率失败，请重试!",
							Toast.LENGTH_SHORT).show();
				}

				break;
			case 361:
				devVal = (Integer) msg.obj;
				// A value of 0 shows protection as off and locks the box.
				if(devVal==0){
					toggle.setChecked(false);
					editText.setEnabled(false);
					editText.setCursorVisible(false);
				}else{
					toggle.setChecked(true);
					editText.setEnabled(true);
					editText.setCursorVisible(true);
				}
				// The text is set before the watcher is attached, so this change made in code does
				// not trigger it.
				editText.setText(String.valueOf(devVal));		
				editText.addTextChangedListener(watcher);
				// Save stays hidden until the user edits the value.
				tvSave.setVisibility(View.GONE);
				tvText.setVisibility(View.VISIBLE);
				break;
			}
		};
	};
	private String afterChange;

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Spaces are removed before parsing.
			afterChange = editText.getText().toString().replace(" ", "");
			if (!TextUtils.isEmpty(afterChange)) {
				// Example with devVal 1500: typing 1800 shows save, 2500 shows a warning and hides
				// save, and 1500 hides save.
				if (Integer.parseInt(afterChange) != devVal) {
					if (Integer.parseInt(afterChange) > 2200) {
						Toast.makeText(PowerWarnActivity.this, "当前设置过高，为保证用电安全，最大允许功率为2200W!", Toast.LENGTH_SHORT).show();
						tvSave.setVisibility(View.GONE);
						tvText.setVisibility(View.VISIBLE);
					}else{
						tvSave.setVisibility(View.VISIBLE);
						tvText.setVisibility(View.GONE);
					}
				} else {
					tvSave.setVisibility(View.GONE);
					tvText.setVisibility(View.VISIBLE);
				}
			} else {
				tvSave.setVisibility(View.GONE);
				tvText.setVisibility(View.VISIBLE);
			}
		}
	};

	private void init() {
		DeviceListenerManager.getInstance().addDeviceListener(this);
		this.ibBack = (ImageButton) findViewById(R.id.actionbar_back);
		this.editText = (EditText) findViewById(R.id.powerwarn_et);
		this.toggle = (ToggleButton) findViewById(R.id.powerwarn_toggle);
		((TextView) findViewById(R.id.actionbar_devname)).setText("("+MainActivity.mDeviceBean.getDevName()+")");		
		tvSave = (TextView) findViewById(R.id.powerwarn_save);
		tvText = (TextView) findViewById(R.id.powerwarn_text);
		tvSave.setVisibility(View.GONE);
		tvText.setVisibility(View.VISIBLE);
		ibBack.setOnClickListener(this);
		toggle.setOnCheckedChangeListener(this);// 作用是当点击开关时
		// ,eidttext要可编辑
		tvSave.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// isPressed filters out the setChecked calls made by the handler, so only a tap by the
		// user rewrites the text.
		if (buttonView.isPressed()) {
			editText.setEnabled(isChecked);
			editText.setCursorVisible(isChecked);
			if (isChecked) {
				if(devVal==0){
					// When switching on from 0, 2200, the highest value the watcher accepts, is
					// offered as the starting value.
					editText.setText("2200");
				}else{
					editText.setText(String.valueOf(devVal));
				}
				// Moves the cursor to the end of the new text.
				Selection.setSelection(editText.getText(), editText.getText().toString().length());
			} else {
				// Switching off writes 0, which the watcher treats as a change when devVal is
				// non-zero, so save appears and sends 0.
				editText.setText("0");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.powerwarn_save:
			// A status of -1 is treated as offline, and nothing is sent.
			if (MainActivity.mDeviceBean.getDevStatus() == -1) {
				Toast.makeText(PowerWarnActivity.this, "设备已离线", Toast.LENGTH_SHORT).show();
			} else {
				setPowerWarn();	
			}
			break;
		case R.id.actionbar_back:
			this.onBackPressed();
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_powerwarn);
		init();
		getPowerWarn();
	}

	@Override
	public void retReadDevInformation(String mac, DataChunk chunk) {
		if (mac.equals(MainActivity.mDeviceBean.getDevId())) {
			ToolUtils.handleDeviceResponse(mac, handler, this, chunk);

		}
	}
	@Override
	public void devReadOffLine(String mac) {
		if(mac.equals(MainActivity.mDeviceBean.getDevId())){
			handler.sendEmptyMessage(21);
		}

	}
	@Override
	public void devReadOnline(String mac) {
		if(mac.equals(MainActivity.mDeviceBean.getDevId())){
			handler.sendEmptyMessage(22);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(PowerWarnActivity.this.getClass().getSimpleName()); // 统计页面
		MobclickAgent.onResume(PowerWarnActivity.this);          //统计时长
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(PowerWarnActivity.this);
		MobclickAgent.onPageEnd(PowerWarnActivity.this.getClass().getSimpleName());
	}
}
