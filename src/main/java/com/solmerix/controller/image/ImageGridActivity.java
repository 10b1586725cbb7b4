/*
 * Shows the saved photos of the current device (MainActivity.mDeviceBean) as a two-column
 * thumbnail grid, read from a folder for that device under the app data directory. onCreate sizes
 * the columns, binds CameraListAdapter to mCamraBeans and builds ALBUM_PATH. Each onResume empties
 * the list and calls getItemList. Its worker thread decodes every file and posts imgSort to the
 * main thread, which inserts each item in descending numeric-name order. The handler is the
 * main-thread channel: it refreshes the grid and shows or dismisses the offline dialog when the
 * DeviceListener callbacks report the device. Tapping a photo opens ImagePagerActivity.
 */
package com.solmerix.controller.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.solmerix.controller.R;
import com.solmerix.controller.dialog.SolmerixDialog;
import com.solmerix.controller.ui.MainActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.CameraListAdapter;
import unnamed.DataChunk;
import unnamed.DeviceListener;
import unnamed.DeviceListenerManager;
import unnamed.IconItem;
import unnamed.Logger;
import unnamed.ToolUtils;

public class ImageGridActivity  extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, DeviceListener {
	private ImageButton actionbar_back = null;
	private TextView  actionbar_devname = null;
	private GridView gridview = null;
	public  CameraListAdapter mSolmeRixCamraAdapter = null;
	/**
	 * The adapter reads this list directly. Worker threads never change it; they only post
	 * runnables that change it on the main thread.
	 */
	private ArrayList<IconItem> mCamraBeans = new ArrayList<IconItem>();
	private BitmapFactory.Options options;
	private String ALBUM_PATH = null;
	private SolmerixDialog offdialogBuilder = null;
	private static final int UPDATE_PICTURE_NUM_MSG = 60;
	private String devID = null;
	/**
	 * A generation number. Each getItemList raises it, and runnables from an older load see the
	 * mismatch and drop their item.
	 */
	private int loadCount = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_img);
		DeviceListenerManager.getInstance().addDeviceListener(this);
		actionbar_back = (ImageButton) findViewById(R.id.actionbar_back);
		actionbar_devname = (TextView) findViewById(R.id.actionbar_devname);
		gridview = (GridView) findViewById(R.id.gallery2_select_gridview);
		actionbar_devname.setText("("+MainActivity.mDeviceBean.getDevName()+")");
		actionbar_back.setOnClickListener(this);
		float f = ToolUtils.getScreenDensity(this);
		// Column width is (element 0 of getScreenSize minus 40dp) cast to int, then halved by
		// integer division. Example: 1080 at density 3 gives (1080 - 90 - 30) / 2 = 480.
		int i = (int)(ToolUtils.getScreenSize(this)[0] - 30*f-10*f)/2;
		gridview.setColumnWidth(i);
		mSolmeRixCamraAdapter = new CameraListAdapter(this, mCamraBeans);
	    gridview.setAdapter(mSolmeRixCamraAdapter);
	    gridview.setOnItemClickListener(this);
	    // Ids of up to 8 characters name the album folder whole; longer ones are cut to their
	    // first 5 characters, giving ".../SolmerixPicture/<first 5>/".
	    if (MainActivity.mDeviceBean.getDevId().length()<=8) {
	    	devID = MainActivity.mDeviceBean.getDevId();
		}else {
			devID =MainActivity.mDeviceBean.getDevId().substring(0, 5);
		}
	    // The path ends with a separator.
	    ALBUM_PATH = ToolUtils.getAppDataDir(this)+File.separatorChar+"SolmerixPicture"+File.separatorChar+devID +File.separatorChar;
	    options = new BitmapFactory.Options();
	}

	/**
	 * The handler is created during field setup on the main thread, so its messages and posted
	 * runnables run there.
	 */
	public Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// device went offline
				case 21:
					// The dialog is built once on first use and then reused for later offline
					// events.
					if (offdialogBuilder == null) {
						 offdialogBuilder = ToolUtils.createOfflineDialog(ImageGridActivity.this);
					}
					// This keeps the dialog from being shown over a window that is going away.
					if (!ImageGridActivity.this.isFinishing()) {
						offdialogBuilder.show();
					}
					break;
				// device came back online
				case 22:
						// A toast appears only if the offline dialog is up, so an online event
						// with no earlier offline event shows nothing.
						if (offdialogBuilder != null&&offdialogBuilder.isShowing()) {
							offdialogBuilder.dismiss();
							Toast.makeText(ImageGridActivity.this, "设备重新上线了", Toast.LENGTH_SHORT).show();
						}
					break;
	           case UPDATE_PICTURE_NUM_MSG:
				if (mSolmeRixCamraAdapter !=null) {
					mSolmeRixCamraAdapter.notifyDataSetChanged();
				}
				break;
			}
		};
	};
	/**
	 * Each name must be digits plus a 4-character extension; for example, "1234.jpg" gives 1234,
	 * and any other name throws a NumberFormatException on the main thread. The method walks the
	 * list, inserts the item before the first item with a smaller number, and appends it when it
	 * is smaller than every item.
	 */
	public void imgSort(File f, IconItem b) {
		int len = f.getName().length();
		String str = f.getName().substring(0, len-4);
		long fileNumber = Long.parseLong(str);
		if (mCamraBeans.size() == 0) {
			mCamraBeans.add(0, b);
		}
		else if (mCamraBeans.size() > 0) {
			for (int i = 0; i < mCamraBeans.size(); i++) {
				int labelLength = mCamraBeans.get(i).getLabel().length();
				String str1 = mCamraBeans.get(i).getLabel().substring(0, labelLength-4);
				long itemNumber = Long.parseLong(str1);
				// Example: [30,10] plus 20: at i=0, 20 < 30 and 30 is not the last item; at i=1,
				// 20 > 10, so it is inserted at 1, giving [30,20,10]. A number equal to the last
				// item's, with none smaller after it, is not added.
				if (fileNumber > itemNumber) {
					if (i == 0) {
						mCamraBeans.add(0, b);
						return;
					}else{
						mCamraBeans.add(i, b);
					    return;
					}
				} else if (fileNumber < itemNumber) {
					if (i == (mCamraBeans.size() - 1)) {
						mCamraBeans.add(b);
						return;
					}
				}
			}
		}
	}
	private void getItemList() {
		// Files are decoded off the main thread and added to the list on it; the adapter is refreshed
		// through the handler at index 20, 40, 60... and once after the last file, so an empty folder
		// sends nothing. A load that a later resume has replaced adds nothing.
		final int load = ++loadCount;
		new Thread() {
			@Override
			public void run() {
				if (ALBUM_PATH != null) {
					// Every file in the folder and its subfolders is read.
					List<File> d = ToolUtils.listFilesRecursive(new File(ALBUM_PATH));
					Logger.info( "----------------"+d.size());
					for (int i = 0; i < d.size(); i++) {
						File f = d.get(i);
						if (f != null && f.exists()) {
							IconItem b = new IconItem();
							// Full-size bitmaps are decoded here, off the main thread. The image
							// is null for files that cannot be decoded.
							b.setImage(BitmapFactory.decodeFile(f.getAbsolutePath()));
							b.setLabel(f.getName());
							// The path gets the full device id, while the folder name may use the
							// shortened one.
							b.setPath(MainActivity.mDeviceBean.getDevId());
							b.setName(f.getAbsolutePath());
							// Adding to the list on the main thread keeps all changes to it on the
							// thread the adapter reads from.
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (load == loadCount) {
										imgSort(f, b);
									}
								}
							});
						}
						if (i % 20 == 0 && i>=20) {
							handler.sendEmptyMessage(UPDATE_PICTURE_NUM_MSG);
						}
						// Posts and messages share one FIFO queue. A refresh queued after file i
						// therefore runs after the imgSort calls for files 0 to i.
						if (i == d.size()-1) {
							handler.sendEmptyMessage(UPDATE_PICTURE_NUM_MSG);
						}
					}
				}
			}
		}.start();
	}
	/**
	 * Recycles the bitmaps of the items now in the list but keeps the items in the list.
	 */
	@SuppressWarnings("deprecation")
	private void recycleBitmap() {
		Bitmap bitmap = null;
		if (mCamraBeans != null) {
			for (int i = 0; i < mCamraBeans.size(); i++) {
				bitmap = mCamraBeans.get(i).getImage();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}

		}
		System.gc();
	}
   @SuppressWarnings({"unused", "deprecation"})
	private void recycleShowBitMap() {
		Bitmap bitmap =null;
		if (mCamraBeans != null) {
			for (int i = 0; i < mCamraBeans.size(); i++) {
				bitmap = mCamraBeans.get(i).getImage();
				if (bitmap != null&&!bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			mCamraBeans.clear();
		}
		System.gc();
	}
	/**
	 * The back button closes this screen.
	 */
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 300 is the pager opened in onItemClick; when it ends with 100, this screen also
		// ends and passes 100 on to its caller.
		if(requestCode == 300&&resultCode == 100){
			setResult(100);
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		// The thumbnails are released before the activity is torn down.
		recycleBitmap();
		super.onDestroy();
	}
	/**
	 * The paths are collected in list order, which is also grid order, so arg2 indexes the tapped
	 * photo in urls. getName holds the absolute path set while loading.
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(ImageGridActivity.this, ImagePagerActivity.class);
				ArrayList<String> urls = new ArrayList<String>();
				for(int i=0;i< mCamraBeans.size();i++){
					urls.add(mCamraBeans.get(i).getName());
				}
				intent.putExtra("image_urls", urls);
				intent.putExtra("image_index", arg2);
				startActivityForResult(intent, 300);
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
		// Device events come back here once the photo pager on top has closed.
		DeviceListenerManager.getInstance().addDeviceListener(this);
		// The list is cleared and the folder is read on a new thread, here alone, so that no
		// second load runs beside the first one.
		if (mCamraBeans != null) {
			mCamraBeans.clear();
			recycleBitmap();
			getItemList();
		}
		
	}


	@Override
	public void retReadDevInformation(String arg0, DataChunk arg1) {
		
	}

	@Override
	public void devReadOnline(String devId) {
		// Events for other devices are ignored, and the dialog work is passed to the main-thread
		// handler as message 22 (message 21 when the device goes offline).
		if (devId.equals(MainActivity.mDeviceBean.getDevId())) {
			handler.sendEmptyMessage(22);
		}
	}

	@Override
	public void devReadOffLine(String devId) {
		if (devId.equals(MainActivity.mDeviceBean.getDevId())) {
			handler.sendEmptyMessage(21);
		}
	}
}
