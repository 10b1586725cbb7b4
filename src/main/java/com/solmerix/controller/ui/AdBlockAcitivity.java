/*
 * Shows an open or a closed ad-blocking panel for MainActivity's device, chosen from the state the
 * device reports. init sends a status query as packet 96, and replies for this device go through
 * ToolUtils.handleDeviceResponse with the handler. Message 350 swaps in the matching fragment, and
 * message 351, the result of a set, triggers a new query when it is zero. setAdBlockStatus sends
 * packet 98 only when the device is online and validated. Offline and online callbacks show and
 * hide one reused offline dialog.
 */
package com.solmerix.controller.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solmerix.controller.R;
import com.solmerix.controller.dialog.SolmerixDialog;
import com.solmerix.controller.fragment.AdBlockCloseFragment;
import com.solmerix.controller.fragment.AdBlockOpenFragment;
import com.umeng.analytics.MobclickAgent;

import unnamed.ByteUtils;
import unnamed.DataChunk;
import unnamed.DeviceListener;
import unnamed.DeviceListenerManager;
import unnamed.ToolUtils;

/**
 * 广告限制关闭或开启操作界面
 */
public class AdBlockAcitivity extends FragmentActivity implements View.OnClickListener, DeviceListener{
	/**
	 * Both fragments are created once in init and reused on every swap instead of being rebuilt.
	 */
	private Fragment openFragment,closeFragment;
	private SolmerixDialog offdialogBuilder = null;
	/**
	 * Public, and the same handler is passed to the response helper, so status and set results
	 * come back through it.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 根据广告限制状态切换界面
			case 350:
				setFragment((Integer) msg.obj);
				break;
			// 设置成功后重新查询广告限制状态
			case 351:
				int value = (Integer) msg.obj;
				if(value==0){
					getAdBlockStatus();
				}
				break;
			// 设备离线
			case 21:
				// Built on the first offline message and shown again on later ones.
				if(offdialogBuilder==null){
					offdialogBuilder = ToolUtils.createOfflineDialog(AdBlockAcitivity.this);
				}
				offdialogBuilder.show();
				break;
			// 设备上线
			case 22:
				if (offdialogBuilder!=null && offdialogBuilder.isShowing()) {
					offdialogBuilder.dismiss();
				}
				Toast.makeText(AdBlockAcitivity.this, "设备重新上线了", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
	
	private void init() {
		DeviceListenerManager.getInstance().addDeviceListener(this);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_devname))
				.setText("(" + MainActivity.mDeviceBean.getDevName() + ")");
		openFragment = new AdBlockOpenFragment();
		closeFragment = new AdBlockCloseFragment();
		// The query is sent only after both fragments exist, because a status reply calls
		// setFragment, which uses them.
		getAdBlockStatus();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adblock);
		init();
	}
	private void getAdBlockStatus(){
		// The status query carries no payload, hence the null data.
		ToolUtils.sendToDevice(ToolUtils.buildPacket(96, null), MainActivity.mDeviceBean, this);
	}
	@Override
	public void devReadOffLine(String devId) {
		if(devId.equals(MainActivity.mDeviceBean.getDevId())){
			handler.sendEmptyMessage(21);
		}
	}

	@Override
	public void devReadOnline(String devId) {
		if(devId.equals(MainActivity.mDeviceBean.getDevId())){
			handler.sendEmptyMessage(22);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 0 shows the close fragment and 1 shows the open one; any other value leaves the container
	 * unchanged. replace keeps only one panel in the container.
	 */
	private void setFragment(int open) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		if (open == 0) {
			transaction.replace(R.id.adblock_fragment,closeFragment).commit();
		} else if (open == 1) {
			transaction.replace(R.id.adblock_fragment, openFragment).commit();
		}
	}

	/**
	 * 设置广告限制开关
	 */
	public void setAdBlockStatus(int open) {
		// A device status of -1 counts as offline, and only a validation value of exactly 1 lets
		// the command go out.
		if(MainActivity.mDeviceBean.getDevStatus()==-1){
			Toast.makeText(AdBlockAcitivity.this, "设备离线，请检查网络或设备连接!", Toast.LENGTH_SHORT).show();
		}else if(MainActivity.mDeviceBean.getDevValidate()!=1){
			Toast.makeText(AdBlockAcitivity.this, "设备未授权，请先登录验证!", Toast.LENGTH_SHORT).show();
		}else{
			// The analytics event brackets only the send call.
			MobclickAgent.onEventBegin(this, "dev_set_adblock");
			// The requested state is sent as a single byte.
			byte[] openData = ByteUtils.intToBytes(open, 1);
			ToolUtils.sendToDevice(ToolUtils.buildPacket(98, openData), MainActivity.mDeviceBean, this);
			MobclickAgent.onEventEnd(this, "dev_set_adblock");
		}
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

	@Override
	protected void onDestroy() {
		// Drops any queued messages so none run after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void retReadDevInformation(String devId, DataChunk data) {
		if(devId.equals(MainActivity.mDeviceBean.getDevId())){
			ToolUtils.handleDeviceResponse(devId, handler, AdBlockAcitivity.this, data);
		}
	}
}
