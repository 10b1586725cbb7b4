/*
 * Lists the device's motion times grouped by date, loading them 20 at a time. onCreate picks the
 * device and asks for the first page with position -1 (packet 136). Each reply, handled as code
 * 135, holds a total, a request value, the page position and 20 time slots; the handler works out
 * nextReq, adds the times to date groups in mTimeGroups and refreshes the adapter. When the list
 * is scrolled to its end, ScrollListener requests nextReq while pages remain, with loadfinish
 * allowing one request at a time. onDestroy hands the device listener back to the one saved in
 * init.
 */
package com.solmerix.controller.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.solmerix.controller.R;
import com.solmerix.controller.dialog.SolmerixDialog;
import com.solmerix.controller.pinnedheader.PinnedHeaderListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import unnamed.DataChunk;
import unnamed.DeviceBean;
import unnamed.TimeGroup;
import unnamed.DeviceListenerManager;
import unnamed.DeviceListener;
import unnamed.DetailsAdapter;
import unnamed.ByteUtils;
import unnamed.Logger;
import unnamed.ToolUtils;

public class PirDetailsActivity extends Activity implements View.OnClickListener, DeviceListener {
	private ArrayList<TimeGroup> mTimeGroups;
	private DetailsAdapter adapter;
	private PinnedHeaderListView lvDetals;
	private View footer;
	/**
	 * Position sent with the next page request; -1 until the first reply sets it.
	 */
	private int nextReq = -1;
	/**
	 * False while a page request is outstanding, so scrolling cannot send a second one.
	 */
	private boolean loadfinish = true;
	private int maxpage;
	private SolmerixDialog dialogBuilder;
	private int firstTotal;
	private DeviceListener lastListener;
	private DeviceBean mDevice;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 21:
				if (dialogBuilder == null)
					dialogBuilder = ToolUtils.createOfflineDialog(PirDetailsActivity.this);
				dialogBuilder.show();
				break;
			case 22:
				if (dialogBuilder != null && dialogBuilder.isShowing()) {
					dialogBuilder.dismiss();
					Toast.makeText(PirDetailsActivity.this, "设备重新上线了", Toast.LENGTH_SHORT).show();
				}
				break;
			case 135:
				// Bytes 0-3 hold the total, 4-7 a request value, 8-11 this page's position, then
				// 20 eight-byte times from offset 12.
				byte[] data = (byte[]) msg.obj;

				int totalcount = ByteUtils.bytesToInt(ByteUtils.copyRange(data, 0, 4));
				int maxReq = ByteUtils.bytesToInt(ByteUtils.copyRange(data, 4, 4));

				int pos = ByteUtils.bytesToInt(ByteUtils.copyRange(data, 8, 4));
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
				SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
				// pos == -1 marks the first page. Only then are firstTotal and maxpage set, e.g. a
				// total of 95 gives maxpage 5, the last page holding 15.
				if (pos == -1) {
					firstTotal = totalcount;
					maxpage = (firstTotal + 19) / 20;
					// First page steps back from maxReq: e.g. maxReq 35 gives nextReq 15, and
					// maxReq 12 wraps to 9992.
					if (maxReq > 20) {
						nextReq = maxReq - 20;
					} else {
						nextReq = maxReq + 10000 - 20;
					}
				} else {
					if (pos > 20) {
						nextReq = pos - 20;
					} else {
						// Later pages step back from pos, wrapping by 10000 when pos is 20 or
						// less.
						nextReq = pos + 10000 - 20;
					}
				}

				// Slots are read from the last to the first; values of 0 or less after conversion
				// are skipped, so a page can add fewer than 20 times.
				for (int i = 19; i >= 0; i--) {
					long datai = ByteUtils.bytesToLong(ByteUtils.copyRange(data, 12 + 8 * i, 8));
					// Same conversion as the last-time reply: 28800 subtracted, then times 1000
					// for milliseconds.
					datai = (datai - 28800) * 1000;
					if (datai > 0) {
						String ds = dateFormat.format(new Date(datai));
						TimeGroup c;
						// A time joins the group for its date string; a new date appends a group
						// at the end, so groups keep the order first seen across pages.
						if ((c = getCateGory(ds)) == null) {
							c = new TimeGroup(ds);
							String ts = timeFormat.format(new Date(datai));
							c.addTime(ts);
							mTimeGroups.add(c);
						} else {
							String ts = timeFormat.format(new Date(datai));
							c.addTime(ts);
						}
					}
				}

				adapter.notifyDataSetChanged();
				// The footer added by the scroll listener is removed once the page is in, and
				// loading is allowed again.
				if (lvDetals.getFooterViewsCount() > 0) {
					lvDetals.removeFooterView(footer);
				}
				loadfinish = true;
				break;
			default:
				break;
			}
		};
	};

	private void getPirDetails(int pos) {
		// The position goes as a 4-byte int; -1 asks for the first page.
		byte[] packet = ToolUtils.buildPacket(136, ByteUtils.intToBytes(pos, 4));
		ToolUtils.sendToDevice(packet, mDevice, PirDetailsActivity.this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pirdetails);
		// The motion notification names its plug by its place in MainActivity.mDeviceBeans; without
		// it, the plug selected on the main screen is shown.
		int selectPositon = this.getIntent().getIntExtra("selectPositon", -1);
		if (selectPositon == -1) {
			mDevice = MainActivity.mDeviceBean;
		} else {
			mDevice = MainActivity.mDeviceBeans.get(selectPositon);
		}
		init();
		getPirDetails(-1);
	}

	/**
	 * Linear search by formatted date; null when no group has it.
	 */
	private TimeGroup getCateGory(String str) {
		for (int i = 0; i < mTimeGroups.size(); i++) {
			if (mTimeGroups.get(i).getDate().equals(str)) {
				return mTimeGroups.get(i);
			}
		}
		return null;
	}

	private void init() {
		// Saved so onDestroy can hand events back to the listener this screen replaces.
		lastListener = DeviceListenerManager.getInstance().getDeviceListener();
		DeviceListenerManager.getInstance().addDeviceListener(this);
		lvDetals = (PinnedHeaderListView) findViewById(R.id.pirdetails_lv);
		lvDetals.setOnScrollListener(new ScrollListener());
		ImageButton actionbar_back = (ImageButton) findViewById(R.id.actionbar_back);
		TextView tv_devname = (TextView) findViewById(R.id.actionbar_devname);
		tv_devname.setText("(" + mDevice.getDevName() + ")");

		mTimeGroups = new ArrayList<TimeGroup>();
		actionbar_back.setOnClickListener(this);

		// Adding the footer before setAdapter and removing it at once lets later addFooterView
		// calls work on older Android releases.
		footer = getLayoutInflater().inflate(R.layout.pull_to_load_footer, null);
		adapter = new DetailsAdapter(PirDetailsActivity.this, mTimeGroups);
		lvDetals.addFooterView(footer);
		lvDetals.setAdapter(adapter);
		lvDetals.removeFooterView(footer);
	}

	// 点击回调响应
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			onBackPressed();
			break;
		}
	}

	final class ScrollListener implements AbsListView.OnScrollListener {

		private ScrollListener() {
		}

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Acts only with the last row visible, a non-empty list and a first reply whose total
			// was above 0.
			if ((lvDetals.getLastVisiblePosition() + 1 == totalItemCount) && totalItemCount > 0 && firstTotal > 0) {
				int currentpage;
				// The rows less the date headers are the times loaded. This is a ceiling of them
				// per page of 20, plus one. For example, 40 times give page 3, which is fetched
				// only if maxpage is 3 or more.
				int times = totalItemCount - mTimeGroups.size();
				if ((times % 20) == 0) {
					currentpage = times / 20;
				} else {
					currentpage = times / 20 + 1;
				}
				currentpage++;
				if (currentpage <= maxpage) {
					// loadfinish stays false until the handler processes the reply, so repeated
					// scroll events send one request.
					if (loadfinish) {
						loadfinish = false;
						lvDetals.addFooterView(footer);
						getPirDetails(nextReq);
					}
				}
			}
		}

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			Logger.info("PirDetailsActivity", "onScrollStateChanged(scrollState=" + scrollState + ")");
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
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
		// Opened from the motion notification, this screen may lie over one that registers only
		// once: that one gets the device events back.
		if (DeviceListenerManager.getInstance().getDeviceListener() == this) {
			DeviceListenerManager.getInstance().addDeviceListener(lastListener);
		}
		super.onDestroy();
	}

	@Override
	public void devReadOffLine(String deviceId) {
		// Events for other devices are ignored; UI changes run in the handler.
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
			ToolUtils.handleDeviceResponse(devId, handler, PirDetailsActivity.this, data);
		}
	}

}
