/*
 * Shows a device's energy use as a figure for the current month and one for today, with a 31-day
 * bar chart and a 24-hour bar chart that the two radio buttons switch between. onCreate loads the
 * saved toast state and calls init, which registers this activity as a device listener and sends
 * the record request. The reply comes back through retReadDevInformation into the handler. The
 * handler copies the 67 received values into the year, month and day arrays, then fills the labels
 * and both charts. Offline and online events for the device show or dismiss a dialog through the
 * same handler.
 */
package com.solmerix.controller.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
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

import unnamed.AppConfig;
import unnamed.ChartAdapter;
import unnamed.DataChunk;
import unnamed.DeviceBean;
import unnamed.DeviceListener;
import unnamed.DeviceListenerManager;
import unnamed.Sample;
import unnamed.ToolUtils;

public class PowerRecordActivity extends Activity implements RadioGroup.OnCheckedChangeListener, DeviceListener {
	private TextView tvData;// 年月或年月日

	private TextView tvPower;// 当月或当日总用电量

	private TextView tvBottom;// 底部文字

	private RadioGroup radioGroup;// 点击

	private RadioButton radioMonth;

	private RadioButton radioDay;

	private HorizontalScrollView horizonview;

	private GridView gvAchartMonth;

	private GridView gvAchartDay;
	private ImageButton ibBack;
	
	private DeviceBean mDevice;

	/**
	 * Indexed by calendar month minus one; setVal reads the current month's total from here.
	 */
	private float yearRecord[] = new float[12];// 一年12个月电量显示内容
	/**
	 * Indexed by day of month minus one, so index 30 holds day 31; setAchart rotates it so today
	 * ends up in the last column.
	 */
	private float monthRecord[] = new float[31];// 一个月31天的电量显示内容
	private ChartAdapter monthAdapter = null;
	private ArrayList<Sample> monthData = new ArrayList<Sample>();;

	/**
	 * Indexed by hour of day, 0 to 23.
	 */
	private float dayRecord[] = new float[24];// 24小时的电量显示内容
	private ChartAdapter dayAdapter = null;
	private ArrayList<Sample> dayData = new ArrayList<Sample>();;
	
	/**
	 * Holds -1, 0 or 1; it is loaded from AppConfig in onCreate and advanced by setVal, which
	 * saves each step.
	 */
	private int toastState = -1;

	private SolmerixDialog offdialogBuilder = null;

	/**
	 * Runs on the main thread and is where views change after a device event. Codes 21 and 22 come
	 * from devReadOffLine and devReadOnline, and the handler is passed to
	 * ToolUtils.handleDeviceResponse with each reply.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 21:
				// The dialog is created once and reused for later offline events.
				if (offdialogBuilder == null) {
					offdialogBuilder = ToolUtils.createOfflineDialog(PowerRecordActivity.this);
				}
				offdialogBuilder.show();
				break;
			case 22:
				// The toast appears only when an offline dialog was showing, so an online event
				// with no prior offline one is silent.
				if (offdialogBuilder != null && offdialogBuilder.isShowing()) {
					offdialogBuilder.dismiss();
					Toast.makeText(PowerRecordActivity.this, "设备重新上线了", Toast.LENGTH_SHORT).show();
				}
				break;
			case 192:
				// The array must hold at least 67 values: positions 0 to 11 are months, 12 to 42
				// are days and 43 to 66 are hours; a shorter array throws
				// ArrayIndexOutOfBoundsException.
				float[] p = (float[]) msg.obj;
				for (int i = 0; i < 12; i++) {
					yearRecord[i] = p[i];
				}
				for (int i = 12; i < 43; i++) {
					monthRecord[i - 12] = p[i];
				}
				for (int i = 43; i < 67; i++) {
					dayRecord[i - 43] = p[i];
				}
				handler.sendEmptyMessage(194);
				break;
			case 194:
				// Starts in the month view, matching the radio button checked in init.
				setVal(1);
				gvAchartDay.setVisibility(View.GONE);
				setAchart(gvAchartMonth, monthAdapter, monthData, 1, monthRecord);
				setAchart(gvAchartDay, dayAdapter, dayData, 2, dayRecord);
				// Posted so the scroll runs after the grid has laid out its children; before that,
				// getChildAt can return null, which the check below allows for.
				new Handler().post(new Runnable() {
					public void run() {
						// Child 30 is the last of the 31 month columns, which setAchart makes
						// today's, so the view opens scrolled to today.
						LinearLayout last = (LinearLayout) gvAchartMonth.getChildAt(30);
						if (last != null) {
							horizonview.scrollTo(last.getLeft(), 0);
						}
					}
				});
				break;
			}
		};
	};

	private void getPowerRecord() {
		// Sends command 75 with no payload; the answer arrives later in retReadDevInformation.
		ToolUtils.sendToDevice(ToolUtils.buildPacket(75, null), mDevice, this);
	}

	private void init() {
		// Registered before the request is sent, so the reply reaches this activity.
		DeviceListenerManager.getInstance().addDeviceListener(this);
		ibBack = (ImageButton) findViewById(R.id.actionbar_back);
		ibBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();		
			}
		});
		((TextView) findViewById(R.id.actionbar_devname)).setText("("+mDevice.getDevName()+")");
		tvData = (TextView) findViewById(R.id.powerrecord_data);
		tvPower = (TextView) findViewById(R.id.powerrecord_val);
		tvBottom = (TextView) findViewById(R.id.powerrecord_bottom);
		this.radioGroup = (RadioGroup) findViewById(R.id.powerrecord_radiogroup);
		this.radioMonth = (RadioButton) findViewById(R.id.powerrecord_month_total);
		this.radioDay = (RadioButton) findViewById(R.id.powerrecord_day_total);
		// Checked before the listener is attached, so onCheckedChanged does not fire here while
		// the arrays are still empty.
		radioMonth.setChecked(true);
		this.radioGroup.setOnCheckedChangeListener(this);
		this.horizonview = (HorizontalScrollView) findViewById(R.id.powerrecord_horizonview);
		this.gvAchartMonth = (GridView) findViewById(R.id.powerrecord_achart_month);
		this.gvAchartDay = (GridView) findViewById(R.id.powerrecord_achart_day);

		// Must run after the views are found, since handling the reply writes to them.
		getPowerRecord();
	}
	/**
	 * Sizes the grid as one row of fixed 30dp columns and fills data so the newest entry comes
	 * last. For example, on the 10th the month labels run 11 to 31 and then 1 to 10; at 14:00 the
	 * hours run 15 to 23 and then 0 to 14.
	 */
	private void setAchart(GridView grid,
			ChartAdapter adapter, ArrayList<Sample> data, int type,
			float[] records) {
		data.clear();
		int len = records.length;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		// The width is len times 30dp in pixels; for example, 31 columns at density 2.0 give 1860
		// px, so the grid is wider than the screen and scrolls inside horizonview.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (len * 30.0 * density),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		grid.setLayoutParams(params);
		grid.setColumnWidth((int) (30.0 * density));
		grid.setHorizontalSpacing(0);
		grid.setStretchMode(GridView.NO_STRETCH);
		grid.setNumColumns(len);
		Calendar calendar = Calendar.getInstance();
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		// Type 1 is the 31-day chart and type 2 the 24-hour chart; any other type leaves data
		// empty and sets no adapter.
		if (type == 1) {
			for (int i = dayOfMonth; i < len; i++) {
				// Month labels are day numbers, the index plus one.
				data.add(new Sample((i + 1), records[i]));

			}
			for (int i = 0; i < dayOfMonth; i++) {
				data.add(new Sample((i + 1), records[i]));

			}
			adapter = new ChartAdapter(true, PowerRecordActivity.this, 160, data, "/日", false);
			grid.setAdapter(adapter);
		} else if (type == 2) {
			// Starting after the current hour puts the current hour in the last column; hour
			// labels are the index itself.
			for (int i = currentHour + 1; i < len; i++) {
				data.add(new Sample(i, records[i]));
			}
			for (int i = 0; i < currentHour + 1; i++) {

				data.add(new Sample(i, records[i]));

			}
			adapter = new ChartAdapter(true, PowerRecordActivity.this, 160, data, "/时", false);
			grid.setAdapter(adapter);
		}
	}
	// 根据点击Radio改变显示的数据
	private void setVal(int type) {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so one is added before the month is shown and used as a
		// one-based index.
		int month = calendar.get(Calendar.MONTH);
		month += 1;
		int date = calendar.get(Calendar.DATE);
		// Example: on 10 March, month is 3 and date is 10, so this reads yearRecord[2] and
		// monthRecord[9].
		float monthpower = yearRecord[month - 1];
		float datepower = monthRecord[date - 1];
		if (type == 1) {// 显示当月的电量
			tvData.setText(year + "年" + month + "月");
			tvPower.setText(String.valueOf(monthpower));
			tvBottom.setText("过去30天电量统计");
			// toastState moves from -1 to 0 on the first month view and from 0 to 1 on the first day
			// view. It is persisted, so each low-usage hint shows at most once, and the day hint
			// only after the month hint.
			if(toastState==-1){
				toastState=0;
				AppConfig.getInstance(PowerRecordActivity.this).saveToastState(toastState);
				if(monthpower<0.001){
					Toast.makeText(PowerRecordActivity.this, "本月电量统计中，当前不足0.001度...", Toast.LENGTH_SHORT).show();
				}
			}		
		} else if (type == 2) {// 显示当日的电量
			tvData.setText(year + "年" + month + "月" + date + "日");
			tvPower.setText(String.valueOf(datepower));
			tvBottom.setText("过去24小时电量统计");
			if(toastState==0){
				toastState=1;
				AppConfig.getInstance(PowerRecordActivity.this).saveToastState(toastState);
				if(datepower<0.001){
					Toast.makeText(PowerRecordActivity.this, "当天电量统计中，当前不足0.001度...", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only the visibility and the header change; the handler has already filled both grids, so
		// switching sends no new request.
		if (checkedId == radioMonth.getId()) {// 显示当月的电量
			setVal(1);
			gvAchartDay.setVisibility(View.GONE);
			gvAchartMonth.setVisibility(View.VISIBLE);

			new Handler().post(new Runnable() {
				@Override
				public void run() {
					// The same scroll to the end as after loading, so the last month column is in
					// view.
					LinearLayout last = (LinearLayout) gvAchartMonth.getChildAt(30);
					if (last != null) {
						horizonview.scrollTo(last.getLeft(), 0);
					}
				}
			});

		} else if (checkedId == radioDay.getId()) { // 显示当日的电量
			setVal(2);
			gvAchartMonth.setVisibility(View.GONE);
			gvAchartDay.setVisibility(View.VISIBLE);
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					// 23 is the last hour column.
					LinearLayout last = (LinearLayout) gvAchartDay.getChildAt(23);
					if (last != null) {
						horizonview.scrollTo(last.getLeft(), 0);
					}
				}
			});
		}
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_powerrecord);
		// The device comes from MainActivity's static field and must be set before init, which
		// reads its name, and before replies are matched by its id.
		mDevice = MainActivity.mDeviceBean;
		// Loaded before init because the reply to init's request leads to setVal, which reads and
		// advances this state.
		toastState = AppConfig.getInstance(this).getToastState();
		init();

	}
	@Override
	public void retReadDevInformation(String mac, DataChunk chunk) {
		// Replies for other devices are ignored.
		if (mac.equals(mDevice.getDevId())) {
			ToolUtils.handleDeviceResponse(mac, handler, this, chunk);
		}
	}
	@Override
	public void devReadOffLine(String mac) {
		if (mac.equals(MainActivity.mDeviceBean.getDevId())) {
			handler.sendEmptyMessage(21);
		}

	}
	@Override
	public void devReadOnline(String mac) {
		if (mac.equals(MainActivity.mDeviceBean.getDevId())) {
			handler.sendEmptyMessage(22);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause, so each visit is counted between the two
		// calls.
		MobclickAgent.onPageStart(PowerRecordActivity.this.getClass().getSimpleName()); // 统计页面
		MobclickAgent.onResume(PowerRecordActivity.this);          //统计时长
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(PowerRecordActivity.this);
		MobclickAgent.onPageEnd(PowerRecordActivity.this.getClass().getSimpleName());
	}
}
