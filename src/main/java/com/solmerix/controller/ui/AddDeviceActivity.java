/*
 * Shows the ways to add a device and reports the user's choice back to the launching screen
 * through its own intent. Guided network setup opens ConfigInputActivity, and LAN search opens
 * ConfigSearchActivity (Wi-Fi only). Both use request code 100, and their devList is passed on
 * with RESULT_OK. The trial entry and manual ID entry instead return result code 100 with addID
 * and a status value that tells the caller which path was taken. A long press on the bottom button
 * reveals a hidden panel with manual ID entry and a device log fetch, which reports back through
 * the handler.
 */
package com.solmerix.controller.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solmerix.controller.R;
import com.umeng.analytics.MobclickAgent;

import unnamed.DevLogThread;
import unnamed.ToolUtils;

public class AddDeviceActivity extends Activity implements View.OnClickListener , View.OnLongClickListener{
	
	private ImageButton actionbarExit;
	/**
	 * 包含引导模式文字结构展示视图
	 */
	private TextView tvConfig , tvSearch;
	private LinearLayout layoutConfig , layoutSearch,layoutExp;
	/**
	 * 手动输入按钮
	 */
	private TextView btnHand,btnGetLog;
	/**
	 * 手动输入编辑框
	 */
	private EditText etHand;
	//底部进入的隐藏选项
	private LinearLayout layoutHide;
	private TextView bottombtn;
	
	/**
	 * Receives the outcome of DevLogThread as message 1 carrying a Boolean; a successful fetch
	 * also closes the screen, while a failure keeps it open so the user can retry.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				boolean success = (Boolean) msg.obj;
				if(success){
					Toast.makeText(AddDeviceActivity.this, "获取设备日志成功！", Toast.LENGTH_SHORT).show();
					finish();
				}
				else{
					Toast.makeText(AddDeviceActivity.this, "获取设备日志异常！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
	/**
	 * Must run before intit(), because intit() changes the visibility of bottombtn, which is
	 * looked up here.
	 */
	private void hand(){
		bottombtn = (TextView)findViewById(R.id.add_bottom_btn);
		layoutHide = (LinearLayout)findViewById(R.id.add_layout_hide);
		btnHand = (TextView)findViewById(R.id.add_hand);
		
		btnGetLog = (TextView)findViewById(R.id.add_log_btn);
		
		etHand = (EditText)findViewById(R.id.add_hand_et);
		
		btnHand.setOnClickListener(this);
		
		btnGetLog.setOnClickListener(this);
		
		bottombtn.setOnLongClickListener(this);
	}
	private void intit(){
		actionbarExit = (ImageButton)findViewById(R.id.actionbar_exit);
		
		tvConfig = (TextView)findViewById(R.id.add_text_config);
		tvSearch = (TextView)findViewById(R.id.add_text_search);
		layoutConfig = (LinearLayout)findViewById(R.id.add_layout_m1);
		layoutSearch = (LinearLayout)findViewById(R.id.add_layout_search);
		layoutExp = (LinearLayout)findViewById(R.id.add_layout_experience);
		layoutExp.setVisibility(View.VISIBLE);
		bottombtn.setVisibility(View.VISIBLE);
		SpannableString sp1,sp2;
		
		sp1 = new SpannableString("初次拿到设备，出厂设置状态下尚未配置联网，请选择此项进行网络配置连接。");
		// Italicizes the first five characters (span 0 to 5, end exclusive) of the setup
		// description.
		sp1.setSpan(new StyleSpan(Typeface.ITALIC), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvConfig.setText(sp1);
		
		sp2 = new SpannableString("通过搜索可直接添加当前局域网（同一WIFI环境下）已联网的设备。");
		sp2.setSpan(new StyleSpan(Typeface.ITALIC), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvSearch.setText(sp2);
		
		actionbarExit.setOnClickListener(this);
		layoutConfig.setOnClickListener(this);
		layoutSearch.setOnClickListener(this);
		layoutExp.setOnClickListener(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result from the setup or search screens is forwarded; anything else
		// leaves this screen open.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			Intent intent = this.getIntent();
			intent.putExtra("devList", data.getSerializableExtra("devList"));
			this.setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.actionbar_exit:
			finish();
			break;
		case R.id.add_layout_m1:
			Intent intent = new Intent(this,ConfigInputActivity.class);
			startActivityForResult(intent, 100);
			break;
		case R.id.add_layout_search:
			if(ToolUtils.isWifiConnected(this)){
				Intent mintent = new Intent(this,ConfigSearchActivity.class);
				// Status 2 marks the search path; the manual path sends 1 and the trial path sends
				// 0, so callers can tell them apart.
				mintent.putExtra("status", 2);
				startActivityForResult(mintent, 100);
			}else{
				Toast.makeText(this, "请将手机网络切换到wifi连接，重新搜索!", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.add_layout_experience:
			Intent test_intent = this.getIntent();
			test_intent.putExtra("addID", "SOLMERIX-SOLMERIX-SOLMERIX-TEST0");
			test_intent.putExtra("status", 0);
			// Uses result code 100 rather than RESULT_OK, which separates an ID-based result from
			// the devList result that onActivityResult forwards.
			this.setResult(100, test_intent);
			finish();
			break;
		case R.id.add_hand://手动输入
			String strID = etHand.getText().toString();
			// An empty ID returns early, so the screen stays open and no result is set.
			if(TextUtils.isEmpty(strID)){
				Toast.makeText(AddDeviceActivity.this, "ID不能为空！", Toast.LENGTH_SHORT).show();
				return ;
			}
			Intent mintent = this.getIntent();
			mintent.putExtra("addID", strID);
			mintent.putExtra("status", 1);
			this.setResult(100, mintent);
			finish();
			break ;
		case R.id.add_log_btn:
			// Log fetching is allowed only when the current device's status is 0; any other value
			// shows the LAN-required message.
			if(MainActivity.mDeviceBean.getDevStatus() != 0){
				Toast.makeText(AddDeviceActivity.this, "获取设备日志，必须在局域网环境下", Toast.LENGTH_SHORT).show();
				return ;
			}
			DevLogThread thread = new DevLogThread(AddDeviceActivity.this,handler);
			thread.start();
			break;
		}
	}
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_adddevice);
		hand();
		intit();
	}
	@Override
	public boolean onLongClick(View arg0) {
		// Each long press toggles the hidden panel; opening it also refreshes the log section and
		// pre-fills the manual ID field.
		if(layoutHide.isShown()){
			layoutHide.setVisibility(View.GONE);
		}else{
			layoutHide.setVisibility(View.VISIBLE);
			
			// The log row appears only when a current device exists and the device list does not
			// have exactly one entry.
			if(MainActivity.mDeviceBean != null && MainActivity.mDeviceBeans.size() != 1){
				findViewById(R.id.add_layout_log).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.add_log_id)).setText(MainActivity.mDeviceBean.getDevId());
			}else{
				findViewById(R.id.add_layout_log).setVisibility(View.GONE);
			}
			etHand.setText("5WS1N-XCT1R-FCMHE-D4IW9");
		}
		// Returning false leaves the long press unconsumed.
		return false;
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The MobclickAgent page calls are paired by class simple name with the start and resume
		// calls in onResume.
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}
}
