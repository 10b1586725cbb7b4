/*
 * Shows one device's last motion time, an hourly chart of counts and a switch for motion push, and
 * talks to the device through ToolUtils. onCreate picks the DeviceBean from MainActivity, init
 * fills the views from its stored fields, and each onResume sends a record request (packet 50).
 * Replies reach retReadDevInformation, which passes them with the handler to
 * ToolUtils.handleDeviceResponse; the handler then redraws the chart (130), updates the last time
 * (131) or settles the push switch (133, 134). The bean is changed in place and saved through
 * RemoteDao on every pause.
 */
package com.solmerix.controller.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.solmerix.controller.R;
import com.solmerix.controller.dialog.SolmerixDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import unnamed.ChartAdapter;
import unnamed.Sample;
import unnamed.DataChunk;
import unnamed.DeviceBean;
import unnamed.DeviceListenerManager;
import unnamed.DeviceListener;
import unnamed.RemoteDao;
import unnamed.Logger;
import unnamed.ToolUtils;

public class PirActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, DeviceListener {
	private ToggleButton pirToggle;
	private TextView pirTime,pirYear;
	private ImageButton actionbar_back, actionbar_function;
	SimpleDateFormat formatter = ToolUtils.FULL_DATE_TIME_FORMAT;
	SimpleDateFormat dateFormat = ToolUtils.DATE_FORMAT;
	SimpleDateFormat timeFormat = ToolUtils.TIME_SECONDS_FORMAT;
	/**
	 * Last motion time in milliseconds for Date; 0 or less means none, and setPirText then shows
	 * the fallback text.
	 */
	private long devPir;
	private SolmerixDialog offdialogBuilder = null;
	/**
	 * Counts read by setAchart by index, up to the current hour of day, so the array needs more
	 * entries than that hour.
	 */
	private int[] pir_24;
	private DeviceBean mDevice;

	/**
	 * Device callbacks only send codes here; all view and dialog changes happen in this handler on
	 * the thread that created it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 21:
				// The offline dialog is built once and reused; code 22 dismisses it only while it
				// is showing.
				if (offdialogBuilder == null)
					offdialogBuilder = ToolUtils.createOfflineDialog(PirActivity.this);
				offdialogBuilder.show();
				break;
			case 22:
				if (offdialogBuilder != null && offdialogBuilder.isShowing()) {
					offdialogBuilder.dismiss();
					Toast.makeText(PirActivity.this, "设备重新上线了", Toast.LENGTH_SHORT).show();
				}
				break;
			case 130:
				pir_24 = (int[]) msg.obj;
				setAchart();
				break;
			case 131:
				// The reply value has 28800 subtracted and is multiplied by 1000 to give
				// milliseconds for Date, e.g. 28801 becomes 1000.
				devPir = ((Long) msg.obj - 28800) * 1000;
				setPirText();
				break;
			case 132:
				getPirRrcord();
				break;
			case 133:
				int pirret =  (Integer) msg.obj;
				if (pirret == 0) {
					// A 0 result cancels the pending 134 posted by onCheckedChanged, so the switch
					// keeps its new state.
					handler.removeMessages(134);
					Logger.info("/*******pir推送任务设置成功*******/  ");
				}
				break;
			// 推送设置未确认,恢复开关状态
			case 134:
				// setChecked here fires onCheckedChanged, but the button is not pressed, so no
				// packet is sent for the rollback.
				if (pirToggle != null) {
					if (pirToggle.isChecked()) {
						mDevice.setPirPush(0);
						pirToggle.setChecked(false);
					} else {
						mDevice.setPirPush(1);
						pirToggle.setChecked(true);
					}
				}
				break;
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pir);
		// Position -1 selects MainActivity.mDeviceBean; any other value indexes mDeviceBeans, and
		// a missing extra gives index 0.
		int selectPositon = this.getIntent().getIntExtra("selectPositon", 0);
		if (selectPositon == -1) {
			mDevice =MainActivity.mDeviceBean;
		} else {
			mDevice =MainActivity.mDeviceBeans.get(selectPositon);
		}
		init();
	}

	private void init() {
		DeviceListenerManager.getInstance().addDeviceListener(this);
		actionbar_back = (ImageButton) findViewById(R.id.actionbar_back);
		actionbar_function = (ImageButton) findViewById(R.id.actionbar_function);
		TextView tv_devname = (TextView) findViewById(R.id.actionbar_devname);
		tv_devname.setText("(" + mDevice.getDevName() + ")");
		pirTime = (TextView) findViewById(R.id.pir_time);
		pirYear = (TextView) findViewById(R.id.pir_year);
		pirToggle = (ToggleButton) findViewById(R.id.pir_toggle);
		// The stored string is parsed as is; an empty one leaves devPir at 0 so the fallback text
		// is shown.
		if (!TextUtils.isEmpty(mDevice.getPirTime())) {
			devPir = Long.valueOf(mDevice.getPirTime());
		}
		// Set before the listener is attached, so restoring the saved state sends nothing to the
		// device.
		if (mDevice.getPirPush() == 1) {
			pirToggle.setChecked(true);
		}
		
		setPirText();
		pirToggle.setOnCheckedChangeListener(this);
		actionbar_back.setOnClickListener(this);
		actionbar_function.setOnClickListener(this);
	}
	
	private void setAchart(){		
		final HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.achart_horizonview);
		final GridView gridView = (GridView) findViewById(R.id.pir_achart);
		// Grid width is count columns of 30 dp each, scaled by density; 24 entries at density 2
		// give 1440 px, wider than most screens, hence the horizontal scroll view.
		final int count = pir_24.length;
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float density = metrics.density;
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams((int)(count*30.0*density), LinearLayout.LayoutParams.WRAP_CONTENT);
		gridView.setLayoutParams(params);
		gridView.setColumnWidth((int)(30.0*density));// 设置列表项宽
		gridView.setHorizontalSpacing(0); // 设置列表项水平间距
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(count); // 设置列数量=列表集合数
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		ArrayList<Sample> samples = new ArrayList<Sample>();
		
		// Hours after the current one come first, then 0 through the current hour, so the current
		// hour is the last column; at 14:00 with 24 entries the order is 15 to 23, then 0 to 14.
		for(int i = hour+1 ; i < count ; i++){
			samples.add(new Sample(i, pir_24[i]));
		}
		
		for(int i = 0 ; i < hour+1 ; i++){
			samples.add(new Sample(i, pir_24[i]));
		}
		ChartAdapter chartAdapter = new ChartAdapter(false,PirActivity.this,140,samples,"/时",false);
		gridView.setAdapter(chartAdapter);
		
		// Only when this screen is on top; the scroll is posted so it runs after the grid has laid
		// out, since getChildAt(count-1) needs the last column to exist.
		if(ToolUtils.isTopActivity(this.getClass().getCanonicalName(), PirActivity.this)){
			//滚动到最后一列
			final Handler handler1 = new Handler();
			handler1.post(new Runnable() {
			    @Override
			    public void run() {
			    	scrollView.scrollTo(((LinearLayout)gridView.getChildAt(count-1)).getLeft(), 0);
			    }
			});
		}
	}

	private void getPirRrcord() {
		byte[] packet = ToolUtils.buildPacket(50, null);
		ToolUtils.sendToDevice(packet, mDevice, PirActivity.this);
	}

	private void setPirText() {
		// Writes back to the bean first, so onPause saves whatever time is shown.
		mDevice.setPirTime(String.valueOf(devPir));
		if (devPir > 0) {
			String ds = dateFormat.format(new Date(devPir));
			String ts = timeFormat.format(new Date(devPir));
			pirYear.setText(ds);
			pirTime.setText(ts);
		} else {
			pirYear.setText("");
			pirTime.setText("暂无");
		}
	}
	
	public void showDetails() {
		Intent intent = new Intent(PirActivity.this, PirDetailsActivity.class);
		startActivityForResult(intent, 300);
	}

	@Override
	public void devReadOffLine(String deviceId) {
		// Events for other devices are ignored.
		if (deviceId.equals(mDevice.getDevId())) {
			handler.sendEmptyMessage(21);
		}
	}

	@Override
	public void devReadOnline(String deviceId) {
		if (deviceId.equals(mDevice.getDevId())) {
			handler.sendEmptyMessage(22);
		}
	}

	@Override
	public void retReadDevInformation(String devId, DataChunk data) {
		if (devId.equals(mDevice.getDevId())) {
			ToolUtils.handleDeviceResponse(devId, handler, PirActivity.this, data);
		}
	}

	// 点击回调响应
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			onBackPressed();
			break;
		case R.id.actionbar_function:
			showDetails();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		DeviceListenerManager.getInstance().addDeviceListener(this);
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
		// A fresh record request on every resume, so the chart and time refresh after returning
		// from the details screen.
		getPirRrcord();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		
		// Persists the time and push state changed while the screen was open.
		RemoteDao.getInstance(PirActivity.this).updateDevice(mDevice);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// isPressed separates user taps from setChecked calls made in init and by the 134
		// rollback.
		if (buttonView.isPressed()) {
			if (isChecked) {
				setPirPush(1);
				mDevice.setPirPush(1);
			} else {
				setPirPush(0);
				mDevice.setPirPush(0);
			}
			// If no 133 with result 0 arrives within 3000 ms, code 134 reverts the switch and the
			// bean.
			handler.sendEmptyMessageDelayed(134, 3000);
		}
	}

	private void setPirPush(int status) {
		// Packet 58 carries status 1 for on or 0 for off, wrapped by buildSimplePacket.
		byte[] packet = ToolUtils.buildPacket(58, ToolUtils.buildSimplePacket(status));
		ToolUtils.sendToDevice(packet, mDevice, PirActivity.this);
	}

}
