/*
 * Shows the clients connected to the currently selected device and lets each one be limited. init
 * registers this activity as a DeviceListener and sends a list request to the device. Replies come
 * back through retReadDevInformation, and ToolUtils.handleDeviceResponse posts them to the handler
 * as message 0xF4 (client list) or 0xF5 (result code). The offline and online callbacks post
 * messages 21 and 22, so every UI change happens in handleMessage. clients holds the last list
 * received and is the source for setApClientLimit and for resetting the list after a failed
 * setting.
 */
package com.solmerix.controller.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solmerix.controller.R;
import com.solmerix.controller.dialog.SolmerixDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import unnamed.ApClientConnection;
import unnamed.ApClientListAdapter;
import unnamed.ByteUtils;
import unnamed.DataChunk;
import unnamed.DeviceBean;
import unnamed.DeviceListener;
import unnamed.DeviceListenerManager;
import unnamed.Logger;
import unnamed.ToolUtils;

public class ConnectManageActivity extends Activity implements View.OnClickListener,
		DeviceListener {
	private TextView tvCount;
	private ListView lvList;
	private DeviceBean mDevice;
	/**
	 * Null until the first 0xF4 reply; positions passed to setApClientLimit index into it.
	 */
	private ArrayList<ApClientConnection> clients = null;
	/**
	 * Created on the first offline message and reused afterwards.
	 */
	private SolmerixDialog offdialogBuilder = null;

	private void getApClientList() {
		// The request carries no payload; the reply comes back asynchronously through
		// retReadDevInformation.
		byte[] data = ToolUtils.buildPacket(0x53, null);
		ToolUtils.sendToDevice(data, mDevice, this);
	}

	private void init() {
		// Registration comes first so no reply to the request sent at the end of init is missed.
		DeviceListenerManager.getInstance().addDeviceListener(this);
		((TextView) (findViewById(R.id.actionbar_devname))).setText("("
				+ mDevice.getDevName() + ")");
		ImageButton ibBack = (ImageButton) findViewById(R.id.actionbar_back);
		tvCount = (TextView) findViewById(R.id.connect_manage_count);
		lvList = (ListView) findViewById(R.id.connect_manage_list);
		ibBack.setOnClickListener(this);
		getApClientList();

	}

	@Override
	public void devReadOffLine(String id) {
		// Compared against MainActivity.mDeviceBean, the same object stored in mDevice by
		// onCreate; events for other devices are ignored.
		if (id.equals(MainActivity.mDeviceBean.getDevId())) {
			handler.sendEmptyMessage(21);
		}
	}

	@Override
	public void devReadOnline(String id) {
		if (id.equals(MainActivity.mDeviceBean.getDevId())) {
			handler.sendEmptyMessage(22);
		}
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
		setContentView(R.layout.activity_connect_manage);
		// mDevice must be set before init, which reads its name and sends the list request to it.
		mDevice = MainActivity.mDeviceBean;
		init();
	}

	@Override
	protected void onDestroy() {
		// Drops pending offline, online and reply messages so none run after the activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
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

	private ApClientListAdapter adapter;

	@Override
	public void retReadDevInformation(String id, DataChunk data) {
		// Replies from other devices are ignored; matching ones are decoded and posted to handler.
		if (id.equals(mDevice.getDevId())) {
			ToolUtils.handleDeviceResponse(id, handler, this, data);
		}

	}

	public void setApClientLimit(int position, boolean isLimit) {
		// The payload is the client's MAC in 18 bytes, the limit in 1 byte and its speed in 2
		// bytes, 21 bytes in all; for example, isLimit true sends 0 and false sends 2.
		int limit = isLimit ? 0 : 2;
		ApClientConnection client = clients.get(position);
		byte[] data = ToolUtils.buildPacket(0x55,
				ByteUtils.concat3(ByteUtils.stringToBytes(client.getMac(), 18),
						ByteUtils.intToBytes(limit, 1),
						ByteUtils.intToBytes(client.getSpeed(), 2)));
		ToolUtils.sendToDevice(data, mDevice, this);
	}

	/**
	 * Created as a field during construction, so it is bound to the main thread's looper and its
	 * messages can update views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 21:
				if (offdialogBuilder == null) {
					offdialogBuilder = ToolUtils
							.createOfflineDialog(ConnectManageActivity.this);
				}
				offdialogBuilder.show();
				break;
			case 22:
				// The toast appears only when the offline dialog is actually showing, so an online
				// event with no earlier offline event has no visible effect.
				if (offdialogBuilder != null && offdialogBuilder.isShowing()) {
					offdialogBuilder.dismiss();
					Toast.makeText(ConnectManageActivity.this, "设备重新上线了",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 0xF4:// 获取终端列表
				clients = (ArrayList<ApClientConnection>) msg.obj;
				for (int i = 0; i < clients.size(); i++) {
					Logger.info(clients.get(i).toString());
				}
				// clients is replaced wholesale and the adapter rebuilt, so the count and rows
				// always match the latest reply.
				ToolUtils.getDeviceId(ConnectManageActivity.this);

				tvCount.setText(String.valueOf(clients.size()));
				adapter = new ApClientListAdapter(ConnectManageActivity.this,
						clients);
				lvList.setAdapter(adapter);
				break;
			case 0xF5:
				int errorCode = (Integer) msg.obj;
				// 0 means success; any other code rebuilds the list from clients, the last list
				// received, so the rows show that state again.
				if (errorCode != 0) {
					Toast.makeText(ConnectManageActivity.this, "设置失败，请重试",
							Toast.LENGTH_SHORT).show();
					adapter = new ApClientListAdapter(ConnectManageActivity.this,
							clients);
					lvList.setAdapter(adapter);
				}
				break;

			default:
				break;
			}
		}
	};

}
