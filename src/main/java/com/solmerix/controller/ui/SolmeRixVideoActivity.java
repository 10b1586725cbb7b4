/*
 * Shows one device's camera stream in a WebView, saves snapshots into a per-device photo album,
 * and changes the camera's resolution and frame rate. Device events and replies become numbered
 * messages on the shared handler, posted either directly by the listener methods at the end or
 * through ToolUtils.handleDeviceResponse. The handler then updates the UI on the main thread. On
 * create the activity registers as listener and sends a load command. A video-information reply
 * (277) is parsed into mVideoOptionBean, turned into stream and snapshot URLs, and loaded by
 * loadWebView. Snapshots are downloaded on a worker thread and saved as timestamp-named JPEGs,
 * which getItemList lists back newest first with at most six bitmaps decoded.
 */
package com.solmerix.controller.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solmerix.controller.R;
import com.solmerix.controller.dialog.SolmerixDialog;
import com.solmerix.controller.image.ImageGridActivity;
import com.solmerix.controller.image.ImagePagerActivity;
import com.solmerix.controller.view.MyGridView;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import unnamed.AppConfig;
import unnamed.CameraListAdapter;
import unnamed.IconItem;
import unnamed.DataChunk;
import unnamed.DeviceBean;
import unnamed.VideoOptionBean;
import unnamed.DeviceListenerManager;
import unnamed.Callback;
import unnamed.DeviceListener;
import unnamed.DialogEffect;
import unnamed.ByteUtils;
import unnamed.ActionConstants;
import unnamed.Logger;
import unnamed.ToolUtils;

public class SolmeRixVideoActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, Callback,
		DeviceListener {
	private LinearLayout camra_takephoto = null;
	private LinearLayout camra_email_set = null;
	private LinearLayout camra_set = null;
	/**
	 * Load watchdog created afresh in each onPageStarted of the stream client. onPageFinished
	 * cancels it; if it runs out it marks the load as failed.
	 */
	private CountDownTimer mTimer;
	private long timeout = 1000;

	private ImageView mFresh;
	private WebView camera_webview = null;
	private WebSettings mWebSettings = null;
	private TextView camera_time_center = null;
	private TextView total_photo = null;
	private Button mSwitchButon;// 刷新按键
	private ImageView ivTofull;
	private LinearLayout progressBar_layout = null;
	private RelativeLayout remind_layout = null;
	private RelativeLayout web_layout = null;
	private ImageView close_remind = null;
	private ProgressBar camera_pb = null;
	private ProgressBar progress_small = null;
	private LinearLayout camera_btn_reload = null;
	private TextView show_more_camra = null;

	private LinearLayout camera_layout_set = null;

	private RadioGroup brightness = null;
	private RadioGroup image_quality = null;
	private RadioButton fluency = null;
	private RadioButton standard = null;
	private RadioButton high_definition = null;

	private RadioButton fps_5 = null;
	private RadioButton fps_10 = null;
	private RadioButton fps_15 = null;

	private TextView cancel_set = null;
	private TextView confirm_set = null;

	/**
	 * Filled from the 277 reply. Its port builds the URLs and is passed to full-screen mode, and
	 * its fps and resolution seed the settings panel.
	 */
	private VideoOptionBean mVideoOptionBean = new VideoOptionBean();

	private MyGridView camra_list = null;// 显示照片list视图
	private ImageButton actionbar_back = null;// 返回按钮

	private CameraListAdapter mSolmeRixCamraAdapter = null;
	private String urlHead = "http://";
	private String urlEnd = "/javascript_simple.html";
	private String urlEnd_p = "/?action=snapshot";
	private String VideoUrl = null;// 视频url地址
	private String PictureUrl = null;// 相片url地址

	/**
	 * Both lists hold the same IconItem objects in the same newest-first order. mCamraShow is the
	 * adapter's backing list and holds at most the first six, the only ones with decoded bitmaps.
	 */
	private ArrayList<IconItem> mCamraTotal = new ArrayList<IconItem>();// camraTotal保存所有拍的照片
	private ArrayList<IconItem> mCamraShow = new ArrayList<IconItem>();// 显示在图片list上的照片

	private DeviceBean mDeviceBean = null;
	private boolean isShowingSet = false;
	/**
	 * Ends with a separator, so a bare file name such as "123456.jpg" can be appended directly.
	 */
	private String ALBUM_PATH = null;
	private SolmerixDialog mDialog = null;// 弹出提示框
	/**
	 * Both modes stay -1 until a radio button is checked. onCheckedChanged sets them and
	 * setVideoInfo sends them.
	 */
	private int fpsMode = -1;
	private int resolutionMode = -1;
	/**
	 * Short directory name used in ALBUM_PATH and saveDataFile; chosen in onCreate.
	 */
	private String fileDirName = null;
	/**
	 * True only after the stream page finished without failure. It gates the snapshot and settings
	 * buttons.
	 */
	private boolean isLoadComplete = false;// 记载摄像头是否加载完毕
	/**
	 * Cleared when settings are confirmed while plugin code 5 is absent. The next plugin report
	 * containing code 5 sets it again and schedules a reload.
	 */
	private boolean hasCameraLast = true;
	/**
	 * Set to true at the start of every stream load. It is set to false by onReceivedError or by
	 * the watchdog timing out.
	 */
	private boolean errorUrl = true;
	/**
	 * While false, onResume requests the video information again instead of relying on the initial
	 * load.
	 */
	private boolean isFisrtLoad = true;
	/**
	 * Device values captured when the settings panel opens. On confirm they are compared with the
	 * chosen modes so unchanged settings are not sent.
	 */
	private int beforeFps;
	private int beforeResolution;
	/**
	 * Set on a WebView error and never reset here. Once set, a watchdog timeout keeps the reload
	 * button hidden.
	 */
	private boolean mIsShowCameraSwitch = false;
	private boolean mIsonReceivedError = false;
	/**
	 * Created during field initialisation on the main thread, so every case below runs there.
	 * Worker threads and device callbacks report only by posting to it.
	 */
	public Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Re-requests the video information. This is posted with a delay after the device
			// comes back online, a camera is plugged in again, or message 282 names this device.
			case 270:
				isFisrtLoad = false;
				getVideoInformation();
				break;
			// Self-rescheduling one-second clock. Pending copies are removed first, so the
			// repeated sends from init and onResume never run two clocks. Snapshot mode and
			// onDestroy stop it.
			case 276:
				handler.removeMessages(276);
				String nowTime = ToolUtils.FULL_DATE_TIME_FORMAT.format(new Date(System
						.currentTimeMillis()));
				camera_time_center.setText(nowTime);
				handler.sendEmptyMessageDelayed(276, 1000);
				break;
			// Carries the plugin code array from retPlugin. The dialog is rebuilt on every report,
			// even when it is not shown.
			case 23:
				int[] plugin = (int[]) msg.obj;
				mDialog = SolmerixDialog.getInstance(SolmeRixVideoActivity.this);
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.withEffect(DialogEffect.Shake)
						.withResource(R.layout.layout_dialog_plugin_camera)
						.withDefault_height(240)
						.withDefault_width(
								ToolUtils.dpFromScreenWidth(
										SolmeRixVideoActivity.this, 40))
						.withDuration(ActionConstants.defaultTimeout)
						.withPosition(Gravity.CENTER);
				TextView back=(TextView) mDialog.findViewById(R.id.back_main_sucface);
				back.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mDialog!=null&&mDialog.isShowing()) {
							mDialog.dismiss();
						}
						
					}
				});

				// Three outcomes. If code 5 reappears after having been missing, the dialog closes
				// and video information is reloaded after 3 s. If code 5 is missing, the progress
				// overlay and the dialog show. If code 5 is present and was not missing, nothing
				// happens.
				if (ToolUtils.containsCode5(plugin) && !hasCameraLast) {
					hasCameraLast = true;
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
					handler.sendEmptyMessageDelayed(270,
							3000);
				} else {
					if (!ToolUtils.containsCode5(plugin)) {
						progressBar_layout.setVisibility(View.VISIBLE);
						mDialog.show();
					}

				}
				break;
			case 274:
				// File name saved by snapshotDownload. The snapshot button is enabled again
				// whether or not the name is empty.
				String imgFile_path = (String) msg.obj;
				camra_takephoto.setEnabled(true);
				progress_small.setVisibility(View.GONE);
				IconItem takephoto_camra = new IconItem();
				// 显示保存的图片
				if (!TextUtils.isEmpty(imgFile_path)) {
					// Label keeps the bare file name that imgSort parses later; name holds the
					// full path that is decoded and passed to the pager.
					takephoto_camra.setLabel(imgFile_path);
					takephoto_camra.setPath(mDeviceBean.getDevId());
					takephoto_camra.setName(ALBUM_PATH + imgFile_path);
					mCamraTotal.add(0, takephoto_camra);
					// The grid is capped at six. When it is full, the oldest shown bitmap (index
					// 5) is recycled and dropped before the new photo goes in at index 0.
					if (mCamraShow.size() == 6) {
						if (mCamraShow.get(5).getImage() != null
								&& !mCamraShow.get(5).getImage().isRecycled()) {
							mCamraShow.get(5).getImage().recycle();
						}

						mCamraShow.remove(5);
					}
					mCamraShow.add(0, takephoto_camra);
					mCamraShow.get(0).setImage(
							BitmapFactory.decodeFile(takephoto_camra.getName()));
				}
				// The "more" link only appears past six photos. For example, a seventh photo makes
				// the total 7, so the link shows.
				total_photo.setText("共" + mCamraTotal.size() + "张照片");
				if (mCamraTotal.size() > 6) {
					show_more_camra.setVisibility(View.VISIBLE);
				} else {
					show_more_camra.setVisibility(View.GONE);
				}
				if (mSolmeRixCamraAdapter != null) {
					mSolmeRixCamraAdapter.notifyDataSetChanged();
				}

				break;

			// The download worked but writing the JPEG threw; the snapshot button is not
			// re-enabled in this case.
			case 275:
				Toast.makeText(SolmeRixVideoActivity.this, "截图保存失败", Toast.LENGTH_SHORT)
						.show();
				break;
			case 271:
				int b = (Integer) msg.obj;
				if (b == 0) {
				} else {
				}
				break;
			case 272:
				int c = (Integer) msg.obj;
				if (c == 0) {
				} else {
				}
				break;
			// Download or decode of a snapshot failed, so the button and spinner are restored.
			case 273:

				camra_takephoto.setEnabled(true);
				progress_small.setVisibility(View.GONE);
				Toast.makeText(SolmeRixVideoActivity.this, "截图失败", Toast.LENGTH_SHORT)
						.show();
				break;
			// Acts only while a dialog is showing, which is the offline dialog from case 21. It
			// then re-requests video information after 500 ms.
			case 22:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
					Toast.makeText(SolmeRixVideoActivity.this, "设备重新上线了",
							Toast.LENGTH_SHORT).show();
					handler.sendEmptyMessageDelayed(270, 500);
				}
				break;
			case 21:
				mDialog = ToolUtils
						.createOfflineDialog(SolmeRixVideoActivity.this);
				mDialog.show();
				break;

			// Reply to startSnapshop. Instead of the live page, the WebView loads a still image
			// from snapshotServer plus the device id plus "/vedio.jpeg". A new client replaces the
			// one from loadWebView, so the stream client's watchdog handling no longer runs for
			// this load.
			case 283:
				Logger.info("已经获取到快照返回的命令");
				String devID = MainActivity.mDeviceBean.getDevId();
				Logger.info("设备ID "+ devID);

				camera_webview
						.loadUrl(AppConfig.snapshotServer + devID
								+ "/vedio.jpeg"); // 加载url

				camera_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
				camera_webview.getSettings().setLoadWithOverviewMode(true);
				camera_webview.getSettings().setJavaScriptEnabled(true);// 支持js脚本
				camera_webview.getSettings().setLayoutAlgorithm(
						WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

				camera_webview.setWebChromeClient(new WebChromeClient() {

					
					@Override
					public void onProgressChanged(WebView view, int progress) {

					}
				});
				WebViewClient wvc = new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						Logger.info("快照加载成功");
						mFresh.setVisibility(View.VISIBLE);
						ivTofull.setVisibility(View.GONE);
						progressBar_layout.setVisibility(View.GONE);
						camera_pb.setVisibility(View.GONE);
						// The clock is stopped so the "snapshot mode" label set next is not
						// overwritten a second later.
						handler.removeMessages(276);
						camera_time_center.setVisibility(View.VISIBLE);
						camera_time_center.setText("快照模式");
						camera_time_center.setTextColor(getResources().getColor(R.color.white));
						
					}

					@Override
					public void onPageStarted(WebView view, String url,
							Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
					}



					@Override
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {
						Logger.info("加载错误");
						super.onReceivedError(view, errorCode, description,
								failingUrl);
					}
					@Override
					public void onReceivedSslError(WebView view,
							SslErrorHandler handler, SslError error) {
						// Any certificate error cancels the still-image load.
						handler.cancel();
					}

				};

				camera_webview.setWebViewClient(wvc);
				break;
			case 277:
				// Fixed layout of the reply, with offsets and lengths given to copyRange: name at
				// 0 (64 bytes), password at 64 (32), fps at 96, resolution at 97, mode at 98 (1
				// each), port at 99 (4). Text fields end at their first zero byte.
				byte[] videoInfo = (byte[]) msg.obj;
				byte[] userNameBytes = ByteUtils.copyRange(videoInfo, 0, 64);
				byte[] passwordBytes = ByteUtils.copyRange(videoInfo, 64, 32);
				byte[] fpsBytes = ByteUtils.copyRange(videoInfo, 96, 1);
				byte[] resolutionBytes = ByteUtils.copyRange(videoInfo, 97, 1);
				byte[] modeBytes = ByteUtils.copyRange(videoInfo, 98, 1);
				byte[] portBytes = ByteUtils.copyRange(videoInfo, 99, 4);
				mVideoOptionBean.setRawData(videoInfo);
				mVideoOptionBean.setUserName(new String(ByteUtils.copyUntilZero(userNameBytes)));
				mVideoOptionBean.setPassword(new String(ByteUtils.copyUntilZero(passwordBytes)));
				mVideoOptionBean.setFps(ByteUtils.bytesToInt(fpsBytes));
				mVideoOptionBean.setResolution(ByteUtils.bytesToInt(resolutionBytes));
				mVideoOptionBean.setVideoMode(ByteUtils.bytesToInt(modeBytes));
				mVideoOptionBean.setPort(ByteUtils.bytesToInt(portBytes));
				// 根据连接方式选择局域网或远程地址
				if (mDeviceBean.getDevStatus() == 0) {
					VideoUrl = urlHead + mDeviceBean.getIp2() + ":"
							+ mVideoOptionBean.getPort() + urlEnd;
					PictureUrl = urlHead + mDeviceBean.getIp2() + ":"
							+ mVideoOptionBean.getPort() + urlEnd_p;
				} else if (mDeviceBean.getDevStatus() == 1) {
					VideoUrl = urlHead + mDeviceBean.getWlanIp() + ":"
							+ mVideoOptionBean.getPort() + urlEnd;
					PictureUrl = urlHead + mDeviceBean.getWlanIp() + ":"
							+ mVideoOptionBean.getPort() + urlEnd_p;
				}
				Logger.info("VideoUrl ==" + VideoUrl);
				loadWebView(VideoUrl);
				break;
			case 278:
				// Result code of a settings write. Zero re-reads the video information, which
				// reloads the stream with the new values; any other value hides the overlay and
				// shows a failure toast.
				int ret = (Integer) msg.obj;
				if (ret == 0) {
					getVideoInformation();
				} else {
					progressBar_layout.setVisibility(View.GONE);
					Toast.makeText(SolmeRixVideoActivity.this, "设置失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			// Posted by getItemList once mCamraTotal and mCamraShow are rebuilt; refreshes the
			// count, the "more" link and the grid.
			case 279:
				total_photo.setText("共" + mCamraTotal.size() + "张照片");
				if (mCamraTotal.size() > 6) {
					show_more_camra.setVisibility(View.VISIBLE);
				} else {
					show_more_camra.setVisibility(View.GONE);
				}
				if (mSolmeRixCamraAdapter != null) {
					mSolmeRixCamraAdapter.notifyDataSetChanged();
				}
				break;
			// Posted by onResume so the album is rebuilt on every return to this screen.
			case 281:
				getItemList();
				break;
			case 282:
				// The message object is compared with the current device id; only a match
				// schedules the video-information reload.
				if (msg.obj.equals(MainActivity.mDeviceBean.getDevId())) {
					isFisrtLoad = false;
					handler.sendEmptyMessageDelayed(270, 500);
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 截图线程，下载快照并保存
	 */
	private Runnable snapshotDownload = new Runnable() {
		// Runs on a plain worker thread and touches no views; every result goes back as a handler
		// message. Naming the file by System.currentTimeMillis() lets imgSort order photos by
		// name.
		@Override
		public void run() {
			try {
				final String imgFile = System.currentTimeMillis() + ".jpg";
				byte[] b = getImage(PictureUrl);
				// A null result means the download failed or did not return 200. Nothing is saved
				// in that case. getImage already sent 273 in that case.
				if (b != null) {
					Bitmap bitmap = BitmapFactory
							.decodeByteArray(b, 0, b.length);// 字节数组--》bitmap
					// Bytes that do not decode as an image are reported like a failed download.
					if (bitmap == null) {
						handler.obtainMessage(273).sendToTarget();
						return;
					}
					try {
						saveFile(bitmap, imgFile);
						handler.obtainMessage(274,
								imgFile).sendToTarget();
					} catch (IOException e) {
						handler.obtainMessage(275)
								.sendToTarget();
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		// MainActivity.mDeviceBean must already be set; this activity keeps the same object for
		// its whole life.
		mDeviceBean = MainActivity.mDeviceBean;

		// 简化存储路径
		if (mDeviceBean.getDevId().length() <= 8) {
			fileDirName = mDeviceBean.getDevId();
		} else {
			// Ids longer than eight characters are cut to five, so "ABCDEFGHIJ" gives "ABCDE"; an
			// id of eight or fewer characters is used whole.
			fileDirName = mDeviceBean.getDevId().substring(0, 5);
		}

		init();
	}

	/**
	 * Order matters. The activity registers as listener and callback first, so replies to
	 * setVideoLoad at the end reach it. The adapter is bound to mCamraShow, and ALBUM_PATH is set
	 * before any snapshot can be saved.
	 */
	private void init() {
		DeviceListenerManager.getInstance().addDeviceListener(this);
		DeviceListenerManager.getInstance().setCallback(this);

		mFresh = (ImageView) findViewById(R.id.fresh);
		camra_takephoto = (LinearLayout) findViewById(R.id.camra_takephoto);
		camra_email_set = (LinearLayout) findViewById(R.id.camera_email_set);
		camera_layout_set = (LinearLayout) findViewById(R.id.camera_layout_set);
		remind_layout = (RelativeLayout) findViewById(R.id.remind_layout);
		web_layout = (RelativeLayout) findViewById(R.id.web_layout);
		close_remind = (ImageView) findViewById(R.id.close_remind);
		progressBar_layout = (LinearLayout) findViewById(R.id.progressBar_layout);
		camera_pb = (ProgressBar) findViewById(R.id.camera_pb);
		progress_small = (ProgressBar) findViewById(R.id.progress_small);
		camera_btn_reload = (LinearLayout) findViewById(R.id.camera_btn_reload);

		camera_time_center = (TextView) findViewById(R.id.camera_time_center);
		camra_set = (LinearLayout) findViewById(R.id.camra_set);
		total_photo = (TextView) findViewById(R.id.totol_photo);
		total_photo.setText("共 " + "0" + " 张照片");
		show_more_camra = (TextView) findViewById(R.id.show_more_camra);
		show_more_camra.setVisibility(View.GONE);

		brightness = (RadioGroup) findViewById(R.id.brightness);
		image_quality = (RadioGroup) findViewById(R.id.image_quality);
		standard = (RadioButton) findViewById(R.id.standard);// 标清
		fluency = (RadioButton) findViewById(R.id.fluency);// 流畅
		high_definition = (RadioButton) findViewById(R.id.high_definition);// 高清

		fps_5 = (RadioButton) findViewById(R.id.fps_5);// 5帧
		fps_10 = (RadioButton) findViewById(R.id.fps_10);// 10帧
		fps_15 = (RadioButton) findViewById(R.id.fps_15);// 15帧

		cancel_set = (TextView) findViewById(R.id.cancel_set);
		confirm_set = (TextView) findViewById(R.id.confirm_set);
		camera_webview = (WebView) findViewById(R.id.camera_webview);

		mSwitchButon = (Button) findViewById(R.id.swtchButton);
		mSwitchButon.setOnClickListener(this);
		// Consuming every touch keeps the stream page from being scrolled, zoomed or clicked.
		camera_webview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		TextView devName = (TextView) findViewById(R.id.actionbar_devname);
		devName.setText("(" + mDeviceBean.getDevName() + ")");

		camra_list = (MyGridView) findViewById(R.id.camra_list);
		actionbar_back = (ImageButton) findViewById(R.id.actionbar_back);
		ivTofull = (ImageView) findViewById(R.id.camera_tofull);
		ivTofull.setOnClickListener(this);
		camra_list.setHaveScrollbar(false);// 设置gridview无滚动条

		brightness.setOnCheckedChangeListener(this);
		image_quality.setOnCheckedChangeListener(this);
		cancel_set.setOnClickListener(this);
		confirm_set.setOnClickListener(this);
		show_more_camra.setOnClickListener(this);
		camra_email_set.setOnClickListener(this);
		mFresh.setOnClickListener(this);
		close_remind.setOnClickListener(this);
		camera_btn_reload.setOnClickListener(this);

		camra_takephoto.setOnClickListener(this);
		camra_set.setOnClickListener(this);
		actionbar_back.setOnClickListener(this);
		camra_list.setOnItemClickListener(this);

		camera_layout_set.setVisibility(View.GONE);
		remind_layout.setVisibility(View.GONE);

		float density = ToolUtils.getScreenDensity(this);

		// Stays disabled until a stream page finishes loading.
		camra_takephoto.setEnabled(false);
		// Two columns share the screen width minus 40 dp of spacing. On a 1080 px screen at
		// density 3: (1080 - 90 - 30) / 2 = 480 px per column.
		camra_list.setColumnWidth((int) (ToolUtils.getScreenSize(this)[0]
				- (30 * density) - 10 * density) / 2);// 设置列宽
		mSolmeRixCamraAdapter = new CameraListAdapter(this, mCamraShow);
		camra_list.setAdapter(mSolmeRixCamraAdapter);

		handler.sendEmptyMessage(276);

		// Example: the data directory, then "SolmerixPicture", then "ABCDE" and a trailing
		// separator.
		ALBUM_PATH = ToolUtils.getAppDataDir(this) + File.separatorChar
				+ "SolmerixPicture" + File.separatorChar
				+ this.fileDirName + File.separatorChar;
		Logger.info("照片路径: " + ALBUM_PATH);
		setVideoLoad();

	}

	/**
	 * Loads the stream page with JavaScript on and installs the client that decides between
	 * success, timeout and error. The page load and the 30 s watchdog together set isLoadComplete,
	 * errorUrl and the visible buttons.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void loadWebView(final String url) {
		mFresh.setVisibility(View.GONE);
		Logger.info("--------loadWebView-------------");

		mWebSettings = null;
		mWebSettings = camera_webview.getSettings();
		mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		mWebSettings.setLoadWithOverviewMode(true);
		mWebSettings.setJavaScriptEnabled(true);// 支持js脚本
		mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		// Reset before each load, so a failure from an earlier attempt does not mark this one as
		// failed.
		errorUrl = true;
		camera_webview.loadUrl(url); // 加载url
		progressBar_layout.setVisibility(View.VISIBLE);
		camera_webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				Logger.info("onPageFinished------");
				// 收到消息，取消定时器
				if (mIsonReceivedError) {
					Logger.info("onReceivedError已经收到,取消监听超时");
					mTimer.cancel();
				}
				camra_takephoto.setEnabled(true);
				camera_btn_reload.setVisibility(View.GONE);
				// errorUrl is set true by each loadWebView call and is cleared only by
				// onReceivedError or the timeout. While it is false, finished pages show the reload
				// button and snapshot label instead of the live view.
				if (ToolUtils.isNetworkAvailable(SolmeRixVideoActivity.this)
						&& errorUrl) {
					// Success path: the watchdog is cancelled and the overlay hidden.
					// remind_layout is shown only when the network type is Wi-Fi.
					isLoadComplete = true;
					mTimer.cancel();
					Logger.info("isLoadComplete,取消监听超时");
					progressBar_layout.setVisibility(View.GONE);
					int netType = ToolUtils
							.getNetworkType(SolmeRixVideoActivity.this);
					switch (netType) {
					case ConnectivityManager.TYPE_WIFI:
						remind_layout.setVisibility(View.VISIBLE);
						break;
					}

				} else {

					// Finished after a failure (the page may be the blank one loaded by
					// onReceivedError): the overlay stays with the reload button, and the clock is
					// replaced by the snapshot label.
					if (!errorUrl) {
						progressBar_layout.setVisibility(View.VISIBLE);
						camera_btn_reload.setVisibility(View.VISIBLE);
						camera_pb.setVisibility(View.GONE);
						handler.removeMessages(276);
						camera_time_center.setText("快照模式");
						camera_time_center.setTextColor(getResources().getColor(
								R.color.white));
					}

				}

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Logger.info("onPageStarted------");
				super.onPageStarted(view, url, favicon);

				progressBar_layout.setVisibility(View.VISIBLE);
				camera_pb.setVisibility(View.VISIBLE);
				camera_btn_reload.setVisibility(View.GONE);

				// Every page start cancels the previous watchdog, so only one runs at a time.
				if (mTimer != null) {
					mTimer.cancel();
				}
				// 30000 ms total with unused 1000 ms ticks. If no finished page cancels it within
				// 30 s, onFinish marks the load as failed.
				mTimer = new CountDownTimer(30000, 1000) {
					@Override
					public void onTick(long arg0) {
					}

					@Override
					public void onFinish() {
						Logger.info("timeout...........");
						Logger.info("加载摄像头失败");
						camera_pb.setVisibility(View.GONE);
						if (mIsShowCameraSwitch) {
							camera_btn_reload.setVisibility(View.GONE);
						} else {

							camera_btn_reload.setVisibility(View.VISIBLE);
						}
						ivTofull.setVisibility(View.GONE);
						mFresh.setVisibility(View.VISIBLE);
						camera_time_center.setVisibility(View.GONE);

						errorUrl = false;
					}

				};
				mTimer.start();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Logger.info("onReceivedError");
				// Loading an empty URL clears the error page. Its own onPageFinished then sees
				// errorUrl false and shows the failure UI.
				camera_webview.loadUrl(""); // 加载url
				ivTofull.setVisibility(View.GONE);
				isLoadComplete = false;
				mFresh.setVisibility(View.VISIBLE);
				errorUrl = false;
				mIsShowCameraSwitch = true;
				// Makes the next onPageFinished cancel the watchdog even on the failure path. It
				// is never cleared here.
				mIsonReceivedError = true;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Keeps any link or redirect inside this WebView instead of opening another app.
				view.loadUrl(url);
				return true;
			}

		});
	}

	/**
	 * 异步线程，加载照片
	 */
	private void getItemList() {
		// Both lists are emptied on the calling thread before the worker starts. The worker reads
		// only files, and every list change is posted back to the handler's thread.
		mCamraTotal.clear();
		mCamraShow.clear();
		new Thread() {
			public void run() {
				// Files are listed here. They are sorted into mCamraTotal on the UI thread, and
				// only the first six are decoded into bitmaps. The UI update is posted as 279.
				if (ALBUM_PATH != null) {

					List<File> files = ToolUtils.listFilesRecursive(new File(
							ALBUM_PATH));
					final List<File> found = new ArrayList<File>();
					final List<IconItem> items = new ArrayList<IconItem>();

					for (int i = 0; i < files.size(); i++) {
						File f = files.get(i);
						if (f != null) {
							if (f.exists()) {
								IconItem item = new IconItem();
								item.setLabel(f.getName());
								item.setPath(mDeviceBean.getDevId());
								item.setName(f.getAbsolutePath());
								found.add(f);
								items.add(item);
							}
						}
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Rebuilt from scratch by inserting each file through imgSort, which
							// leaves the list newest first.
							mCamraTotal.clear();
							for (int i = 0; i < items.size(); i++) {
								imgSort(found.get(i), items.get(i));
							}
							// Old bitmaps are recycled before the first six are decoded again.
							recycleShowBitMap();
							int size = mCamraTotal.size();
							// 保存加载的照片显示在界面上
							int len = size > 6 ? 6 : size;

							for (int i = 0; i < len; i++) {
								mCamraTotal.get(i).setImage(
										BitmapFactory.decodeFile(mCamraTotal.get(i)
												.getName()));
								mCamraShow.add(mCamraTotal.get(i));
							}
							handler.sendEmptyMessage(279);
						}
					});
				}
			};
		}.start();
	}

	private void getVideoInformation() {
		// Sends packet type 69 with no payload. The answer arrives later through the device
		// callbacks, not as a return value.
		byte[] cameraInfoPacket = ToolUtils.buildPacket(
				69, null);
		ToolUtils.sendToDevice(cameraInfoPacket, MainActivity.mDeviceBean,
				this);
	}

	/**
	 * 获取图片方法
	 */
	public byte[] getImage(String path) {
		// Returns the whole response body only for HTTP 200, with a 5 s connect timeout. Any other
		// status or any exception posts 273 and returns null. The stream and the connection are
		// closed in every case.
		InputStream inStream = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			inStream = conn.getInputStream();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return readStream(inStream);
			}
			handler.sendEmptyMessage(273);
		} catch (Exception e) {
			handler.sendEmptyMessage(273);
			e.printStackTrace();
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	/**
	 * 获取图片的输入流
	 *
	 * @throws IOException
	 */
	public InputStream getImageStream(String path) throws IOException {
		// Returns null for any status other than 200. Otherwise the caller receives an open stream
		// and must close it; the connection is not disconnected here.
		InputStream inStream = null;
		HttpURLConnection conn = null;
		URL url = new URL(path);
		conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			inStream = conn.getInputStream();
		}
		return inStream;
	}

	/**
	 * 获取倒转动画
	 */
	public TranslateAnimation getReverseAnim(float fromXValue, float toXValue,
			float fromYValue, float toYValue) {
		// Values are fractions of the view's own size. Fill-after keeps the view at its end point,
		// and the move lasts 300 ms with acceleration; (0, 0, 0, 1) slides a view down by its full
		// height.
		TranslateAnimation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, fromXValue,
				Animation.RELATIVE_TO_SELF, toXValue,
				Animation.RELATIVE_TO_SELF, fromYValue,
				Animation.RELATIVE_TO_SELF, toYValue);
		anim.setFillAfter(true);
		anim.setInterpolator(new AccelerateInterpolator());
		anim.setDuration(300);
		return anim;
	}

	/**
	 * 按文件名中的时间戳降序插入照片
	 */
	public void imgSort(File file, IconItem item) {
		// File names must be digits plus a four-character extension: "200.jpg" parses as 200, and
		// any other form throws NumberFormatException. Example with labels 300.jpg and 100.jpg:
		// 200 is not above 300 and index 0 is not last, so the loop goes on; 200 is above 100, so
		// it goes in at index 1, giving 300, 200, 100.
		long fileTime = Long.parseLong(file.getName().substring(0,
				file.getName().length() - 4));
		if (mCamraTotal.size() == 0) {
			mCamraTotal.add(0, item);
		} else if (mCamraTotal.size() > 0) {
			for (int i = 0; i < mCamraTotal.size(); i++) {
				long entryTime = Long.parseLong(mCamraTotal.get(i).getLabel()
						.substring(0, mCamraTotal.get(i).getLabel().length() - 4));
				if (fileTime > entryTime) {
					if (i == 0) {
						mCamraTotal.add(0, item);
						break;
					} else {
						mCamraTotal.add(i, item);
						break;
					}
				} else if (fileTime < entryTime) {
					// A file older than every entry is appended only when the scan reaches the
					// last index.
					if (i == mCamraTotal.size() - 1) {
						mCamraTotal.add(item);
						break;
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every child activity is started with request code 300. If one returns 100, this activity
		// closes with 100 as well, passing the result up.
		if (requestCode == 300 && resultCode == 100) {
			setResult(100);
			finish();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Both radio groups share this listener, and their ids are distinct, so one switch serves
		// both. The values are the device codes: fluency 0, standard 3, high definition 6; 5 fps
		// is 2, 10 fps is 5, 15 fps is 10.
		switch (checkedId) {
		/** RadioButon's of Resolution - Start **/
		case R.id.fluency:
			resolutionMode = 0;
			break;
		case R.id.standard:
			resolutionMode = 3;
			break;
		case R.id.high_definition:
			resolutionMode = 6;
			break;
		/** RadioButon's of Resolution - End **/
		case R.id.fps_5:
			fpsMode = 2;
			break;
		case R.id.fps_10:
			fpsMode = 5;
			break;
		case R.id.fps_15:
			fpsMode = 10;
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.actionbar_back:
				onBackPressed();
				break;
			case R.id.camra_set: // 显示或影藏右上角小齿轮,帧速率和分辨率的相应参数
				// The panel only opens once the stream has loaded, because its defaults come from
				// the parsed video information.
				if (!isLoadComplete) {
					Toast.makeText(this, "视频未加载,请稍后!",
							 Toast.LENGTH_SHORT).show();
					return;
				}
				if (isShowingSet) {
					isShowingSet = false;
					camera_layout_set.setVisibility(View.GONE);
				} else {
					isShowingSet = true;
					camera_layout_set.setVisibility(View.VISIBLE);
					videoInit();
				}
				break;
			case R.id.confirm_set: // 隐藏设置按钮
				isShowingSet = false;
				camera_layout_set.setVisibility(View.GONE);

				// Only changed values are sent, and only when plugin code 5 is present.
				// isLoadComplete stays false until the reply reloads the stream.
				if (beforeFps != fpsMode || beforeResolution != resolutionMode) {
					if (ToolUtils.containsCode5(mDeviceBean.getPlugin())) {
						isLoadComplete = false;
						progressBar_layout.setVisibility(View.VISIBLE);
						setVideoInfo(true);
					} else {
						Toast.makeText(this, "摄像头不存在！",
								 Toast.LENGTH_SHORT).show();
						hasCameraLast = false;
					}
				}
				break;
			case R.id.cancel_set: // 取消设置属性
				isShowingSet = false;
				camera_layout_set.setVisibility(View.GONE);
				break;
			case R.id.camera_tofull: // 进入全屏视频模式
				Intent i_view = new Intent(this,
						FullScreenActivity.class);
				// Full-screen mode gets only the stream port.
				i_view.putExtra("port", mVideoOptionBean.getPort());
				startActivityForResult(i_view, 300);
				break;
			case R.id.swtchButton:// 换开按钮
				// Sends the snapshot command; the reply (283) loads the still image and sets
				// snapshot mode.
				startSnapshop();
				camera_pb.setVisibility(View.VISIBLE);
				camera_btn_reload.setVisibility(View.GONE);
				break;
			case R.id.fresh:// 重新加载
				camera_pb.setVisibility(View.VISIBLE);
				progressBar_layout.setVisibility(View.VISIBLE);
				camera_btn_reload.setVisibility(View.GONE);

				Logger.info("刷新按钮被点击了");
				startSnapshop();
				break;
			case R.id.camera_email_set: // 邮件提醒设置
				Intent i = new Intent(this, EmailRemindActivity.class);
				startActivityForResult(i, 300);
				break;
			case R.id.close_remind: // 关闭流量提示界面
				remind_layout.setVisibility(View.GONE);
				TranslateAnimation anim = getReverseAnim(0f, 0f, 0f, 1f);
				remind_layout.startAnimation(anim);
				break;
			case R.id.camra_takephoto:// 放拍照的代码 （截图功能）
				if (!isLoadComplete) {
					Toast.makeText(this, "视频未加载,请稍后!",
							 Toast.LENGTH_SHORT).show();
					return;
				}
				progress_small.setVisibility(View.VISIBLE);// 显示小等待
				// Disabled until the worker reports back through 273 or 274, so only one download
				// runs at a time.
				camra_takephoto.setEnabled(false);
				new Thread(
						snapshotDownload).start();// 开图片线程
				break;
			case R.id.show_more_camra:// 显示全部照片
				// 截图所显示的照片
				recycleShowBitMap();
				Intent intent_imagegrid = new Intent(this,
						ImageGridActivity.class);
				startActivityForResult(intent_imagegrid, 300);

				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 调用图库浏览模式
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < mCamraTotal.size(); i++) {
			list.add(mCamraTotal.get(i).getName());
		}
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", list);
		intent.putExtra("image_index", position);
		startActivityForResult(intent, 300);
	}

	protected void onPause() {
		super.onPause();
		// Ends the analytics session and page tracking begun in onResume.
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registration is repeated here so this activity becomes the current callback again after
		// another screen set its own.
		DeviceListenerManager.getInstance().addDeviceListener(this);
		DeviceListenerManager.getInstance().setCallback(this);

		MobclickAgent.onPageStart(this.getClass().getSimpleName()); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		// Shown bitmaps are freed before the 281 message reloads the album.
		if (mCamraTotal != null && mCamraTotal.size() != 0) {
			mCamraShow.clear();
			recycleShowBitMap();
		}
		handler.sendEmptyMessage(281);
		if (camera_webview != null) {
			camera_layout_set.setVisibility(View.GONE);
		}

		// Video information is requested only after the first load has completed; the first load
		// comes from setVideoLoad in init.
		if (!isFisrtLoad) {
			handler.sendEmptyMessage(270);
		}

		// Restarts the clock; case 276 removes duplicates, so sending it again does not run two
		// clocks.
		handler.sendEmptyMessage(276);
	}

	protected void onStop() {
		// Bitmaps are freed while hidden; onResume rebuilds them.
		recycleShowBitMap();
		if (camera_webview != null) {
			camera_webview.stopLoading();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {

		// Clearing the callback stops device replies from reaching this activity after it is gone,
		// and the clock message is dropped so the handler stops rescheduling.
		DeviceListenerManager.getInstance().setCallback(null);
		handler.removeMessages(276);
		Logger.debug("/*****onDestroy*****/");
		if (camera_webview != null) {
			camera_webview.stopLoading();
			// The WebView is detached from its parent before destroy, and the field is nulled so
			// the null checks in onStop and onResume skip it.
			web_layout.removeView(camera_webview);
			camera_webview.removeAllViews();
			camera_webview.destroy();
			camera_webview = null;
		}
		recycleShowBitMap();
		super.onDestroy();
	}

	/**
	 * 消毁图片内存
	 */
	private void recycleShowBitMap() {
		// Recycles every shown bitmap and empties the list. The same IconItem objects stay in
		// mCamraTotal, so their images are recycled there too. System.gc is only a hint to
		// collect.
		if (mCamraShow != null) {
			for (int i = 0; i < mCamraShow.size(); i++) {
				Bitmap bitmap = mCamraShow.get(i).getImage();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();

				}
			}
			mCamraShow.clear();
		}
		System.gc();
	}

	/**
	 * 将截图保存到应用内部存储目录
	 *
	 * @throws IOException
	 */
	public void saveDataFile(Bitmap bitmap, String imgFile) throws IOException {
		// Writes a JPEG at quality 80 into the app files directory under "SolmerixPicture" and the
		// short device directory. Missing folders are created first.
		String filePath = null;
		filePath = getApplicationContext().getFilesDir().getAbsolutePath()
				+ "/SolmerixPicture" + File.separatorChar + this.fileDirName
				+ File.separatorChar;
		File file = new File(filePath);
		// 判断文件夹是否存在,如果不存在则创建文件夹
		if (!file.exists() && !file.isDirectory()) {
			file.mkdirs();
		}
		File f = new File(filePath + imgFile);
		FileOutputStream fileOutputStream = new FileOutputStream(f);
		BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
				fileOutputStream);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bufferedOutputStream);
		bufferedOutputStream.flush();
		bufferedOutputStream.close();
	}

	/**
	 * 网络转本地文件存储（保存到相册目录）
	 *
	 * @throws IOException
	 */
	public void saveFile(Bitmap b, String imgFile) throws IOException {
		// JPEG at quality 80 into ALBUM_PATH. The folder is created when missing; if that fails,
		// opening the file throws IOException and the caller posts 275. The stream is closed even
		// if compressing throws.
		File file = new File(ALBUM_PATH);
		// 判断文件夹是否存在,如果不存在则创建文件夹
		if (!file.exists()) {
			file.mkdirs();
		}

		File f = new File(ALBUM_PATH + imgFile);
		FileOutputStream fileOutputStream = new FileOutputStream(f);
		BufferedOutputStream output = new BufferedOutputStream(fileOutputStream);
		try {
			b.compress(Bitmap.CompressFormat.JPEG, 80, output);
			output.flush();
		} finally {
			output.close();
		}
	}

	/**
	 * 以byte流方式读取图片数据
	 *
	 * @throws IOException
	 */
	public byte[] readStream(InputStream in) throws IOException {
		// Reads in 1 KB chunks until end of stream and returns all bytes. It closes the input
		// stream as well.
		int count = 0;
		byte[] bt = new byte[1024];
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((count = in.read(bt)) != -1) {
			outStream.write(bt, 0, count);
		}
		outStream.close();
		in.close();
		return outStream.toByteArray();
	}

	/**
	 * 发送视频UPnP配置命令
	 */
	private void setVideoUpnp() {
		// Sends packet type 114 with no payload to the current device.
		byte[] videoCommand = ToolUtils.buildPacket(
				114, null);
		ToolUtils.sendToDevice(videoCommand, MainActivity.mDeviceBean, this);
	}

	/**
	 * 发送视频加载命令
	 */
	private void setVideoLoad() {
		// Sends packet type 116 with no payload; init calls it once as the first request to the
		// device.
		byte[] videoLoad = ToolUtils.buildPacket(116,
				null);
		ToolUtils.sendToDevice(videoLoad, MainActivity.mDeviceBean, this);
	}

	/**
	 * 开始快照
	 */
	private void startSnapshop() {
		// Sends packet type 144 with no payload and logs the bytes; the device reply reaches case
		// 283.
		byte[] snapshopPacket = ToolUtils.buildPacket(
				144, null);
		ToolUtils.sendToDevice(snapshopPacket, MainActivity.mDeviceBean, this);
		Logger.info("快照命令" + Arrays.toString(snapshopPacket));
	}


	/**
	 * 设置摄像头分辨率和帧率
	 *
	 * @param isAdjustmentParameters
	 */
	public void setVideoInfo(boolean isAdjustmentParameters) {
		// Payload order is fps, resolution, then 0. With true the chosen modes are sent; with
		// false the defaults 3 and 2 are stored in the mode fields and sent.
		byte resolution = 3;
		byte fps = 2;
		if (isAdjustmentParameters) {
			resolution = ByteUtils.toByte(resolutionMode);
			fps = ByteUtils.toByte(fpsMode);

		} else {
			resolutionMode = 3;
			fpsMode = 2;
			resolution = ByteUtils.toByte(resolutionMode);
			fps = ByteUtils.toByte(fpsMode);
		}

		byte[] data = {fps, resolution, ByteUtils.toByte(0) };
		byte[] videoInformation = ToolUtils.buildPacket(
				71, data);
		ToolUtils.sendToDevice(videoInformation, MainActivity.mDeviceBean, this);
	}

	@Override
	public void devReadOffLine(String devId) {
		// Events for other devices are ignored; the offline dialog is built on the main thread
		// through message 21.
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

	@Override
	public void retPlugin(int[] plugin, String devId) {

		// Forwards the plugin code array only for the current device; case 23 decides whether the
		// dialog shows.
		if(MainActivity.mDeviceBean.getDevId().equals(devId)){
			handler.obtainMessage(23, plugin).sendToTarget();
		}

	}

	@Override
	public void retReadDevInformation(String devId, DataChunk data) {
		Logger.info("retReadDevInformation()-------");
		// Replies for other devices are dropped; matching ones are decoded by
		// ToolUtils.handleDeviceResponse, which is given the handler.
		if (devId.equals(mDeviceBean.getDevId())) {
			Logger.info("返回的数据" + data.getType());
			ToolUtils.handleDeviceResponse(devId, handler,
					SolmeRixVideoActivity.this, data);
		}
	}

	/**
	 * Records the device's current values, then checks the matching buttons; checking one fires
	 * onCheckedChanged and updates the modes. Unknown resolution falls back to standard and
	 * unknown fps to the 10 fps button.
	 */
	private void videoInit(){
		beforeFps = mVideoOptionBean.getFps();
		beforeResolution = mVideoOptionBean.getResolution();
		// 1. 分辨率初始化
		switch (mVideoOptionBean.getResolution()) {
			case 0: // 流畅
				fluency.setChecked(true);
				break;
			case 3: // 标清
				standard.setChecked(true);
				break;
			case 6: // 高清
				high_definition.setChecked(true);
				break;
			default:
				standard.setChecked(true);
		}
		// 2. 帧率初始化
		switch (mVideoOptionBean.getFps()) {
			case 2: // 5

				fps_5.setChecked(true);
				break;
			case 5: // 10

				fps_10.setChecked(true);
				break;
			case 10: // 15
				fps_15.setChecked(true);
				break;
			default:
				fps_10.setChecked(true);
		}
	}

}
