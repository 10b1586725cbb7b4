/*
 * Shows a device's current temperature and humidity, plus a 24-hour hourly chart of either one,
 * switched with a radio group. Device events arrive through the DeviceListener and Callback
 * methods. These ignore other device ids and post numbered messages to the handler, so every view
 * update runs on the main thread. The handler fills tempRecord and humidityRecord from the record
 * reply and redraws through setAchart; onCheckedChanged later refills the same data list from
 * those arrays. init registers the listeners, draws an all-zero chart and sends the requests, so
 * onCreate must set mDevice before calling it.
 */
package com.solmerix.controller.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solmerix.controller.R;
import com.solmerix.controller.dialog.SolmerixDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import unnamed.ActionConstants;
import unnamed.ChartAdapter;
import unnamed.DataChunk;
import unnamed.DeviceBean;
import unnamed.DeviceListenerManager;
import unnamed.Callback;
import unnamed.DeviceListener;
import unnamed.DialogEffect;
import unnamed.RemoteManager;
import unnamed.Sample;
import unnamed.ToolUtils;

public class TempHumidityActivity extends Activity implements RadioGroup.OnCheckedChangeListener, Callback, DeviceListener {
	private DeviceBean mDevice;
	private SolmerixDialog offdialogBuilder = null;// 设备离线提示框
	private SolmerixDialog pluginDialog = null;
	private ChartAdapter adapter = null;
	/**
	 * Indexed by hour of day, 0 to 23, not by age; setAchart and onCheckedChanged rotate them so
	 * the current hour is drawn last.
	 */
	private int[] tempRecord = new int[24];// 存放过去24小时的环境温度
	private int[] humidityRecord = new int[24];// 存放过去24小时的环境湿度
	/**
	 * Samples shown by the chart; this list is handed to ChartAdapter, and both setAchart and
	 * onCheckedChanged clear and refill it.
	 */
	private ArrayList<Sample> data = new ArrayList<Sample>();
	private RadioGroup radioGroup;
	private RadioButton radioTemp;// 环境温度
	private RadioButton radioHumidity;// 环境湿度
	private ImageButton actionbar_back;// actionbar后退按钮
	private TextView tvTemp;// 温度值
	private TextView tvTempSate;// 温度状态
	private TextView tvHumidity;// 湿度值
	private TextView tvHumiditySate;// 湿度状态
	private TextView tvTime;// 时间
	private TextView tvBottom;// 图表下方文字
	private GridView gvAchart;// 图表
	private HorizontalScrollView horizonview;
	/**
	 * Runs on the main thread; each device callback reaches the views only through a message
	 * handled here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 21:
				// The offline dialog is built on the first offline event and reused afterwards.
				if (offdialogBuilder == null) {
					offdialogBuilder = ToolUtils.createOfflineDialog(TempHumidityActivity.this);
				}
				offdialogBuilder.show();
				break;
			case 22:
				// 设备状态变在线
				if (offdialogBuilder != null && offdialogBuilder.isShowing()) {
					offdialogBuilder.dismiss();
					Toast.makeText(TempHumidityActivity.this, "设备重新上线了", Toast.LENGTH_SHORT).show();
				}
				// Requests the hourly records again each time the device comes back, whether or
				// not the dialog was showing.
				getTempRecord();
				break;
			case 220:
				// Cases 220 and 221 do the same thing: arg1 is the temperature and arg2 the
				// humidity for the readouts.
				int temp = msg.arg1;
				int humidity = msg.arg2;
				setShow(temp, humidity);
				break;
			case 221:
				int temp2 = msg.arg1;
				int humidity2 = msg.arg2;
				setShow(temp2, humidity2);
				break;
			case 223:
				// 前24个为温度记录，后24个为湿度记录
				int[] body = (int[]) msg.obj;
				// Needs at least 48 entries; a shorter array throws ArrayIndexOutOfBoundsException
				// partway through the copy.
				for (int i = 0; i < 24; i++) {
					tempRecord[i] = body[i];
				}
				for (int i = 24; i < 48; i++) {
					humidityRecord[i - 24] = body[i];
				}
				// Redraws through a separate message, so setAchart runs after this message has
				// finished.
				handler.sendEmptyMessage(224);
				break;
			case 224:
				setAchart();
				break;
			case 23:
				int[] array = (int[]) msg.obj;
				// The plugin dialog is rebuilt on every such message rather than reused.
				pluginDialog = SolmerixDialog.getInstance(TempHumidityActivity.this);
				pluginDialog.setCanceledOnTouchOutside(true);
				pluginDialog.withEffect(DialogEffect.Shake).withResource(R.layout.layout_dialog_plugin_temp)
						.withDefault_height(240)
						.withDefault_width(ToolUtils.dpFromScreenWidth(TempHumidityActivity.this, 40))
						.withDuration(ActionConstants.defaultTimeout).withPosition(Gravity.CENTER);
				TextView back_main_sucface = (TextView) pluginDialog.findViewById(R.id.back_main_sucface);
				pluginDialog.setCanceledOnTouchOutside(false);
				back_main_sucface.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (pluginDialog != null && pluginDialog.isShowing()) {
							pluginDialog.dismiss();
						}
					}
				});
				// When ToolUtils.containsCode127 is true for the reply, the dialog is dismissed if
				// it is showing; otherwise it is shown.
				if (ToolUtils.containsCode127(array)) {
					if (pluginDialog != null && pluginDialog.isShowing()) {
						pluginDialog.dismiss();
					}
				} else {
					if (pluginDialog != null) {
						pluginDialog.show();
					}
				}
				break;
			}
		}
	};

	private void init() {
		DeviceListenerManager.getInstance().addDeviceListener(this);
		DeviceListenerManager.getInstance().setCallback(this);
		// Binds views, zeroes the records and draws that empty chart, then sends sendCommand43 and
		// the record request; replies arrive later through the handler.
		actionbar_back = (ImageButton) findViewById(R.id.actionbar_back);
		tvTemp = (TextView) findViewById(R.id.temp_tempval);
		tvHumidity = (TextView) findViewById(R.id.temp_humidityval);
		tvTime = (TextView) findViewById(R.id.temp_time);
		tvTempSate = (TextView) findViewById(R.id.temp_temp_state);
		tvHumiditySate = (TextView) findViewById(R.id.temp_humidity_state);
		tvBottom = (TextView) findViewById(R.id.temp_bottom);
		TextView actionbar_devname = (TextView) findViewById(R.id.actionbar_devname);
		actionbar_devname.setText("(" + mDevice.getDevName() + ")");
		tvTime.setText(ToolUtils.FULL_DATE_TIME_FORMAT.format(new Date(System.currentTimeMillis())));
		actionbar_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		radioGroup = (RadioGroup) findViewById(R.id.temp_radiogroup);
		radioTemp = (RadioButton) findViewById(R.id.temp_temp_radio);
		radioHumidity = (RadioButton) findViewById(R.id.temp_humidity_radio);
		// Checking this before attaching the listener means onCheckedChanged is not called here,
		// so the adapter need not exist yet.
		radioTemp.setChecked(true);
		radioGroup.setOnCheckedChangeListener(this);
		gvAchart = (GridView) findViewById(R.id.temp_achart);
		horizonview = (HorizontalScrollView) this.findViewById(R.id.temp_horizonview);
		// 置零
		for (int i = 0; i < 24; i++) {
			tempRecord[i] = 0;
			humidityRecord[i] = 0;
		}
		// Draws the zero chart first, so the grid and adapter exist before any reply or radio
		// change needs them.
		handler.sendEmptyMessage(224);
		RemoteManager.sendCommand43(this, MainActivity.mDeviceBean);
		getTempRecord();
	}

	// 绘制图表
	private void setAchart() {
		data.clear();
		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		float density = metric.density;
		// Fixes the grid at 24 columns of 30 dp each in pixels; at density 2.0 a column is 60 px
		// and the grid 1440 px, which the scroll view pans.
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				(int) (24 * 30.0 * density),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		gvAchart.setLayoutParams(linearParams);
		gvAchart.setColumnWidth((int) (30.0 * density));
		gvAchart.setHorizontalSpacing(0);
		gvAchart.setStretchMode(GridView.NO_STRETCH);
		gvAchart.setNumColumns(24);
		Calendar cal = Calendar.getInstance();
		int lastHour = cal.get(Calendar.HOUR_OF_DAY);
		// The chart follows the humidity button; otherwise it shows temperature.
		int[] record = radioHumidity.isChecked() ? humidityRecord : tempRecord;
		// Orders by age: with lastHour 14, hours 15 to 23 come first as the oldest, then 0 to 14,
		// so the current hour lands in column 23.
		for (int i = lastHour + 1; i < 24; i++) {
			Sample s = new Sample(i, record[i]);
			data.add(s);
		}
		for (int i = 0; i < lastHour + 1; i++) {
			Sample s = new Sample(i, record[i]);
			data.add(s);
		}
		// A new adapter is made on every redraw; onCheckedChanged works on the latest one.
		adapter = new ChartAdapter(false, this, 160, data, "/时", false);
		gvAchart.setAdapter(adapter);
		String activityName = this.getClass().getCanonicalName();
		boolean isResume = ToolUtils.isTopActivity(activityName, this);
		// Scrolls to the last column only when this activity is on top; the post defers it until
		// the grid has laid out children, which getChildAt(23) needs.
		if (isResume) {
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					horizonview.scrollTo(((LinearLayout) gvAchart.getChildAt(23)).getLeft(), 0);
				}
			});
		}
	}

	@Override
	public void devReadOffLine(String devId) {
		// Only posts a message; the dialog work happens in the handler on the main thread.
		if (devId.equals(MainActivity.mDeviceBean.getDevId())) {
			handler.sendEmptyMessage(21);
		}
	}

	@Override
	public void devReadOnline(String devId) {
		if (devId.equals(MainActivity.mDeviceBean.getDevId())) {
			handler.sendEmptyMessage(22);
		}
	}

	protected void getTempRecord() {
		// Sends command 73 with no payload; nothing is returned here, and the answer comes back
		// later as a device event.
		byte[] codes = ToolUtils.buildPacket(73, null);
		ToolUtils.sendToDevice(codes, MainActivity.mDeviceBean, this);
	}

	@Override
	public void onBackPressed() {
		// Clears the callback before leaving, so replies stop reaching this activity.
		DeviceListenerManager.getInstance().setCallback(null);
		super.onBackPressed();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Rebuilds the same hour-rotated order as setAchart from the stored arrays instead of
		// asking the device again, and changes the caption; it uses the adapter created by the
		// first chart draw.
		Calendar cal = Calendar.getInstance();
		int lastHour = cal.get(Calendar.HOUR_OF_DAY);
		data.clear();
		adapter.resetMaxValue();
		if (checkedId == radioTemp.getId()) {
			tvBottom.setText("过去24小时整点环境温度统计");
			for (int i = lastHour + 1; i < 24; i++) {
				Sample s = new Sample(i, tempRecord[i]);
				data.add(s);
			}

			for (int i = 0; i < lastHour + 1; i++) {
				Sample s = new Sample(i, tempRecord[i]);
				data.add(s);
			}
			adapter.notifyDataSetChanged();
		} else if (checkedId == radioHumidity.getId()) {
			tvBottom.setText("过去24小时整点环境湿度统计");
			for (int i = lastHour + 1; i < 24; i++) {
				Sample s = new Sample(i, humidityRecord[i]);
				data.add(s);
			}

			for (int i = 0; i < lastHour + 1; i++) {
				Sample s = new Sample(i, humidityRecord[i]);
				data.add(s);
			}
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temp_humidity);
		mDevice = MainActivity.mDeviceBean;
		init();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics page end and pause, paired with the start and resume calls in onResume.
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
	public void retPlugin(int[] body, String devId) {
		// Replies for other devices are dropped; the int array goes to the handler as message 23.
		if (mDevice.getDevId().equals(devId)) {
			handler.obtainMessage(23, body).sendToTarget();
		}
	}

	@Override
	public void retReadDevInformation(String devid, DataChunk d) {
		if (devid.equals(mDevice.getDevId())) {
			// Only data for this device is passed on; ToolUtils gets the handler so it can post
			// its results to the switch above.
			ToolUtils.handleDeviceResponse(devid, handler, this, d);
		}
	}

	protected void setShow(int temp, int humidity) {
		// Updates both readouts and the timestamp; the status texts come from ToolUtils based on
		// the values.
		tvTemp.setText(String.valueOf(temp));
		tvHumidity.setText(String.valueOf(humidity));
		tvTime.setText(ToolUtils.FULL_DATE_TIME_FORMAT.format(new Date(System.currentTimeMillis())));
		tvTempSate.setText(ToolUtils.describeTemperature(temp));
		tvHumiditySate.setText(ToolUtils.describeHumidity(humidity));
	}
}
