/*
 * Shows a device's brightness level as a colored screen and as an hourly chart that ends at the
 * current hour, plus a night-light toggle. init registers for device events, draws the level
 * cached in MainActivity.mDeviceBean, then requests the current level and the hourly history.
 * Events for this device pass through the DeviceListener callbacks into one Handler. That Handler
 * stores the level back into the shared bean and redraws, rebuilds the chart, or sets the toggle.
 */
package com.solmerix.controller.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.solmerix.controller.R;
import com.solmerix.controller.dialog.SolmerixDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.ByteUtils;
import unnamed.ChartAdapter;
import unnamed.DataChunk;
import unnamed.DeviceListener;
import unnamed.DeviceListenerManager;
import unnamed.Logger;
import unnamed.RemoteManager;
import unnamed.Sample;
import unnamed.ToolUtils;

/**
 * 
 * 描述：亮度
 */
public class BrightnessActivity extends Activity implements View.OnClickListener ,DeviceListener{

	private RelativeLayout brightness_layout = null;
	private ImageButton actionbar_back = null;
	private TextView brightness_leval = null;
	private ToggleButton  brightness_night_light =  null; 
	/**
	 * Seven backgrounds indexed 0 to 6; setBright clamps the level into that range before
	 * indexing.
	 */
	private int[] brightness_colors = { R.color.bright0, R.color.bright1,R.color.bright2, R.color.bright3,
			R.color.bright4, R.color.bright5, R.color.bright6};
	/**
	 * Hourly values indexed by hour of day; null until message 120 arrives, and setAchart reads it
	 * only after that.
	 */
	private int[] bright_24;
	private SolmerixDialog offdialogBuilder = null;
	/**
	 * Starts from the shared bean and is replaced by each message 121.
	 */
	private int level;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brightness);
		
		init();
	}

	private void get24Bright() {
		ToolUtils.sendToDevice(ToolUtils.buildPacket(52, null), MainActivity.mDeviceBean, this);
	}
	private void getBright() {
		// Two requests: the current level through RemoteManager, then the hourly history.
		RemoteManager.sendCommand13(BrightnessActivity.this, MainActivity.mDeviceBean);
		get24Bright();
	}
	/**
	 * Built on the main thread, so device callbacks change views only through messages posted
	 * here. Codes 123 and 25 only log their result.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
			case 120:
				bright_24 = (int[]) msg.obj;
				for (int i = 0; i < bright_24.length; i++) {
					Log.i("Solmerix", "bright_24 ========  " +bright_24[i] );
				}
				// Each new array rebuilds the whole chart.
				setAchart();
				break;

			case 121:
				level = (Integer) msg.obj;
				Log.i("Solmerix", "----------DEV_PUSH_BRIGHT_STATUS_MSG-------"+level);
				setBright();
				break;
			case 123:
				if((Integer)msg.obj == 0){
					Logger.debug("/*******BrightnessActivity推送任务设置成功*******/  ");
				}
				break;
			case 25:
				int ret2 = (Integer)msg.obj;
				if(ret2 == 0){
					Logger.info("/*****************联动任务设置成功！*****************/");
				}else{
					Logger.info("/*****************联动任务设置失败！*****************/");
				}
				break;
			case 21:
				// 设备接口断线  
				if(offdialogBuilder == null)
					offdialogBuilder = ToolUtils.createOfflineDialog(BrightnessActivity.this);
				offdialogBuilder.show();
				break;
				
			case 22:
				// 设备接口上线
				if(offdialogBuilder != null && offdialogBuilder.isShowing())
					offdialogBuilder.dismiss();
				Toast.makeText(BrightnessActivity.this, "设备重新上线了", Toast.LENGTH_SHORT).show();
				break;
			case 24:
				// 获取数据
				byte[] linkBuff = (byte[]) msg.obj;
				// A null or empty buffer is logged and otherwise ignored.
				Logger.error("/**********linkBuff***********/"+(linkBuff == null ? "null" : String.valueOf(linkBuff.length)));
				if (linkBuff != null&&linkBuff.length!=0) {
					int index = ByteUtils.bytesToInt(ByteUtils.copyRange(linkBuff, 0, 1));//==任务数组下标=11 为 夜灯
						int repeat =	ByteUtils.bytesToInt(ByteUtils.copyRange(linkBuff , 1,  1));
						Logger.error("/**********index***********/"+index);
						Logger.error("/**********repeat***********/"+repeat);
					// Only slot 11 with repeat 0 or 1 changes the toggle; other slots or repeat
					// values leave it as is. For example, bytes 11, 1 check it and bytes 11, 0
					// uncheck it.
					if (index ==11 &&repeat == 0) {
						brightness_night_light.setChecked(false);
					}else if(index ==11 &&repeat == 1){
						brightness_night_light.setChecked(true);
					}
				}
				break;
			}
		}
	};

	/**
	 * 初始化控件
	 */
	private void init(){
		DeviceListenerManager.getInstance().addDeviceListener(this);
		brightness_layout = (RelativeLayout) findViewById(R.id.brightness_layout);
		actionbar_back = (ImageButton) findViewById(R.id.actionbar_back);
		TextView tvName = (TextView) findViewById(R.id.actionbar_devname);
		tvName.setText("("+ MainActivity.mDeviceBean.getDevName()+")");
		brightness_leval = (TextView) findViewById(R.id.brightness_leval);
		brightness_night_light = (ToggleButton) findViewById(R.id.brightness_night_light);
		actionbar_back.setOnClickListener(this);

		// Shows the cached level before any reply arrives.
		level = MainActivity.mDeviceBean.getBrightness();
		setBright();
		getBright();
	}

	private void getNightLink() {
		ToolUtils.sendToDevice(ToolUtils.buildPacket(54, ByteUtils.intToBytes(11, 1)), MainActivity.mDeviceBean, this);

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.actionbar_back:
				onBackPressed();
			break;
		}
	}
	/**
	 * 设置亮度
	 */
	private void setBright() {
		// Writes the level back to the shared bean first, so the bean holds the value on screen.
		MainActivity.mDeviceBean.setBrightness(level);
		// Levels 6 and above show "5" with the extra marker and the last color, and 0 and below
		// show the zero layout. Level 9 shows "5" plus the marker on bright6; level 3 shows "3" on
		// bright3.
		if (level >= 6) {
			findViewById(R.id.brightness_layout_leval).setVisibility(View.VISIBLE);
			findViewById(R.id.brightness_layout_0).setVisibility(View.GONE);
			brightness_leval.setText("5");
			findViewById(R.id.brightness_text_add).setVisibility(View.VISIBLE);
			brightness_layout.setBackgroundResource(brightness_colors[6]);
		} else if (level <= 0) {
			findViewById(R.id.brightness_text_add).setVisibility(View.GONE);
			findViewById(R.id.brightness_layout_leval).setVisibility(View.GONE);
			findViewById(R.id.brightness_layout_0).setVisibility(View.VISIBLE);
			brightness_layout.setBackgroundResource(brightness_colors[0]);
		} else {
			findViewById(R.id.brightness_text_add).setVisibility(View.GONE);
			findViewById(R.id.brightness_layout_leval).setVisibility(View.VISIBLE);
			findViewById(R.id.brightness_layout_0).setVisibility(View.GONE);
			brightness_leval.setText(String.valueOf(level));
			brightness_layout.setBackgroundResource(brightness_colors[level]);
		}
	}

	/**
	 * 添加图形
	 */
	private void setAchart() {
		final HorizontalScrollView hsv = (HorizontalScrollView) findViewById(R.id.achart_horizonview);
		final GridView gv = (GridView) findViewById(R.id.brightness_achart);
		final int count = bright_24.length;
		//根据图形的个数计算控件的大小
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		final float density = dm.density;
		// Each sample gets 30 dp. For example, 24 samples at density 2.0 give a 1440 px grid with
		// 60 px columns, which is why the grid sits in a horizontal scroll view.
		int gridviewWidth = (int) (count * 30.0 * density);
		int itemWidth = (int) (30.0 * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( gridviewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

		gv.setLayoutParams(params); // 设置GridView控件的大小
		gv.setColumnWidth(itemWidth); // 每一列的宽度
		gv.setHorizontalSpacing(0); // 列之间的距离
		gv.setStretchMode(GridView.NO_STRETCH);
		gv.setNumColumns(count); // 数据的总个数

		ArrayList<Sample> samplelist = new ArrayList<Sample>();
		Calendar c = Calendar.getInstance();
		int currenthour = c.get(Calendar.HOUR_OF_DAY);
		// Orders samples so the current hour comes last: at 14:xx with 24 values the order is 15
		// to 23, then 0 to 14.
		for(int i=currenthour+1; i<count; i++){
			samplelist.add(new Sample(i, bright_24[i]));
		}
		for(int i=0; i<currenthour+1; i++){
			samplelist.add(new Sample(i, bright_24[i]));
		}
		
		ChartAdapter adapter = new ChartAdapter(false, BrightnessActivity.this,160, samplelist,"/时",true);
		gv.setAdapter(adapter);
		// Scrolling happens only while this activity is on top.
		if (ToolUtils.isTopActivity(BrightnessActivity.this.getClass().getCanonicalName(), BrightnessActivity.this)) {
			// A local handler that shadows the field; it only queues the scroll.
			Handler handler = new Handler();
			// Posted so it runs after the grid has laid out its children. Scrolling to the last
			// item's left edge brings the current hour into view.
			handler.post(new Runnable() {  
	            @Override  
	            public void run() {  
	            	LinearLayout item = (LinearLayout) gv.getChildAt(count - 1);
	              	hsv.scrollTo(item.getLeft(),0);  
	            }  
	        });  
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
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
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
