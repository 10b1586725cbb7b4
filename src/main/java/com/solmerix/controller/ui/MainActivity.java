/*
 * Main screen of an Android controller app that tracks a list of networked devices and shows their
 * state in a tabbed interface. It keeps one shared device list whose last entry is an "add device"
 * placeholder. It keeps devices connected either over the LAN, after a UDP search, or through one
 * server socket, and tracks each one's connection and login state. Callbacks from the device
 * service, server reader and network listeners mostly update that list and post numbered messages
 * to one main-thread Handler, which refreshes the views, schedules reconnect rounds and runs the
 * app, device-software and firmware update checks. On destroy, the list and server socket can be
 * handed to a background push service.
 */
package com.solmerix.controller.ui;

import android.annotation.SuppressLint;
import android.app.LocalActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.solmerix.controller.R;
import com.solmerix.controller.dialog.SolmerixDialog;
import com.solmerix.controller.framlayout.MainFunctionLayout;
import com.solmerix.controller.framlayout.MainLinkTaskLayout;
import com.solmerix.controller.framlayout.MainMoreLayout;
import com.solmerix.controller.framlayout.MainRecognizerLayout;
import com.solmerix.controller.service.SolmerixDevService;
import com.solmerix.controller.service.PushService;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.ActionConstants;
import unnamed.AppConfig;
import unnamed.Callback;
import unnamed.DataChunk;
import unnamed.DeviceBean;
import unnamed.DeviceListener;
import unnamed.DeviceListenerManager;
import unnamed.DevEventListener;
import unnamed.DialogEffect;
import unnamed.DownloadNotifier;
import unnamed.DownloadThread;
import unnamed.HeartbeatThread;
import unnamed.LinkageTask;
import unnamed.Logger;
import unnamed.MainCallback;
import unnamed.MainDeviceAdapter;
import unnamed.NetworkEventListener;
import unnamed.NetworkInfo2;
import unnamed.RemoteDao;
import unnamed.RemoteManager;
import unnamed.ServerConnectThread;
import unnamed.ServerMessage;
import unnamed.ServerReadThread;
import unnamed.SwitchState;
import unnamed.TimerBean;
import unnamed.ToolUtils;
import unnamed.VideoOptionBean;
import unnamed.ByteUtils;

/**
 * Registers itself with DeviceListenerManager under five listener interfaces, so device, server
 * and network events from other threads all arrive here.
 */
public class MainActivity extends FragmentActivity implements OnClickListener, OnItemClickListener,
		OnTabChangeListener, MainCallback, DevEventListener, DeviceListener, NetworkEventListener {
	private final String TAG = getClass().getSimpleName();

	private GridView gvDevice;
	private ImageButton ibFunction;
	private TextView actionbarTitle;

	/**
	 * One Notification object per device id, reused so each new proximity alert for that device
	 * updates the same object.
	 */
	private Map<String, Notification> pirNotificationMap = new HashMap<String, Notification>();

	private TabHost main_tab = null;
	private SolmerixDevService.ServiceBinder binder = null;
	public SolmerixDevService mSolmerixDevService = null;
	private Socket serverSocket = null;
	/**
	 * Set once the server socket has connected. serLoginSucess is set separately, only after the
	 * server answers the login request with result 1.
	 */
	private boolean serConnectSucess = false;
	private boolean serLoginSucess = false;
	private ServerReadThread nServerReadThread = null;
	private HeartbeatThread heartBeatThread;

	private MainLinkTaskLayout mainFunctionCapacityLayout;
	private MainFunctionLayout mainFunctionLayout;
	private MainMoreLayout mMainMoreLayout;
	private MainRecognizerLayout mainRecognizerLayout;
	private LocalActivityManager manager;
	private NetworkStateReceiver mNetworkConnectChangedReceiver;

	/**
	 * -1 means no server-connect retry cycle is running. creatServerSocket sets it to 0 and
	 * setServerConnect counts failed attempts up to 5.
	 */
	private int retryCount = -1;
	/**
	 * Milliseconds to wait after starting a UDP broadcast before message 46 decides whether
	 * offline devices must be reached through the server.
	 */
	private int udpTime = 2000;
	private FrameLayout frameLayoutGuide1, frameLayoutGuide2;
	private PopupWindow popupWindow;
	private int selectPosition = 0;
	private MainDeviceAdapter deviceAdapter;
	private HorizontalScrollView main_devGrid;
	/**
	 * Time of the last sign of life from the server. Server replies and heartbeats from
	 * server-connected devices refresh it, and the 60-second check in message 30 compares it with
	 * a five-minute limit.
	 */
	private long serverAliveTime;
	private CountDownTimer serHeartTimer, updateTimer;
	/**
	 * -1 when no device update is running, 1 for a device software update and 2 for a firmware
	 * update. The progress and end dialogs only react while it is 1 or 2.
	 */
	private int updateAction = -1;
	private AlphaAnimation alphaAnimation;
	/**
	 * Passed to ToolUtils.addUniqueDeviceId with each UDP result, and emptied by message 48.
	 */
	private ArrayList<String> devArrayList = new ArrayList<String>();
	private TextView tvProcess;
	private ImageView imActionimg;
	/**
	 * Download byte counts for the device update progress dialog. The total comes from state 2 of
	 * message 231 and the current count from state 3.
	 */
	private int toTalSize, currentSize;
	private String updateDevID;
	private NetworkInfo2 appNewVersion, kernelNewVersion, softNewVersion;
	private Notification notification;
	private SolmerixDialog mDialog;
	private EditText validateText;
	/**
	 * Gates the firmware check in message 47. It is set after the app update check settles and on
	 * any click or device switch.
	 */
	private boolean isUpdate = false;

	/**
	 * Static and public so other screens share the same list. The last element is the placeholder
	 * tile, which is why nearly every loop here stops at size() - 1.
	 */
	public static ArrayList<DeviceBean> mDeviceBeans = null;
	/**
	 * The currently selected device, normally mDeviceBeans.get(selectPosition). It is null when no
	 * real device remains after a delete.
	 */
	public static DeviceBean mDeviceBean;
	private VideoOptionBean mVideoOptionBean = new VideoOptionBean();

	/**
	 * Static flag for the double-back-to-exit gesture. A Timer clears it 2000 ms after the first
	 * press.
	 */
	private static Boolean isExit = false;

	/**
	 * Stores the bound service once it is connected. Until then mSolmerixDevService is null, which
	 * resetDevStatus checks for but addDevice and udpResult do not.
	 */
	private ServiceConnection connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = (SolmerixDevService.ServiceBinder) service;
			mSolmerixDevService = binder.getService();
		}

		public void onServiceDisconnected(ComponentName name) {

		}
	};
	/**
	 * Central dispatcher on the main thread. Every network callback posts here by message number,
	 * so view updates and list edits happen on one thread.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 30: {
				// checks once a minute whether the server is still answering
				long currentTime = System.currentTimeMillis();
				// The start time in milliseconds is passed as the countdown length, so the timer
				// practically never finishes and simply ticks every 60000 ms until cancelled.
				serHeartTimer = new CountDownTimer(currentTime, 60000L) {
					@Override
					public void onTick(long millisUntilFinished) {
						// With the server socket still open and no server traffic for 300000 ms
						// (five minutes), the link is treated as dead and torn down with reason 1.
						if (serverSocket != null && !serverSocket.isClosed()
								&& (System.currentTimeMillis() - serverAliveTime) >= 300000L) {
							setServerConnect(false, serverSocket, 1);
						}
					}

					@Override
					public void onFinish() {
					}
				};
				serHeartTimer.start();
				break;
			}

			case 37:
				retValidate(msg.arg1, (String) msg.obj);
				break;

			// Posted after a UDP search has had udpTime to find devices. It decides between the
			// LAN and the server: it drops the server when every device is on the LAN and no
			// device uses the server, and otherwise it connects, logs in or asks the server for
			// each offline device.
			case 46:

				// Devices reached through the server have status 1, so the server socket is closed
				// only when none are offline and none depend on it.
				if (!existsOfflineDev()) {
					if (isDevConnectServer()) {
					} else {
						if (serConnectSucess) {
							Logger.info("--Main--DEV_UDPEND_SERVER_MSG----所有设备通过局域网连接，关闭服务器Socket......");
							serConnectSucess = false;
							serLoginSucess = false;
							if (serverSocket != null) {
								try {
									serverSocket.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				} else {
					Logger.debug("/***UDPEND_SERVER_MSG---"
							+ "存在离线设备,通过服务器连接设备---" + "serConnectSucess==" + serConnectSucess
							+ ",----serLoginSucess==" + serLoginSucess
							+ ",retryCount ==" + retryCount);
					// Three steps in order: the socket must be connected, then logged in, and only
					// then can connect packets for offline devices be sent. Each missing step is
					// started here and the rest follows from the server replies.
					if (serConnectSucess) {
						if (serLoginSucess) {
							connectdevFromServer();
						} else {
							if (!serLoginSucess) {
								ToolUtils.sendLoginRequest(MainActivity.this, serverSocket);
							}
						}
					} else {
						creatServerSocket();
					}
				}
				break;
			// Periodic reconnect round. freshHandlerAndReload schedules the next 40 before doing
			// its work, so the loop keeps running every 15 s until something removes message 40.
			case 40:
				freshHandlerAndReload();
				break;

			case 41:
				// Result 0 cancels the pending message 134.
				if ((Integer) msg.obj == 0) {
					handler.removeMessages(134);
					Logger.debug("/*******main推送任务设置成功*******/  ");
				}
				break;

			// Empties the list used by udpResult when it calls ToolUtils.addUniqueDeviceId.
			case 48:
				handler.removeMessages(48);
				devArrayList.clear();
				break;

			case 42:
				ToolUtils.sendCmdToDeviceById((String) msg.obj, mDeviceBeans, MainActivity.this);
				break;
			// Device software version reply. arg1 carries the list position the check was started
			// for, so a reply for a device that is no longer selected is ignored.
			case 32:
				if (!mDeviceBean.getDevId().equals("solmerix161")) {
					updateAction = 1;
					if (updateAction == 1 && msg.arg1 == selectPosition) {
						if (ToolUtils.isTopActivity(MainActivity.class.getCanonicalName(), MainActivity.this)) {
							String ret = (String) msg.obj;
							softNewVersion = RemoteManager.parseUpdateInfo(ret);
							// A current version of 0, or one whose digits start with "1", is
							// skipped. Otherwise an update dialog is shown only when the server's
							// version number is larger.
							if (softNewVersion != null && mDeviceBean.getSoftVersion() != 0
								&& !String.valueOf(mDeviceBean.getSoftVersion()).startsWith("1")) {
								if (mDeviceBean.getSoftVersion() < Integer.valueOf(softNewVersion.getVersion())) {
									showUpdateSoftDialog();
								}
							}
						}
					}
				}
				break;
			// Firmware version reply. When no newer firmware is offered, or no version info comes
			// back, it goes on to check device software, so at most one device update dialog
			// appears per check.
			case 31:
				if (!mDeviceBean.getDevId().equals("solmerix161")) {
					updateAction = 2;
					if (updateAction == 2 && msg.arg1 == selectPosition) {
						if (ToolUtils.isTopActivity(MainActivity.class.getCanonicalName(), MainActivity.this)) {
							String ret = (String) msg.obj;
							kernelNewVersion = RemoteManager.parseUpdateInfo(ret);
							if (kernelNewVersion != null) {
								if (mDeviceBean.getKernelVersion() != 0
										&& !String.valueOf(mDeviceBean.getKernelVersion()).startsWith(
												"1")) {
									if (mDeviceBean.getKernelVersion() < Integer.valueOf(kernelNewVersion.getVersion())) {
										showUpdateKernelDialog();
									} else {
										checkDevSoft();
									}
								}
							} else {
								checkDevSoft();
							}
						}
					}
				}
				break;

			// App update reply, posted by the check started in onCreate. Whether an update dialog
			// is shown or not, the chain ends by checking firmware for the selected online,
			// validated device.
			case 43: {
				String ret = (String) msg.obj;
				appNewVersion = RemoteManager.parseUpdateInfo(ret);
				if (appNewVersion != null) {
					PackageInfo versionInfo2 = ToolUtils.getPackageInfo(MainActivity.this);
					// A server version equal to the stored version name does nothing further, not
					// even the firmware check.
					if (AppConfig.getInstance(MainActivity.this).getVersionName().equals(appNewVersion.getVersion())) {
					} else {
						if (RemoteManager.isUpdateAvailable(versionInfo2, MainActivity.this, appNewVersion)) {
							showUpdateAppDialog();
						} else {
							// With no app update to offer, isUpdate is set so later device-info
							// replies in message 47 may also start the firmware check.
							isUpdate = true;
							if (mDeviceBeans.size() > 1) {
								if(null != mDeviceBean && mDeviceBean.getDevStatus() != -1 && mDeviceBean.getDevValidate() == 1) {
			                        checkDevKernel();
			                	}
							}
						}
					}
				} else {
					isUpdate = true;
					if (mDeviceBeans.size() > 1 && mDeviceBean.getDevStatus() != -1 && mDeviceBean.getDevValidate() == 1) {
						checkDevKernel();
					}
				}
				break;
			}

			// Update progress from the device. arg1 is the state (1 to 4), arg2 the state's number
			// (size, bytes done or seconds to wait), and obj the device id. Progress for a device
			// other than the selected one is dropped.
			case 231: {
				if (updateAction == 1 || updateAction == 2) {
					int state = msg.arg1;
					int data = msg.arg2;
					updateDevID = (String) msg.obj;

					if (state == 1) {
						if (data == 7) {
							Toast.makeText(MainActivity.this, "当前已是最新版本", Toast.LENGTH_SHORT).show();
						}
					} else if (state == 2) {
						if (updateDevID.equals(mDeviceBean.getDevId())) {
							// Starts a new download display at 0%. For example data = 2048 with
							// currentSize 0 shows 0%.
							toTalSize = data;
							currentSize = 0;
							creatProcessDialog();
							imActionimg.setImageResource(R.drawable.devsetting_dialog_download);
							tvProcess.setText("正在下载：" + (currentSize * 100) / toTalSize + "%");
						}
					} else if (state == 3) {
						if (updateDevID.equals(mDeviceBean.getDevId())) {
							currentSize = data;
							creatProcessDialog();
							imActionimg.setImageResource(R.drawable.devsetting_dialog_download);
							// The long cast keeps currentSize * 100 from overflowing int for large
							// images. For example 512 of 2048 bytes gives 51200 / 2048 = 25%.
							tvProcess.setText("正在下载：" + ((long) currentSize * 100) / toTalSize + "%");
						}
					} else if (state == 4) {
						// data seconds of waiting, counted down once per second in the dialog. For
						// example data = 90 runs a 90000 ms timer that shows 90, 89, and so on.
						updateTimer = new CountDownTimer(data * 1000L, 1000) {
							@Override
							public void onTick(long millisUntilFinished) {
								if (updateAction == 1 || updateAction == 2) {
									if (updateDevID.equals(mDeviceBean.getDevId())) {
										creatProcessDialog();
										imActionimg.setImageResource(R.drawable.devsetting_dialog_wait);
										tvProcess.setText("正在升级，请稍等：" + millisUntilFinished / 1000 + "秒");
									}
								}
							}

							@Override
							public void onFinish() {
								if (mDialog != null && mDialog.isShowing())
									mDialog.dismiss();

								// Shows the finished dialog (message 232) only if the device that
								// reported progress is still the selected one.
								if (updateDevID.equals(mDeviceBean.getDevId()))
									handler.sendEmptyMessage(232);
							}
						};
						updateTimer.start();
					}
				}
				break;
			}
			// Finished-update dialog. Its title depends on updateAction, and its close button goes
			// through onClick.
			case 232: {
				if (updateAction == 1 || updateAction == 2) {
					mDialog = SolmerixDialog.getInstance(MainActivity.this);
					mDialog.setCanceledOnTouchOutside(false);
					mDialog.withEffect(DialogEffect.SolmerixCenter).withResource(R.layout.layout_dialog_devupdate_end)
							.withDefault_height(140).withDefault_width(220).withDuration(ActionConstants.defaultTimeout)
							.withPosition(Gravity.CENTER).show();
					Button okButton = (Button) mDialog.findViewById(R.id.devupdate_end_close);
					TextView tvTitle = (TextView) mDialog.findViewById(R.id.devupdate_end_title);
					if (updateAction == 1) {
						tvTitle.setText("设备软件升级");
					} else if (updateAction == 2) {
						tvTitle.setText("设备固件升级");
					}

					okButton.setOnClickListener(MainActivity.this);
				}
				break;
			}

			case 247:
				mDeviceBean.setMode((Integer) msg.obj);
				break;

			// Result 0 re-requests command 130 from the selected device.
			case 248:
				if ((Integer) msg.obj == 0) {
					ToolUtils.sendToDevice(ToolUtils.buildPacket(130, null), mDeviceBean, MainActivity.this);
				}
				break;

			// Device info reply. The matching entry receives the new name, versions, addresses,
			// Wi-Fi data and signal level in place, so the adapter sees the change without
			// rebuilding the list.
			case 47: {
				DeviceBean device = (DeviceBean) msg.obj;
				Logger.debug("/*******main获取设备信息回复=====" + device.toString());
				// Skips the placeholder. The same id can only match real devices.
				for (int i = 0; i < mDeviceBeans.size() - 1; i++) {
					if (mDeviceBeans.get(i).getDevId().equals(device.getDevId())) {
						mDeviceBeans.get(i).setDevName(device.getDevName());
						mDeviceBeans.get(i).setType(device.getType());
						mDeviceBeans.get(i).setSoftVersion(device.getSoftVersion());
						mDeviceBeans.get(i).setKernelVersion(device.getKernelVersion());
						mDeviceBeans.get(i).setIp1(device.getIp1());
						mDeviceBeans.get(i).setIp2(device.getIp2());
						mDeviceBeans.get(i).setWlanIp(device.getWlanIp());
						mDeviceBeans.get(i).setWifiSsid(device.getWifiSsid());
						mDeviceBeans.get(i).setWifiKey(device.getWifiKey());
						mDeviceBeans.get(i).setDeviceClass(device.getDeviceClass());
						mDeviceBeans.get(i).setSignalLevel(device.getSignalLevel());

						// When another activity is in front, it returns from handleMessage at
						// once, which also skips setDevice and the grid refresh below.
						if(ToolUtils.isTopActivity(MainActivity.class.getCanonicalName(), MainActivity.this)){
							if(i == selectPosition && isUpdate){
								checkDevKernel();
							}
						}else{
							// not in front: skip the list refresh as well
							return;
						}
					}
				}
				// setDevice recomputes the grid width from the list size before the adapter
				// redraws.
				setDevice();
				deviceAdapter.notifyDataSetChanged();
				break;
			}

			// Routes a device command number from setDevInformation to the matching view refresh
			// in the function tab. Several command numbers share one refresh, for example 14 and
			// 35 both redraw brightness.
			case 49:
				switch ((Integer) msg.obj) {
				case 10:
				case 22:
				case 26:
				case 48:
					mainFunctionLayout.msgUpdateSwitch();
					break;
				case 14:
				case 35:
					mainFunctionLayout.msgUpdateBright();
					break;
				case 33:
				case 51:
					mainFunctionLayout.msgUpdatePir();
					break;
				case 37:
				case 49:
				case 55:
					mainFunctionLayout.msgUpdateNightLight();
					break;
				// Plugin list changes go to the function tab and to any extra callback registered
				// in DeviceListenerManager, with the selected device's plugin array.
				case 41: {
					mainFunctionLayout.msgUpdatePlugin();

					unnamed.Callback callback = DeviceListenerManager.getInstance().getCallback();
					if(callback!=null){
						callback.retPlugin( mDeviceBean.getPlugin(),mDeviceBean.getDevId());
					}
					break;
				}
				case 42: {
					mainFunctionLayout.msgUpdatePlugin();

					unnamed.Callback callback = DeviceListenerManager.getInstance().getCallback();
					if(callback!=null){
						callback.retPlugin( mDeviceBean.getPlugin(),mDeviceBean.getDevId());
					}
					// When the plugin event array contains code 127, the full plugin list is
					// requested again with command 40.
					if(ToolUtils.containsCode127(mDeviceBean.getPlugin())){
						ToolUtils.sendToDevice(ToolUtils.buildPacket(40, null), mDeviceBean, MainActivity.this);
					}
					break;
				}
				case 44:
				case 45:
					mainFunctionLayout.msgUpdateTempVal();
					break;
				case 76:
					mainFunctionLayout.msgUpdateMonthPower();
					break;
				default:
					break;
				}

				break;

			case 34: {
				// devices that connected but never answered the login check are reset
				for (int i = 0; i < mDeviceBeans.size() - 1; i++) {
					if (mDeviceBeans.get(i).getDevStatus() != -1 && mDeviceBeans.get(i).getDevValidate() == -1) {
						Logger.info("------登录授权未响应-----" + mDeviceBeans.get(i).getDevId());
						resetDevStatus(mDeviceBeans.get(i));
					}
				}

				// Restarts the reconnect round five seconds after the login check instead of
				// waiting for the 15-second timer.
				handler.removeMessages(40);
				handler.sendEmptyMessageDelayed(40, 5000);
				deviceAdapter.notifyDataSetChanged();
				break;
			}

			// Starts the device heartbeat thread only once (the field is null afterwards only when
			// stopped) and only when some device is both connected and has a login result.
			case 38: {
				if (heartBeatThread == null && hadOnlineDev()) {
					Logger.info("-----MainActivity---hadOnlineDev--------开启设备端心跳-------");
					heartBeatThread = new HeartbeatThread(MainActivity.this);
					heartBeatThread.start();
				}
				break;
			}

			// Refreshes grid sizing and rebinds mDeviceBean to the selected slot, since entries
			// may have been replaced or removed.
			case 39:
				
				setDevice();
				Logger.info("Mainactivity selectPosition==" + selectPosition);
				mDeviceBean = mDeviceBeans.get(selectPosition);
				if (deviceAdapter != null)
					deviceAdapter.notifyDataSetChanged();

				break;

			// Redraws the action bar and device strip for the current tab. obj says whether the
			// function tab should fade in. Tab 0 also requests a full state dump from the selected
			// device when it is online and validated.
			case 36: {
				boolean showAnimation = (Boolean) msg.obj;
				switch (tabIndex) {
				case 0:
					ibFunction.setVisibility(View.VISIBLE);
					main_devGrid.setVisibility(View.VISIBLE);
					main_devGrid.setBackgroundResource(R.drawable.dev_list_bg);
					actionbarTitle.setText("小猫智能管家");
					if (mainFunctionLayout != null) {
						mainFunctionLayout.msgUpdateFragment();
						if (mDeviceBean != null && mDeviceBean.getDevStatus() != -1
								&& mDeviceBean.getDevValidate() == 1) {
							getDevInfo(MainActivity.this);
						}
						if (showAnimation) {
							mainFunctionLayout.startAnimation(alphaAnimation);
						}
					}
					break;

				case 1:
					ibFunction.setVisibility(View.VISIBLE);
					main_devGrid.setVisibility(View.VISIBLE);
					main_devGrid.setBackgroundResource(R.drawable.dev_link_bg);
					actionbarTitle.setText("智控任务");

					if (mDeviceBean != null && mDeviceBean.getDevStatus() != -1 && mDeviceBean.getDevValidate() == 1) {
						if (mainFunctionCapacityLayout != null) {
							mainFunctionCapacityLayout.doPullRefresh();
							// The device grid stays disabled while link tasks load. It is
							// re-enabled by message 35 after 5000 ms, or earlier in
							// setDevInformation when ten tasks are present.
							gvDevice.setEnabled(false);
							handler.sendEmptyMessageDelayed(35, 5000);
						}
					}
					break;
				case 2:
					ibFunction.setVisibility(View.GONE);
					actionbarTitle.setText("语音控制");
					main_devGrid.setVisibility(View.GONE);
					break;
				case 3:
					ibFunction.setVisibility(View.GONE);
					actionbarTitle.setText("发现");
					main_devGrid.setVisibility(View.GONE);
					break;
				case 4:
					ibFunction.setVisibility(View.GONE);
					actionbarTitle.setText("我");
					main_devGrid.setVisibility(View.GONE);
					break;
				default:
					break;
				}
				break;
			}

			// Re-enables device switching after the link-task refresh.
			case 35:
				gvDevice.setEnabled(true);
				break;
				
			// Passes the guest value on to the speech tab if it has been created.
			case 242: {
				int guest = (Integer) msg.obj;
				if (mainRecognizerLayout != null) {
					mainRecognizerLayout.setGuestRsp(guest);
				}

				break;
			}

			default:
				break;
			}

		}
	};

	/**
	 * Starts a connect attempt only when not connected. Resetting retryCount to 0 enables the
	 * retry path in setServerConnect for up to five more attempts.
	 */
	public void creatServerSocket() {
		Logger.info("-------------MainActivity----与服务器创建连接---");
		if (!serConnectSucess) {
			retryCount = 0;
			new ServerConnectThread().start();
		}
	}

	/**
	 * Posts a proximity alert for a device. The list index is used as both notification id and
	 * PendingIntent request code, so each device has its own alert that tapping opens in the
	 * detail screen at that position.
	 */
	private void notifyPir(String devId) {

		NotificationManager notificationManager = (NotificationManager) MainActivity.this
				.getSystemService(NOTIFICATION_SERVICE);

		// Created lazily and kept in the map, so repeated alerts for one device reuse and
		// overwrite the same object.
		Notification notification = pirNotificationMap.get(devId);
		if (null == notification) {
			notification = new Notification();
			pirNotificationMap.put(devId, notification);
		}

		for (int i = 0; i < mDeviceBeans.size() - 1; i++) {

			if (devId.equals(mDeviceBeans.get(i).getDevId())) {

				notification.icon = R.drawable.logo;
				notification.tickerText = mDeviceBeans.get(i).getDevName() + "检测到有人接近!";
				notification.defaults = Notification.DEFAULT_SOUND;
				notification.when = System.currentTimeMillis();
				notification.flags |= Notification.FLAG_AUTO_CANCEL;

				Intent notificationIntent = new Intent(this, PirDetailsActivity.class);
				notificationIntent.putExtra("selectPositon", i);

				// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the
				// same request code, so the position is always current.
				PendingIntent contentIntent = PendingIntent.getActivity(this, i, notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				notification.setLatestEventInfo(this, mDeviceBeans.get(i).getDevName(), "检测到有人接近!", contentIntent);

				notificationManager.notify(i, notification);

			}
		}
	}

	/**
	 * Sends a connect packet over the server socket for every device marked offline (-1). The
	 * replies come back as server command 3 in MsgMainServer.
	 */
	private void connectdevFromServer() {
		for (int i = 0; i < mDeviceBeans.size() - 1; i++) {
			if (mDeviceBeans.get(i).getDevStatus() == -1) {
				Logger.debug(mDeviceBeans.get(i).getDevId() + "----开始连接服务器--------");
				byte[] data = ToolUtils.buildConnectPacket(mDeviceBeans.get(i).getDevId());
				if (serverSocket != null) {
					ToolUtils.sendBySocket(data, serverSocket, MainActivity.this);
				}
			}
		}
	}

	/**
	 * Shows the progress dialog again on every progress step. SolmerixDialog.getInstance supplies
	 * the dialog, and the text and image views are fetched again, so callers may set them right
	 * after this returns.
	 */
	private void creatProcessDialog() {
		mDialog = SolmerixDialog.getInstance(MainActivity.this);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.withEffect(DialogEffect.SolmerixCenter).withResource(R.layout.layout_dialog_devupdateprocess)
				.withDefault_height(140).withDefault_width(220).withDuration(ActionConstants.defaultTimeout)
				.withPosition(Gravity.CENTER).show();
		TextView tvTitle = (TextView) mDialog.findViewById(R.id.devupdate_title);
		tvProcess = (TextView) mDialog.findViewById(R.id.devupdate_process);
		imActionimg = (ImageView) mDialog.findViewById(R.id.devupdate_actionimg);

		if (updateAction == 1) {
			tvTitle.setText("设备软件升级");
		} else if (updateAction == 2) {
			tvTitle.setText("设备固件升级");
		}
	}

	/**
	 * Cleared once any connection event arrives. onResume only forces a grid and tab refresh when
	 * this is false, and onPause sets it from whether devices exist.
	 */
	private boolean first = true;
	/**
	 * Counts failed server logins. A failure re-sends the login only while the count is below 5,
	 * and a success resets it to 0.
	 */
	private int relogin = 0;

	/**
	 * Removes entries with the fixed test id from the database and the list, including their
	 * remotes. It then moves the selection back one slot if it now points at the placeholder.
	 */
	private void delExpDev() {
		for (int i = 0; i < mDeviceBeans.size() - 1; i++) {
			if (mDeviceBeans.get(i).getDevId().equals("SOLMERIX-SOLMERIX-SOLMERIX-TEST0")) {
				resetDevStatus(mDeviceBeans.get(i));
				RemoteDao.getInstance(MainActivity.this).deleteAllRemotes("SOLMERIX-SOLMERIX-SOLMERIX-TEST0");
				RemoteDao.getInstance(MainActivity.this).deleteDevice(mDeviceBeans.get(i));
				mDeviceBeans.remove(i);
				// Example: devices A, B and the placeholder, with B selected at 1. Removing an
				// earlier entry leaves size 3, and selection 2 would hit the placeholder, so it
				// drops to 1.
				if (selectPosition == mDeviceBeans.size() - 1 && mDeviceBeans.size() > 1) {
					selectPosition = selectPosition - 1;
				}
				mDeviceBean = mDeviceBeans.get(selectPosition);
			}
		}
	}

	/**
	 * True when any real device has status -1. Status 0 (LAN) and 1 (server) both count as
	 * reachable.
	 */
	private boolean existsOfflineDev() {
		boolean ret = false;
		for (int i = 0; i < mDeviceBeans.size() - 1; i++) {
			if (mDeviceBeans.get(i).getDevStatus() == -1) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	/**
	 * One reconnect round. It first schedules the next round 15 s out and cancels any pending
	 * decision (message 46), then posts 46 (immediately or after udpTime) only when offline
	 * devices exist or a server connection is open.
	 */
	private void freshHandlerAndReload() {
		freshReloadHandler();
		handler.removeMessages(46);
		boolean hasOfflineDev = existsOfflineDev();

		if (hasOfflineDev) {
			Logger.warn("----reConnectAndLoading---存在离线设备====" + hasOfflineDev + "-----currenttWifi====" + currenttWifi);
			// On Wi-Fi the LAN search is started first and the LAN-or-server decision waits
			// udpTime (2000 ms). On mobile data alone, the decision runs at once, since only the
			// server can reach devices.
			if (currenttWifi == 1) {
				Logger.debug("/****reConnectAndLoading******刷新广播开始*******/");
				ToolUtils.startNetworkThreads(this);
				handler.sendEmptyMessageDelayed(46, udpTime);
			} else {
				if (currctMobile) {
					handler.sendEmptyMessage(46);
				}
			}
		} else {
			// No device is offline, but message 46 may still close the server socket if every
			// device now runs over the LAN.
			if (serConnectSucess) {
				handler.sendEmptyMessage(46);
			}
		}
	}

	/**
	 * Moves the next reconnect round to 15000 ms from now. Frequent network callbacks therefore
	 * keep pushing it back rather than stacking rounds.
	 */
	private void freshReloadHandler() {
		handler.removeMessages(40);
		handler.sendEmptyMessageDelayed(40, 15000L);
	}

	/**
	 * Last mobile-data state reported to mobileChange.
	 */
	private boolean currctMobile = false;
	/**
	 * Last Wi-Fi level from wifiChange. -1 before the first report. wifiChange treats level 1 as
	 * Wi-Fi on, 0 as off and 2 as switching.
	 */
	private int currenttWifi = -1;

	/**
	 * Label for log lines only. Any type other than mobile or Wi-Fi gives an empty string.
	 */
	private String getConnectionType(int type) {
		String connType = "";
		if (type == ConnectivityManager.TYPE_MOBILE) {
			connType = "3G网络数据";
		} else if (type == ConnectivityManager.TYPE_WIFI) {
			connType = "WIFI网络";
		}
		return connType;
	}

	/**
	 * Sends a full set of query packets to the device (plugins, brightness, outlet, power records,
	 * proximity records, night light, temperature and humidity, Wi-Fi, timers, delays, link tasks,
	 * info). The answers come back through setDevInformation.
	 */
	private void getDevInfo(Context context) {
		Logger.info("----------获取设备插件-----------" + mDeviceBean.getDevId());
		ToolUtils.sendToDevice(ToolUtils.buildPacket(40, null), mDeviceBean, context);
		Logger.info("----------获取设备亮度-----------" + mDeviceBean.getDevId());
		ToolUtils.sendToDevice(ToolUtils.buildPacket(13, null), mDeviceBean, context);
		Logger.info("----------获取设备插座状态-----------" + mDeviceBean.getDevId());
		ToolUtils.sendToDevice(ToolUtils.buildPacket(9, null), mDeviceBean, context);
		Logger.info("----------获取设备电量记录-----------" + mDeviceBean.getDevId());
		ToolUtils.sendToDevice(ToolUtils.buildPacket(75, null), mDeviceBean, context);
		Logger.info("----------获取设备体感记录-----------" + mDeviceBean.getDevId());
		ToolUtils.sendToDevice(ToolUtils.buildPacket(50, null), mDeviceBean, context);
		Logger.info("----------获取设备夜灯状态-----------" + mDeviceBean.getDevId());
		ToolUtils.sendToDevice(ToolUtils.buildPacket(36, null), mDeviceBean, context);
		Logger.info("----------获取设备温湿度-----------" + mDeviceBean.getDevId());
		ToolUtils.sendToDevice(ToolUtils.buildPacket(43, null), mDeviceBean, context);
		Logger.info("----------获取设备WiFi状态-----------" + mDeviceBean.getDevId());
		ToolUtils.sendToDevice(ToolUtils.buildPacket(130, null), mDeviceBean, context);
		Logger.info("----------获取设备定时-----------" + mDeviceBean.getDevId());
		ToolUtils.sendToDevice(ToolUtils.buildPacket(21, null), mDeviceBean, context);
		Logger.info("----------获取设备延时-----------" + mDeviceBean.getDevId());
		ToolUtils.sendToDevice(ToolUtils.buildPacket(25, null), mDeviceBean, context);
		Logger.info("----------获取设备联动-----------" + mDeviceBean.getDevId());
		// Command 54 queries one link task by its one-byte index. Indexes 11 and 10 are the two
		// night-light tasks that case 55 of setDevInformation stores as flags.
		ToolUtils.sendToDevice(ToolUtils.buildPacket(54, ByteUtils.intToBytes(11, 1)),
				mDeviceBean, context);
		ToolUtils.sendToDevice(ToolUtils.buildPacket(54, ByteUtils.intToBytes(10, 1)),
				mDeviceBean, context);
		// Also sends the app's stored proximity-push setting to the device as command 58.
		ToolUtils.sendToDevice(ToolUtils.buildPacket(58,
				ToolUtils.buildSimplePacket(mDeviceBean.getPirPush())), mDeviceBean, context);
		Logger.info("----------获取设备信息-----------" + mDeviceBean.getDevId());
		ToolUtils.sendToDevice(ToolUtils.buildPacket(1, null), mDeviceBean, context);
		
		ToolUtils.sendToDevice(ToolUtils.buildPacket(69, null), mDeviceBean, context);
	}

	/**
	 * Builds a tab indicator view with an icon and a label, with the label size set in pixels from
	 * a dimension resource.
	 */
	private View getTabSpec(int resId, String indicator) {
		View view = LayoutInflater.from(this).inflate(R.layout.main_intaior_layout, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.main_img);
		TextView textView = (TextView) view.findViewById(R.id.main_text);
		imageView.setBackgroundResource(resId);
		textView.setText(indicator);
		textView.setTextColor(getResources().getColor(R.color.select_main_text_color));
		int textSize = getResources().getDimensionPixelSize(R.dimen.mian_intaior_sizeof);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		return view;
	}

	/**
	 * True when any device is both connected (status not -1) and has a login answer (validate not
	 * -1). This decides whether the device heartbeat thread runs.
	 */
	private boolean hadOnlineDev() {
		boolean on = false;
		for (int i = 0; i < mDeviceBeans.size() - 1; i++) {
			DeviceBean deviceBean = mDeviceBeans.get(i);
			if (deviceBean.getDevStatus() != -1 && deviceBean.getDevValidate() != -1) {
				on = true;
				break;
			}
		}
		return on;
	}

	/**
	 * True when any device has proximity push set to 1. onDestroy starts the push service only in
	 * that case.
	 */
	private boolean hadPushPir() {

		boolean ret = false;
		for (int i = 0; i < mDeviceBeans.size() - 1; i++) {
			DeviceBean deviceBean = mDeviceBeans.get(i);
			if (deviceBean.getPirPush() == 1) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	/**
	 * One-time setup, called by onCreate after the content view exists. It binds the device
	 * service, registers the listeners, loads the device list into the grid, builds the tabs and
	 * schedules the first reconnect round 15 s out.
	 */
	private void init(Bundle savedInstanceState) {

		alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration(500);

		Intent bindintent = new Intent(MainActivity.this, SolmerixDevService.class);
		// The bind is asynchronous, so mSolmerixDevService is still null for the rest of onCreate.
		bindService(bindintent, connection, BIND_AUTO_CREATE);
		AppConfig.getInstance(this).setBackgroundPushEnabled(false);

		ToolUtils.initKeyNameMap(MainActivity.this);
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);

		// Clears any extra callback that another screen left in DeviceListenerManager before this
		// screen registers itself.
		DeviceListenerManager.getInstance().setCallback(null);
		
		DeviceListenerManager.getInstance().addDeviceListener(this);
		DeviceListenerManager.getInstance().addDevEventListener(this);
		DeviceListenerManager.getInstance().addNetworkListener(this);
		DeviceListenerManager.getInstance().addMainCallback(this);

		Logger.info("-------init-----stop--PushService----");
		// Stops the background push service while this screen is in charge of the connections.
		// onDestroy may start it again.
		stopService(new Intent(MainActivity.this, PushService.class));

		ibFunction = (ImageButton) findViewById(R.id.actionbar_function);
		ibFunction.setOnClickListener(this);

		main_devGrid = (HorizontalScrollView) findViewById(R.id.main_devGrid);
		gvDevice = (GridView) findViewById(R.id.main_device);
		main_tab = (TabHost) findViewById(R.id.main_tab);
		gvDevice.setOnItemClickListener(this);
		loadLocalDev();

		// LocalActivityManager must receive dispatchCreate before the TabHost is given it in
		// setTabHost.
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		setTabHost();
		main_tab.setOnTabChangedListener(this);

		handler.sendEmptyMessageDelayed(40, 15000L);

	}

	/**
	 * Turns on the analytics library's debug logging and activity duration tracking.
	 */
	private void initUmeng() {
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(true);

	}
	/**
	 * True when any device is connected through the server (status 1).
	 */
	private boolean isDevConnectServer(){
		boolean serOnline = false;
		for (int i = 0; i < mDeviceBeans.size() - 1; i++) {
			if (mDeviceBeans.get(i).getDevStatus() == 1) {
				serOnline = true;
				break;
			}
		}
		return serOnline;
	}

	/**
	 * Reads stored devices, appends the placeholder tile and clamps the saved selection to a real
	 * device. For example, 4 stored devices give size 5, and a saved position of 4 becomes 3.
	 * Every real device then starts offline and unvalidated, whatever state was stored.
	 */
	private void loadLocalDev() {
		mDeviceBeans = RemoteDao.getInstance(this).queryDevices();
		DeviceBean addDevice = new DeviceBean();
        addDevice.setDevName("添加设备");
        addDevice.setDevId("添加设备");
        mDeviceBeans.add(addDevice);
		selectPosition = AppConfig.getInstance(this).getSelectPosition();
		// A size of 1 means only the placeholder. mDeviceBean is then left unassigned by this
		// method.
		if (mDeviceBeans.size() <= 1) {
			selectPosition = 0;
		} else if(mDeviceBeans.size() == 2){
			selectPosition = 0;
			mDeviceBean = mDeviceBeans.get(selectPosition);
		}else {
			if (selectPosition >= mDeviceBeans.size() - 1) {
				selectPosition = mDeviceBeans.size() - 2;
			}
	        mDeviceBean = mDeviceBeans.get(selectPosition);
		}
		delExpDev();
        setDevice();
        deviceAdapter = new MainDeviceAdapter(this, mDeviceBeans);
        deviceAdapter.setSelectedPosition(selectPosition);
        gvDevice.setAdapter(deviceAdapter);
	    for (int i = 0; i < mDeviceBeans.size() - 1; i++) {
			DeviceBean deviceBean = mDeviceBeans.get(i);
			deviceBean.setDevStatus(-1);
			deviceBean.setDevValidate(-1);
	 	}
	}

	/**
	 * Device data from the service is processed here. A null chunk is ignored.
	 */
	@Override
	public void MsgMainDevData(DataChunk dataChunk, String deviceId) {
		if (null != dataChunk) {
			setDevInformation(dataChunk, deviceId);
		}
	}

	/**
	 * Handles replies from the server reader thread. Every branch refreshes serverAliveTime, which
	 * the 60-second timer from message 30 compares against its five-minute limit.
	 */
	@Override
	public void MsgMainServer(ServerMessage serverMessage) {
		if (null != serverMessage) {
			switch (serverMessage.getCmd()) {
			case 1:

				// Result 1 starts the server liveness timer and asks the server for every offline
				// device. Result 0 cancels the timer and retries the login at most five times.
				serverAliveTime = System.currentTimeMillis();
				if (serverMessage.getResult() == 1) {
					relogin = 0;
					serLoginSucess = true;
					Logger.debug("app登录到服务器成功！！！");
					handler.sendEmptyMessage(30);
					connectdevFromServer();
				} else if (serverMessage.getResult() == 0) {
					Logger.debug("服务器重连登陆失败，重新登陆！");
					if (serHeartTimer != null)
						serHeartTimer.cancel();

					serLoginSucess = false;
					if (relogin < 5) {
						relogin++;
						ToolUtils.sendLoginRequest(MainActivity.this, serverSocket);
					}
				}

				break;

			// The server connected a device. It becomes status 1 (through the server), its login
			// state is reset, and a login is sent after 500 ms. The validation check (34) and
			// heartbeat start (38) are pushed back to 3 s and 5 s from now.
			case 3: {

				serverAliveTime = System.currentTimeMillis();
				int devStatus = serverMessage.getResult();
				String devId = serverMessage.getDevId();
				if (devStatus == 1) {
					Logger.debug("**通过服务器连接设备--id==" + devId + "--在线");
					setHeartTime(devId);
					handler.removeMessages(34);
					handler.sendEmptyMessageDelayed(34, 3000);
					handler.removeMessages(38);
					handler.sendEmptyMessageDelayed(38, 5000);
					for (int i = 0; i < mDeviceBeans.size() - 1; i++) {
						if (mDeviceBeans.get(i).getDevId().equals(devId)) {
							mDeviceBeans.get(i).setDevValidate(-1);
							mDeviceBeans.get(i).setDevStatus(1);
							mDeviceBeans.get(i).setValidateDialog(false);
							DelayedLoginThread dd = new DelayedLoginThread(mDeviceBeans.get(i),
									mDeviceBeans.get(i).getDevPwd(), 500);
							dd.start();
						}
					}
				} else if (devStatus == 0) {
					Logger.info("**通过服务器连接设备--id==" + devId + "--离线");
				}
				break;
			}

			// Updates only the liveness time. The result value does not change any state.
			case 6:
				serverAliveTime = System.currentTimeMillis();
				serverMessage.getDevId();
				int serverResult = serverMessage.getResult();
				if (serverResult == 1) {

				} else if (serverResult == 0) {

				}
				break;

			// The server reports a device offline, and devMainOffline resets it. Message 39 then
			// refreshes the grid whether or not the id matched.
			case 9: {

				serverAliveTime = System.currentTimeMillis();
				String id = serverMessage.getDevId();
				for (int i = 0; i < mDeviceBeans.size() - 1; i++) {
					if (id.equals(mDeviceBeans.get(i).getDevId())) {
						Logger.debug("----服务器通知离线------" + id);
						devMainOffline(id);
					}
				}
				handler.sendEmptyMessage(39);
				break;
			}
			// Heartbeat answer from the server. Only the liveness time changes.
			case 11:

				serverAliveTime = System.currentTimeMillis();
				Logger.info("============CS_CMD_HEART_BEAT_RSP============");
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Called from outside the main thread. addDevice edits the shared list and the grid, so it is
	 * posted to the UI thread.
	 */
	@Override
	public void configDev(final DeviceBean deviceBean) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				addDevice(deviceBean);
			}
		});
	}

	/**
	 * A device connected over the LAN. It gets status 0 and a fresh heart time, and its login is
	 * sent after 500 ms. Rescheduling 34 and 38 means several devices connecting close together
	 * share one validation check and one heartbeat start.
	 */
	@Override
	public void devConnectLAN(DeviceBean deviceBean) {
		first = false;
		handler.removeMessages(34);
		handler.sendEmptyMessageDelayed(34, 3000);
		handler.removeMessages(38);
		handler.sendEmptyMessageDelayed(38, 5000);

		if (deviceBean.getDevStatus() == 1) {
		}
		deviceBean.setDevStatus(0);
		deviceBean.setValidateDialog(false);
		setHeartTime(deviceBean.getDevId());
		// The login runs on its own thread after a 500 ms pause, so this callback returns at once.
		DelayedLoginThread dd = new DelayedLoginThread(deviceBean, deviceBean.getDevPwd(), 500);
		dd.start();
	}

	@Override
	public void devReadOnline(String deviceId) {
	}

	/**
	 * Marks a device offline by id. It resets the device unless it is already offline, tells the
	 * device listener, and refreshes the tab if it was the selected device. The next reconnect
	 * round is moved to 8 s from now so recovery starts sooner.
	 */
	@Override
	public void devMainOffline(String deviceId) {

		for (int i = 0; i < mDeviceBeans.size() - 1; i++) {
			DeviceBean device = mDeviceBeans.get(i);
			if (deviceId.equals(device.getDevId())) {
				handler.removeMessages(40);
				handler.sendEmptyMessageDelayed(40, 8000);
				if (device.getDevStatus() != -1) {
					Logger.info("--main----retDevOffline---" + deviceId);
					resetDevStatus(device);
					DeviceListenerManager.getInstance().getDeviceListener().devReadOffLine(deviceId);
					if (device.getDevId().equals(mDeviceBean.getDevId())) {
						handler.obtainMessage(36, false).sendToTarget();
					}
				}
			}
		}
		// The device heartbeat thread stops when no device is connected and validated. Message 38
		// can start a new one later.
		if (!hadOnlineDev() && heartBeatThread != null) {
			heartBeatThread.setRunning(false);
			heartBeatThread = null;
		}
		handler.sendEmptyMessage(39);
	}

	@Override
	public void devReadOffLine(String deviceId) {
	}

	/**
	 * Result of a LAN UDP search. A matching offline device gets the found name and address, its
	 * old socket is dropped, and the service starts a direct connect to it, which ends in
	 * devConnectLAN.
	 */
	@Override
	public void udpResult(DeviceBean deviceBean) {
		// The search result is processed only when ToolUtils.addUniqueDeviceId returns false for
		// it.
		if (mDeviceBeans != null && mDeviceBeans.size() != 0
				&& !ToolUtils.addUniqueDeviceId(deviceBean, devArrayList, handler)) {
			for (int i = 0; i < mDeviceBeans.size() - 1; i++) {
				if (mDeviceBeans.get(i).getDevId().equals(deviceBean.getDevId())) {
					// A device that reports a new configuration gets its stored password set back
					// to the default.
					if(deviceBean.getNewConfig() == 1){
						mDeviceBeans.get(i).setDevPwd("12345678");
					}
					if(mDeviceBeans.get(i).getDevStatus() == -1){
						Logger.error("/--main-udp得到设备id====" + mDeviceBeans.get(i).getDevId());
						mDeviceBeans.get(i).setDevName(deviceBean.getDevName());
						mDeviceBeans.get(i).setUdpIp(deviceBean.getUdpIp());
						mDeviceBeans.get(i).setSocket(null);
						mSolmerixDevService.startDevSearch(mDeviceBeans.get(i));
					}
				}
			}
		}
	}

	/**
	 * Tracks Wi-Fi level changes as a small state machine on currenttWifi. When real devices
	 * exist, each transition below reacts only to the new level shown. Without devices, the level
	 * is just recorded.
	 */
	@Override
	public void wifiChange(SwitchState wifiState) {
		freshReloadHandler();
		if (mDeviceBeans != null && mDeviceBeans.size() > 1) {
			switch (currenttWifi) {
			// First report. If Wi-Fi is on, the LAN search starts and the LAN-or-server decision
			// follows after udpTime.
			case -1:
				currenttWifi = wifiState.getLevel();
				if (wifiState.getLevel() == 1) {
					Logger.debug("/**********-1--- > WiFi开启*******/");
					Logger.info("/********首次udp广播开始**********/");

					handler.sendEmptyMessageDelayed(46, udpTime);
					ToolUtils.startNetworkThreads(MainActivity.this);
				}
				break;
			// From off to switching, every connection is dropped so devices are found again on the
			// new network.
			case 0:
				currenttWifi = wifiState.getLevel();
				if (wifiState.getLevel() == 2) {
					Logger.debug("/********WiFi关闭 --- > 开启切换中*****/");
					resetAllDevStatus();
				}
				break;
			case 1:
				currenttWifi = wifiState.getLevel();
				if (wifiState.getLevel() == 0) {
					Logger.debug("/******WiFi开启--- > WiFi关闭*******/");
					resetAllDevStatus();
				}
				// Wi-Fi has gone off and no mobile data is left, so the selected device is
				// reported offline to the device listener.
				if (!currctMobile && currenttWifi == 0) {
					DeviceListenerManager.getInstance().getDeviceListener().devReadOffLine(mDeviceBean.getDevId());
				}
				break;

			// From switching to on, a fresh LAN search starts, as on the first report.
			case 2:
				currenttWifi = wifiState.getLevel();
				if (wifiState.getLevel() == 1) {
					Logger.debug("/*****Wif开启切换中--- > WiFi开启*****/");
					Logger.info("/******udp广播开始*******/");
					ToolUtils.startNetworkThreads(MainActivity.this);
					handler.sendEmptyMessageDelayed(46, udpTime);
				}
				break;
			default:
				break;
			}
		} else {
			currenttWifi = wifiState.getLevel();
		}
	}

	/**
	 * With mobile data on and no server link, everything is reset and a server connection is
	 * started. With both mobile and Wi-Fi off, everything is reset and the selected device is
	 * reported offline.
	 */
	@Override
	public void mobileChange(SwitchState mobileState) {
		Logger.info("---mobileChange----currctMobile==" + mobileState.isEnabled() + ",----currctWifi===" + currenttWifi
				+ ",serConnectSucess===" + serConnectSucess);
		freshReloadHandler();
		currctMobile = mobileState.isEnabled();
		if (mDeviceBeans != null && mDeviceBeans.size() > 1) {
			if (currctMobile && !serConnectSucess) {
				resetAllDevStatus();
				creatServerSocket();
			} else if (!currctMobile && currenttWifi == 0) {
				resetAllDevStatus();
				DeviceListenerManager.getInstance().getDeviceListener().devReadOffLine(mDeviceBean.getDevId());
			}
		}
	}

	/**
	 * Drops every connection. The server socket is closed, server and retry state are cleared,
	 * every real device is reset and the heartbeat thread is stopped. The pending reconnect round
	 * is cancelled, and 39 refreshes the grid.
	 */
	private void resetAllDevStatus() {
		Logger.info("------resetAllDevStatus------");
		handler.removeMessages(40);
		serConnectSucess = false;
		serLoginSucess = false;
		// -1 turns off the connect-retry path, so a failure reported later does not start new
		// attempts.
		retryCount = -1;
		if (serverSocket != null) {
			if (!serverSocket.isClosed()) {
				try {
					Logger.debug("------resetAllDevStatus---断开服务器连接---");
					serverSocket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		for (int i = 0; i < mDeviceBeans.size() - 1; i++) {
			resetDevStatus(mDeviceBeans.get(i));
		}

		if (heartBeatThread != null) {
			heartBeatThread.setRunning(false);
			heartBeatThread = null;
		}
		handler.sendEmptyMessage(39);
	}

	/**
	 * Single place where the server link goes up or down. On success it stores the socket,
	 * restarts the reader thread, gives the socket to every device and sends the login. On
	 * failure, loginServer tells the cause: 0 a failed connect attempt, 1 the liveness timeout
	 * from message 30, 2 the reader thread ending.
	 */
	@Override
	public void setServerConnect(boolean isSucess, Socket socket, int loginServer) {
		Logger.debug("---Main--setServerConnect----isSucess===" + isSucess + ",reconnectFlag==" + loginServer);
		first = false;
		if (isSucess) {
			serverAliveTime = System.currentTimeMillis();
			// A success report while already connected changes nothing but the liveness time.
			if (!serConnectSucess) {
				serverSocket = socket;
				serConnectSucess = true;
				retryCount = -1;
				// Any earlier reader thread is interrupted and replaced, because it belonged to
				// the previous socket.
				if (nServerReadThread == null)
				{
					Logger.info("手机与服务器(socket)------首次连接成功！！");
					startServerThread();
				} else {
					if (nServerReadThread != null)
					{
						Logger.info("手机与服务器(socket)=======重新连接成功！！");
						nServerReadThread.interrupt();
						nServerReadThread = null;
						startServerThread();
					}
				}

				// Each device keeps its own reference to the server socket for sending commands
				// through the server.
				for (int i = 0; i < mDeviceBeans.size() - 1; i++) {
					mDeviceBeans.get(i).setServerSocket(serverSocket);
				}
				ToolUtils.sendLoginRequest(MainActivity.this, serverSocket);
			}

		} else {
			// Any failure stops the liveness timer. The reconnect and reset steps below run only
			// if the link had been marked connected.
			serLoginSucess = false;
			if (serHeartTimer != null) {
				serHeartTimer.cancel();
				serHeartTimer = null;
			}

			if (serConnectSucess) {
				serConnectSucess = false;
				serLoginSucess = false;
				if (serverSocket != null) {
					if (!serverSocket.isClosed()) {
						try {
							serverSocket.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				if (loginServer == 0) {
					// Retries while a cycle started by creatServerSocket is running. The count
					// goes 0 to 5, giving up to five retries after the first attempt, then the
					// cycle ends at -1.
					if (retryCount != -1 && retryCount < 5)
					{

						retryCount++;
						Logger.info("--Main--setServerConnect-----与服务器创建Socket连接失败，重试中......");
						new ServerConnectThread().start();
					} else {
						retryCount = -1;
					}

				} else if (loginServer == 1) {
					// Only devices reached through the server (status 1) are reset. LAN devices
					// keep their state.
					Logger.info("--Main---setServerConnect----服务器心跳(发送数据)异常异常----");

					for (int i = 0; i < mDeviceBeans.size() - 1; i++) {
						if (mDeviceBeans.get(i).getDevStatus() == 1) {
							resetDevStatus(mDeviceBeans.get(i));
							DeviceListenerManager.getInstance().getDeviceListener()
									.devReadOffLine(mDeviceBeans.get(i).getDevId());
							if (mDeviceBeans.get(i).getDevId().equals(mDeviceBean.getDevId())) {
								handler.obtainMessage(36, false).sendToTarget();
							}
						}
					}
					if (!hadOnlineDev() && heartBeatThread != null) {
						heartBeatThread.setRunning(false);
						heartBeatThread = null;
					}
					handler.sendEmptyMessage(39);

				} else if (loginServer == 2) {
					// Same reset as reason 1, but the heartbeat thread is left running.
					Logger.info("---Main--setServerConnect----服务器读线程异常----");
					for (int i = 0; i < mDeviceBeans.size() - 1; i++) {
						if (mDeviceBeans.get(i).getDevStatus() == 1) {
							resetDevStatus(mDeviceBeans.get(i));
							DeviceListenerManager.getInstance().getDeviceListener()
									.devReadOffLine(mDeviceBeans.get(i).getDevId());
							if (mDeviceBeans.get(i).getDevId().equals(mDeviceBean.getDevId())) {
								handler.obtainMessage(36, false).sendToTarget();
							}
						}
					}
					handler.sendEmptyMessage(39);
				}
			}
		}
	}

	/**
	 * Records a heartbeat for the device. For a server-connected device this also counts as server
	 * traffic, so the five-minute server timeout does not fire while such devices keep talking.
	 */
	@Override
	public void setHeartTime(String deviceId) {
		if (!TextUtils.isEmpty(deviceId)) {
			for (int i = 0; i < mDeviceBeans.size() - 1; i++) {
				if (deviceId.equals(mDeviceBeans.get(i).getDevId())) {
					mDeviceBeans.get(i).setHeartTime(System.currentTimeMillis());
					if (mDeviceBeans.get(i).getDevStatus() == 1) {
						serverAliveTime = System.currentTimeMillis();
					}
				}
			}
		}
	}

	/**
	 * Passes raw device replies to ToolUtils.handleDeviceResponse together with this activity and
	 * its handler.
	 */
	@Override
	public void retReadDevInformation(String dev, DataChunk dataChunk) {
		
		ToolUtils.handleDeviceResponse(dev, handler, this, dataChunk);
	}

	/**
	 * Applies one device reply (command number plus payload) to the matching list entry. Each
	 * recognised command updates device fields or posts a follow-up. At the end, message 49 asks
	 * the function tab to redraw the views for that command.
	 */
	private void setDevInformation(DataChunk dataChunk, String devID) {
		int cmd = dataChunk.getType();
		byte[] data = dataChunk.getData();

		// Every real row is visited. The switch below runs only for the row whose id equals devID.
		for (int i = 0; i < mDeviceBeans.size() - 1; i++) {
			if (devID.equals(mDeviceBeans.get(i).getDevId())) {
				switch (cmd) {
				case 22: {
					ArrayList<TimerBean> timerBeans = ToolUtils.parseTimerItems(dataChunk.getData());
					mDeviceBeans.get(i).setTimers(timerBeans);
					break;
				}
				case 26: {
					mDeviceBeans.get(i).setDelayByte(dataChunk.getData());
					break;
				}
				// Login check reply. The payload becomes an int result (0 means success in
				// retValidate), and it is posted as message 37 so the list and dialogs are touched
				// on the main thread.
				case 30: {
					Logger.debug("--MsgWanRecycleMach-----手机登陆授权回复-----" + devID);
					int result = ByteUtils.bytesToInt(dataChunk.getData());
					handler.obtainMessage(37, result, -1, devID).sendToTarget();
					break;
				}
				// Link task reply. Byte 0 is the task index and byte 1 a repeat flag. Index 11
				// sets the auto night-light flag and index 10 the smart one. Any other index is
				// parsed as a full task and stored at its slot.
				case 55: {

					byte[] arrays = dataChunk.getData();
					if (arrays == null || arrays.length == 0)
						break;
					int taskIndex = ByteUtils.bytesToInt(ByteUtils.copyRange(arrays, 0, 1));
					int repeat = ByteUtils.bytesToInt(ByteUtils.copyRange(arrays, 1, 1));
					Logger.debug("===CMD_GET_LINKAGE_TASK_RSP===index===" + taskIndex);
					if (taskIndex == 11) {
						if (repeat == 0) {
							mDeviceBeans.get(i).setNightAuto(false);
						} else {
							mDeviceBeans.get(i).setNightAuto(true);
						}
					} else if (taskIndex == 10) {
						if (repeat == 0) {
							mDeviceBeans.get(i).setNightIntelligence(false);
						} else {
							mDeviceBeans.get(i).setNightIntelligence(true);
						}
					} else
					{
						if (mainFunctionCapacityLayout != null) {
							if (arrays == null || arrays.length == 0)
								break;

							LinkageTask task = ToolUtils.parseLinkageTask(arrays);
							// Out-of-range task indexes are dropped, so the task list keeps its
							// size.
							if (task.getIndex() >= 0 && task.getIndex() < mDeviceBeans.get(i).getLinTasks().size()) {
								mDeviceBeans.get(i).getLinTasks().set(task.getIndex(), task);
							}

							// The count is taken on the selected device's tasks. Once ten are
							// filled in, the link tab redraws and the device grid is re-enabled
							// without waiting for the five-second fallback.
							if  (ToolUtils.countNonNullTasks(mDeviceBean.getLinTasks()) >= 10) {
								mainFunctionCapacityLayout.freshAdapter();
								handler.sendEmptyMessage(35);
							}
						}
					}

					break;
				}

				// Video settings layout: 64 bytes user name, 32 bytes password, then one byte each
				// for frame rate, resolution and mode at offsets 96 to 98, and a 4-byte port at
				// offset 99. Name and password are stored as hex text.
				case 70: {
					byte[] temp = dataChunk.getData();
					byte[] userName = ByteUtils.copyRange(temp, 0, 64);
					byte[] password = ByteUtils.copyRange(temp, 64, 32);
					byte[] fps = ByteUtils.copyRange(temp, 96, 1);
					byte[] resolution = ByteUtils.copyRange(temp, 97, 1);
					byte[] videoMode = ByteUtils.copyRange(temp, 98, 1);
					byte[] port = ByteUtils.copyRange(temp, 99, 4);

					mVideoOptionBean.setRawData(temp);
					mVideoOptionBean.setUserName(ByteUtils.toHexString(userName));
					mVideoOptionBean.setPassword(ByteUtils.toHexString(password));
					mVideoOptionBean.setFps(ByteUtils.bytesToInt(fps));
					mVideoOptionBean.setResolution(ByteUtils.bytesToInt(resolution));
					mVideoOptionBean.setVideoMode(ByteUtils.bytesToInt(videoMode));
					mVideoOptionBean.setPort(ByteUtils.bytesToInt(port));
					mDeviceBeans.get(i).setVideoPort(ByteUtils.bytesToInt(port));
					break;
				}
				// Power-limit warning. One shared Notification object is reused, and the device's
				// list index is its id, the same id notifyPir uses for that device, so the later
				// alert replaces the earlier one. Tapping it opens this screen.
				case 95: {
					Logger.debug("--MsgWanRecycleMach-----功率警告-----" + devID);
					NotificationManager notificationManager = (NotificationManager) MainActivity.this
							.getSystemService(NOTIFICATION_SERVICE);

					if (notification == null)
						notification = new Notification();

					for (int j = 0; j < mDeviceBeans.size() - 1; j++) {
						if (devID.equals(mDeviceBeans.get(j).getDevId())) {
							notification.icon = R.drawable.logo;
							notification.tickerText = mDeviceBeans.get(j).getDevName() + "功率警告!";
							notification.when = System.currentTimeMillis();
							notification.flags |= Notification.FLAG_AUTO_CANCEL;

							PendingIntent contentIntent = PendingIntent.getActivity(MainActivity.this, 0, new Intent(
									MainActivity.this, MainActivity.class), 0);
							notification.setLatestEventInfo(MainActivity.this, mDeviceBeans.get(j).getDevName(),
									"功率超限，已自动断电!", contentIntent);

							notificationManager.notify(j, notification);
						}
					}
					break;
				}

				case 10: {
					int socketStatus = ByteUtils.bytesToInt(data);
					mDeviceBeans.get(i).setOutletSwitch(socketStatus);
					break;
				}

				case 14: {
					int flag = ByteUtils.bytesToInt(data);
					mDeviceBeans.get(i).setBrightness(flag);
					break;
				}
				case 35: {
					int brightData = ByteUtils.bytesToInt(data);
					mDeviceBeans.get(i).setBrightness(brightData);
					break;
				}

				case 37: {
					int miniLightStatus = ByteUtils.bytesToInt(data);
					mDeviceBeans.get(i).setNightSwitch(miniLightStatus);
					break;
				}
				case 49: {
					int miniLightStatus1 = ByteUtils.bytesToInt(data);
					mDeviceBeans.get(i).setNightSwitch(miniLightStatus1);
					break;
				}

				// Proximity records: 24 two-byte counts in bytes 0 to 47, then an 8-byte time in
				// seconds at offset 48.
				case 51: {
					int[] pirItems = new int[24];
					for (int j = 0; j < pirItems.length; j++) {
						pirItems[j] = ByteUtils.bytesToInt(ByteUtils.copyRange(data, j * 2, 2));
					}

					mDeviceBeans.get(i).setPirRecord(pirItems);
					long lastSenseTime = ByteUtils.bytesToLong(ByteUtils.copyRange(data, 48, 8));
					// The time is shifted back by 28800 seconds and turned into milliseconds, and
					// negatives become 0. For example 28860 becomes 60000 ms and a value of 0
					// becomes 0.
					lastSenseTime = (lastSenseTime - 28800) * 1000;
					if (lastSenseTime < 0) {
						lastSenseTime = 0;
					}
					mDeviceBeans.get(i).setPirTime(String.valueOf(lastSenseTime));
					break;
				}
				// Power records: 67 four-byte values, each divided by 1000 and then 3600, and
				// rounded half up to three decimals. For example 7200000 becomes 2.0. Only the
				// current month's slot is kept.
				case 76: {
					float[] records = new float[67];
					for (int j = 0; j < records.length; j++) {
						records[j] = (float) ByteUtils.bytesToInt(ByteUtils.copyRange(data, j * 4, 4)) / 1000 / 3600;
						BigDecimal b = new BigDecimal(records[j]);
						records[j] = b.setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
					}
					Calendar calendar = Calendar.getInstance();
					int month = calendar.get(Calendar.MONTH)+1;
					// Calendar.MONTH counts from 0, so adding one and then subtracting one picks
					// index 0 for January and 11 for December.
					float electricity = records[month - 1];
					mDeviceBeans.get(i).setMonthPower(electricity);
					break;
				}

				// Command 77 is answered by ToolUtils.sendCmdToDeviceById for this device.
				case 77:
					Logger.debug("--MsgWanRecycleMach-----设置校时-----" + devID);
					ToolUtils.sendCmdToDeviceById(devID, mDeviceBeans, MainActivity.this);
					break;
				// Up to five 256-byte name slots. Each is cut at its first zero byte and decoded
				// as UTF-8, and empty slots are skipped. The list is saved under the currently
				// selected device's id.
				case 111: {
					ArrayList<String> nameList = new ArrayList<String>();
					for (int j = 0; j < 5; j++) {
						String deviceName;
						try {
							deviceName = new String(ByteUtils.copyUntilZero(ByteUtils.copyRange(data, j * 256, 256)),
									"utf-8");
							if (!TextUtils.isEmpty(deviceName)) {
								nameList.add(deviceName);
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					}
					AppConfig.getInstance(MainActivity.this).saveEmailList(mDeviceBean.getDevId(), nameList);
					break;
				}
				case 41: {
					Logger.debug("---MsgWanRecycleMach--获取插件列表" + devID);
					retGetPlugin(dataChunk, devID);
					break;
				}
				
				case 42: {
					Logger.debug("--MsgWanRecycleMach---推送插件插拔事件");
					retGetPlugin(dataChunk, devID);
					break;
				}
				
				case 44: {

					int temp = ByteUtils.bytesToInt(ByteUtils.copyRange(data, 0, 1));
					int humi = ByteUtils.bytesToInt(ByteUtils.copyRange(data, 1, 1));
					mDeviceBeans.get(i).setTemp(temp);
					mDeviceBeans.get(i).setHunid(humi);
					break;
				}
				case 45: {
					int temp = ByteUtils.bytesToInt(ByteUtils.copyRange(data, 0, 1));
					int humi = ByteUtils.bytesToInt(ByteUtils.copyRange(data, 1, 1));
					mDeviceBeans.get(i).setTemp(temp);
					mDeviceBeans.get(i).setHunid(humi);
					break;
				}

				// A proximity event raises the alert and re-requests the proximity records
				// (command 50), so the stored history matches the new event.
				case 33:
					notifyPir(devID);
					ToolUtils.sendToDevice(ToolUtils.buildPacket(50, null),
							mDeviceBeans.get(i), MainActivity.this);
					break;

				case 48: {
					int outletStatus1 = ByteUtils.bytesToInt(data);
					mDeviceBeans.get(i).setOutletSwitch(outletStatus1);
					break;
				}

				default:
					break;
				}

			}

			// Checked for every row, not only devID's, so each reply also rebinds mDeviceBean to
			// the selected slot and asks the function tab to redraw for cmd.
			if (mDeviceBeans.get(i).getDevId().equals(mDeviceBean.getDevId())) {
				mDeviceBean = mDeviceBeans.get(selectPosition);
				handler.obtainMessage(49, cmd).sendToTarget();
			}
		}

	}

	/**
	 * One status byte per plugin slot, with the count taken from the chunk's size. The new array
	 * replaces the plugin array of every entry with that id.
	 */
	private void retGetPlugin(DataChunk dataChunk, String devID) {
		byte[] pluginData = dataChunk.getData();
		int size = dataChunk.getSize();
		int plugstatus[] = new int[size];
		for (int i = 0; i < size; i++) {
			plugstatus[i] = ByteUtils.bytesToInt(ByteUtils.copyRange(pluginData, 0 + i * 1, 1));
		}

		for (int i = 0; i < mDeviceBeans.size() - 1; i++)
		{
			if (mDeviceBeans.get(i).getDevId().equals(devID)) {
				mDeviceBeans.get(i).setPlugin(plugstatus);
			}
		}
	}

	/**
	 * Sizes the grid so all tiles, the placeholder included, sit in one scrollable row. Each tile
	 * is 55 dp, with 11.5 dp gaps on both sides. For example 3 tiles at density 2 give 330 + 92 =
	 * 422 px.
	 */
	private void setDevice() {

		int count = mDeviceBeans.size();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;

		int allWidth = (int) (55 * (count) * density + 11.5 * (count + 1) * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, LayoutParams.WRAP_CONTENT);
		gvDevice.setLayoutParams(params);
		gvDevice.setColumnWidth((int) (55 * density));
		gvDevice.setHorizontalSpacing((int) (11.5 * density));
		gvDevice.setStretchMode(GridView.NO_STRETCH);
		gvDevice.setNumColumns(count);
	}

	/**
	 * Builds the tab host on top of the LocalActivityManager. Each tab's view is created lazily by
	 * its factory the first time the tab is shown, which is why the layout fields can still be
	 * null elsewhere.
	 */
	private void setTabHost() {
		main_tab.setup();
		// The no-argument setup() binds the tab widget and content views. The second call hands
		// over the activity manager for activity-based tab content.
		main_tab.setup(manager);

		TabHost.TabSpec mainSpec = main_tab.newTabSpec("0");
		mainSpec.setIndicator(getTabSpec(R.drawable.select_indicator_main, getString(R.string.indicator_main)));
		mainSpec.setContent(new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				mainFunctionLayout = new MainFunctionLayout(MainActivity.this);
				return mainFunctionLayout;
			}
		});

		TabHost.TabSpec linkSpec = main_tab.newTabSpec("1");
		linkSpec.setIndicator(getTabSpec(R.drawable.select_indicator_link, getString(R.string.indicator_link)));
		linkSpec.setContent(new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				mainFunctionCapacityLayout = new MainLinkTaskLayout(MainActivity.this);
				return mainFunctionCapacityLayout;
			}
		});

		TabHost.TabSpec speechSpec = main_tab.newTabSpec("2");
		speechSpec.setIndicator(getTabSpec(R.drawable.select_indicator_speech, getString(R.string.indicator_speech)));
		speechSpec.setContent(new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				mainRecognizerLayout = new MainRecognizerLayout(MainActivity.this);
				return mainRecognizerLayout;
			}
		});

		TabHost.TabSpec findSpec = main_tab.newTabSpec("3");
		findSpec.setIndicator(getTabSpec(R.drawable.select_indicator_more, getString(R.string.indicator_find)));
		findSpec.setContent(new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				mMainMoreLayout = new MainMoreLayout(MainActivity.this);
				return mMainMoreLayout;
			}
		});

		TabHost.TabSpec userSpec = main_tab.newTabSpec("4");
		userSpec.setIndicator(getTabSpec(R.drawable.select_indicator_user, getString(R.string.indicator_user)));
		userSpec.setContent(new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				return LayoutInflater.from(MainActivity.this).inflate(R.layout.main_intaior_layout, null);
			}
		});

		// Four specs are added, so tab tags "0" to "3" are the ones onTabChanged receives. Tab 0
		// is selected first.
		main_tab.addTab(mainSpec);
		main_tab.addTab(linkSpec);
		main_tab.addTab(speechSpec);
		main_tab.addTab(findSpec);
		main_tab.setCurrentTab(0);
	}

	/**
	 * Puts one device back to the offline, unvalidated state. Its plugin array becomes seven
	 * zeros, its service read thread is stopped if the service is bound, and its direct socket is
	 * closed and cleared. The server socket is left alone.
	 */
	public void resetDevStatus(DeviceBean deviceBean) {
		Logger.info("---resetDevStatus---id===" + deviceBean.getDevId());
		deviceBean.setDevStatus(-1);
		deviceBean.setDevValidate(-1);
		deviceBean.setPlugin(new int[7]);
		if (mSolmerixDevService != null) {
			mSolmerixDevService.stopDevReadThread(deviceBean);
		}

		// A close failure is only printed. The socket field is cleared only after a close that did
		// not throw.
		try {
			if (deviceBean.getSocket() != null) {
				deviceBean.getSocket().close();
				deviceBean.setSocket(null);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Applies a login check result posted as message 37. Code 0 marks the device validated (1) and
	 * any other code marks it failed (0). Both paths stamp the heart time and refresh the grid.
	 */
	private void retValidate(int resultCode, String devId) {
		setHeartTime(devId);
		if (0 == resultCode) {
			Logger.info("----------授权成功-----------" + devId);
			for (int i = 0; i < mDeviceBeans.size() - 1; i++) {
				if (mDeviceBeans.get(i).getDevId().equals(devId)) {
					mDeviceBeans.get(i).setDevValidate(1);
					// When the login came from the password dialog, the typed password is saved to
					// the device and the database. Automatic logins keep the stored password.
					if (mDeviceBeans.get(i).isValidateDialog()) {
						if (mDialog != null) {
							mDeviceBeans.get(i).setDevPwd(validateText.getText().toString());
							RemoteDao.getInstance(MainActivity.this).updateDevice(mDeviceBeans.get(i));
						}
					}
					// For the selected device, a success tells the device listener it is online
					// and redraws the current tab.
					if (i == selectPosition) {
						DeviceListenerManager.getInstance().getDeviceListener()
								.devReadOnline(mDeviceBeans.get(selectPosition).getDevId());
						handler.obtainMessage(36, false).sendToTarget();
					}
				}
			}
		} else {
			Logger.info("----------授权失败-----------" + devId);
			for (int i = 0; i < mDeviceBeans.size() - 1; i++) {
				if (mDeviceBeans.get(i).getDevId().equals(devId)) {
					mDeviceBeans.get(i).setDevValidate(0);
					if (mDeviceBeans.get(i).isValidateDialog()) {
						Toast.makeText(MainActivity.this, "密码错误，验证失败，请重试！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}

		first = false;
		handler.sendEmptyMessage(39);
	}

	/**
	 * Handles the add-device screen (request 100) and the device settings screen (request 200).
	 * Each one changes the shared list and moves the selection.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 100 brings back a single device id. A duplicate only shows a toast. Otherwise the
		// device is stored with the default name and password and status -1, and it becomes the
		// selected device.
		if (requestCode == 100 && resultCode == 100) {
			String devId = data.getStringExtra("addID");
			DeviceBean deviceBean = new DeviceBean("小智", "12345678", null, devId, -1);
			if (RemoteDao.getInstance(this).hasDevice(deviceBean)) {
				Toast.makeText(this, "已存在该设备!", Toast.LENGTH_SHORT).show();
			} else {
				int status = data.getIntExtra("status", -1);
				// A status of 0 from the add screen shows an extra information dialog that closes
				// on tap. The device is added either way.
				if (status == 0) {
					mDialog = SolmerixDialog.getInstance(this);
					mDialog.setCanceledOnTouchOutside(true);
					mDialog.withEffect(DialogEffect.SolmerixCenter).withResource(R.layout.layout_dialog_dev_exp)
							.withDefault_height(200).withDefault_width(290).withDuration(100)
							.withPosition(Gravity.CENTER).show();
					TextView okView = (TextView) mDialog.findViewById(R.id.main_ok);
					okView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (mDialog != null && mDialog.isShowing())
								mDialog.dismiss();
						}
					});
				}
				deviceBean.setDevValidate(-1);
				deviceBean.setServerSocket(serverSocket);
				RemoteDao.getInstance(this).insertDevice(deviceBean);
				// Inserting at size() - 1 keeps the placeholder last. For example, with [A,
				// placeholder], the new device goes to index 1 and the placeholder moves to 2.
				mDeviceBeans.add(mDeviceBeans.size() - 1, deviceBean);
				mDeviceBean = mDeviceBeans.get(selectPosition);
				setDevice();
				handler.obtainMessage(36, false).sendToTarget();
				for (int i = 0; i < mDeviceBeans.size() - 1; i++) {
					if (mDeviceBeans.get(i).getDevId().equals(devId)) {
						selectPosition = i;
						mDeviceBean = mDeviceBeans.get(selectPosition);
						deviceAdapter.setSelectedPosition(selectPosition);
					}
				}
				deviceAdapter.notifyDataSetChanged();
			}
		}

		else if (requestCode == 100 && resultCode == RESULT_OK) {
			// RESULT_OK brings back a list of configured devices, each added through addDevice.
			ArrayList<DeviceBean> addDevice = (ArrayList<DeviceBean>) data.getSerializableExtra("devList");
			for (int i = 0; i < addDevice.size(); i++) {
				addDevice(addDevice.get(i));
			}
		} else if (resultCode == RESULT_OK && requestCode == 200) {
			int action = data.getIntExtra("action", -1);
			if (action == 1 || action == 2) {
				deviceAdapter.notifyDataSetChanged();
			} else if (action == 3) {

			} else if (action == 4) {

			} else if (action == 5) {

			} else if (action == 6) {
				// Action 6 deletes the selected device from the database and the list. Selection
				// moves back one slot if it would land on the placeholder, and mDeviceBean becomes
				// null when no real device is left.
				resetDevStatus(mDeviceBeans.get(selectPosition));
				RemoteDao.getInstance(this).deleteDevice(mDeviceBeans.get(selectPosition));
				mDeviceBeans.remove(selectPosition);
				if (selectPosition == mDeviceBeans.size() - 1 && mDeviceBeans.size() > 1) {
					selectPosition = selectPosition - 1;
				}
				if (mDeviceBeans.size() <= 1) {
					mDeviceBean = null;
				} else {
					mDeviceBean = mDeviceBeans.get(selectPosition);
				}
				deviceAdapter.setSelectedPosition(selectPosition);
				setDevice();
				deviceAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Adds or replaces a device. Any stored entry with the same id is deleted first, the new one
	 * is saved offline with the default password and placed before the placeholder, and the
	 * service starts searching for it. The LAN-or-server decision is rescheduled for udpTime
	 * later.
	 */
	private void addDevice(DeviceBean deviceBean) {
		freshReloadHandler();
		handler.removeMessages(46);
		handler.sendEmptyMessageDelayed(46, udpTime);
		if (RemoteDao.getInstance(this).hasDevice(deviceBean)) {
			RemoteDao.getInstance(this).deleteDevice(deviceBean);
			for (int i = 0; i < mDeviceBeans.size() - 1; i++) {
				if (mDeviceBeans.get(i).getDevId().equals(deviceBean.getDevId())) {
					mDeviceBeans.remove(i);
				}
			}
		}
		deviceBean.setDevStatus(-1);
		deviceBean.setDevValidate(-1);
		deviceBean.setDevPwd("12345678");
		deviceBean.setServerSocket(serverSocket);
		RemoteDao.getInstance(this).insertDevice(deviceBean);
		mDeviceBeans.add(mDeviceBeans.size() - 1, deviceBean);
		mDeviceBean = mDeviceBeans.get(selectPosition);
		// mSolmerixDevService is set only after the bind in init completes.
		mSolmerixDevService.startDevSearch(deviceBean);
		mDeviceBean = mDeviceBeans.get(selectPosition);
		setDevice();
		deviceAdapter.notifyDataSetChanged();
	}

	/**
	 * Single click handler for the popup, the dialogs and the action bar. Each dialog registers
	 * this activity as its button listener, and the view id picks the action.
	 */
	@Override
	public void onClick(View view) {
		// Any click counts as user activity that allows the firmware check in message 47.
		isUpdate = true;
		switch (view.getId()) {
		case R.id.actionbar_function:
			if (popupWindow == null || !popupWindow.isShowing()) {
				showFucntionPopupWindow(ibFunction);
			}
			break;

		case R.id.popuwindow_layout1: {
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			// Only the placeholder is present, so the settings screen is not opened.
			if (mDeviceBeans.size() <= 1) {
				Toast.makeText(this, "无设备接入，请检查设备连接", Toast.LENGTH_SHORT).show();
			} else {
				Intent listIntent = new Intent(MainActivity.this, DeviceSettingActivity.class);
				startActivityForResult(listIntent, 200);
			}
			break;
		}

		case R.id.popuwindow_layout2: {
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (mDeviceBeans.size() > 1) {
				freshHandlerAndReload();
				// Manual refresh: a reconnect round always runs, and the tab redraw with fade-in
				// only for an online, validated device.
				if(mDeviceBean.getDevStatus() != -1 && mDeviceBean.getDevValidate() == 1){
					
				handler.obtainMessage(36, true).sendToTarget();
				}
			}
			break;
		}

		case R.id.validate_ok: {
			if (TextUtils.isEmpty(validateText.getText().toString())) {
				Toast.makeText(this, "输入密码为空，请重试！", Toast.LENGTH_SHORT).show();
			} else {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				mDeviceBean.setValidateDialog(true);
				// Marks the login as dialog-driven so retValidate saves the typed password when
				// the device accepts it.
				devLoginValidate(mDeviceBean, validateText.getText().toString());
			}
			break;
		}

		case R.id.validate_cancel: {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			break;
		}

		// Starts a device software update with command 46 and a one-byte payload of 0.
		// updateAction 1 lets the progress messages (231) through. The firmware button sends
		// payload 1 and sets updateAction 2.
		case R.id.soft_confirm:

			toTalSize = 0;
			currentSize = 0;
			updateAction = 1;
			ToolUtils.sendToDevice(ToolUtils.buildPacket(46, ByteUtils.intToBytes(0, 1)), mDeviceBean, this);

			if (mDialog != null && mDialog.isShowing())
				mDialog.dismiss();
			break;

		case R.id.soft_cancel:

			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			break;

		case R.id.kernel_confirm:

			toTalSize = 0;
			currentSize = 0;
			updateAction = 2;
			ToolUtils.sendToDevice(ToolUtils.buildPacket(46, ByteUtils.intToBytes(1, 1)), mDeviceBean, this);

			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			break;

		case R.id.kernel_cancel:
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			break;

		// Declining the app update stores that version as ignored and goes straight on to the
		// device firmware check.
		case R.id.appupdate_cancel:
			AppConfig.getInstance(MainActivity.this).ignoreVersion(appNewVersion.getVersion());
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			isUpdate = true;
			if (mDeviceBeans.size() > 1 && mDeviceBean.getDevStatus() != -1
					&& mDeviceBean.getDevValidate() == 1) {
				checkDevKernel();
			}
			break;
		case R.id.appupdate_confirm: {
			// The new package is saved as "solmerix_" plus the server version plus ".apk" in the
			// app's storage directory, and a notifier reports progress.
			String fileName = "solmerix_" + appNewVersion.getVersion() + ".apk";
			new DownloadThread(MainActivity.this, appNewVersion.getUrl(), ToolUtils.getStorageDir(MainActivity.this),
					fileName, 0, new DownloadNotifier(MainActivity.this)).start();
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			break;
		}

		case R.id.devupdate_end_close:
			if (mDialog != null && mDialog.isShowing())
				mDialog.dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the screen, starts the app update check (its answer arrives as message 43) and
	 * registers the network state receiver that onDestroy unregisters.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		frameLayoutGuide1 = (FrameLayout) findViewById(R.id.main_guide_frame1);
		frameLayoutGuide2 = (FrameLayout) findViewById(R.id.main_guide_frame2);

		actionbarTitle = (TextView) findViewById(R.id.actionbar_title);
		
		// init needs the content view in place, because it looks up the grid, the tab host and the
		// action bar views.
		init(savedInstanceState);
		
		RemoteManager.checkAppUpdate(this, handler, ToolUtils.getPackageInfo(this), true);
		AppConfig.getInstance(this).setNotifyEnabled(false);
		initUmeng();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		mNetworkConnectChangedReceiver = new NetworkStateReceiver();
		registerReceiver(mNetworkConnectChangedReceiver, filter);
	}

	/**
	 * Logs Wi-Fi and connectivity changes. When a Wi-Fi or mobile connection comes up, it
	 * refreshes the pager in the discover tab if that tab exists. Reconnect logic goes through
	 * wifiChange and mobileChange instead.
	 */
	class NetworkStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if (intent != null) {

				if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
					int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
					switch (wifiState) {
					case WifiManager.WIFI_STATE_ENABLED:
						Logger.info("onReceive wifi已经打开 ");
						break;

					case WifiManager.WIFI_STATE_DISABLED:
						Logger.info("onReceive已经关闭 ");
						break;
					default:
						break;
					}

				}
				if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
					
					NetworkInfo netInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
					if (null != netInfo) {
						if (netInfo.getState() == NetworkInfo.State.DISCONNECTED) {
							Logger.info("onReceive WiFi断开连接");
							if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
								

							}

						} else if (netInfo.getState() == NetworkInfo.State.CONNECTING) {
							Logger.info("onReceive WiFi连接中...");
						} else if (netInfo.getState() == NetworkInfo.State.CONNECTED) {
							Logger.info("onReceive WiFi已连接===");
							if (mMainMoreLayout != null) {
								Logger.info("mMainMoreLayout!=null");
								mMainMoreLayout.refreshViewpager();
							}
						}
					}
				}
				if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

					// The connectivity broadcast is read with the same extra key as the Wi-Fi
					// broadcast, so a missing value is skipped by the null check.
					NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
					if (info != null) {

						if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
							if (info.getType() == ConnectivityManager.TYPE_WIFI
									|| info.getType() == ConnectivityManager.TYPE_MOBILE) {

								Logger.debug("onReceive" + getConnectionType(info.getType()) + "连上");

								if (mMainMoreLayout != null) {
									Logger.info("mMainMoreLayout!=null");
									mMainMoreLayout.refreshViewpager();
								}

							}

						} else {
							Logger.debug("onReceive" + getConnectionType(info.getType()) + "断开");
						}
					}

				}
			}
		}
	}

	/**
	 * Sends a device login after a pause, off the main thread. A 500 ms delay is used after a LAN
	 * or server connection. If the sleep is interrupted, no login is sent.
	 */
	public class DelayedLoginThread extends Thread {
		private DeviceBean deviceBean;
		private String devPwd;
		private long delayTime;

		public DelayedLoginThread(DeviceBean deviceBean, String devPwd, long delayTime) {
			this.deviceBean = deviceBean;
			this.devPwd = devPwd;
			this.delayTime = delayTime;
		}

		@Override
		public void run() {
			try {
				Thread.sleep(delayTime);
				devLoginValidate(deviceBean, devPwd);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the login check, command 29. The payload is the phone's id as 40 bytes followed by the
	 * password as 16 bytes, and an empty password is replaced by the built-in default. The answer
	 * comes back as command 30 in setDevInformation.
	 */
	public void devLoginValidate(DeviceBean deviceBean, String devPwd) {
		if (TextUtils.isEmpty(devPwd)) {
			devPwd = "12345678";
		}
		Logger.debug("设备登录验证开始设备id==" + deviceBean.getDevId() + "----网络---" + deviceBean.getDevStatus());
		ToolUtils.sendToDevice(ToolUtils.buildPacket(29,
				ByteUtils.concat(ByteUtils.stringToBytes(ToolUtils.getDeviceId(this), 40),
						ByteUtils.stringToBytes(devPwd, 16))), deviceBean, this);
	}

	/**
	 * Index of the shown tab, parsed from the tab tag. Message 36 uses it to pick the title and
	 * which views to show.
	 */
	private int tabIndex = 0;

	@Override
	public void onTabChanged(String tabId) {
		if (tabId != null) {

			// Tab tags are the digit strings given in setTabHost. A non-numeric tag would make
			// valueOf throw.
			tabIndex = Integer.valueOf(tabId);
			handler.obtainMessage(36, false).sendToTarget();
			retGuide1();
		}
	}

	/**
	 * Shows the action bar menu below the button. The window is reused but the content view is
	 * inflated again each time, and the two entries click through to onClick.
	 */
	private void showFucntionPopupWindow(View parent) {
		LinearLayout functionLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.layout_popu_function, null);

		if (popupWindow == null) {
			popupWindow = new PopupWindow(parent);
		}
		popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable is set so outside touches can dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(functionLayout);
		popupWindow.showAsDropDown(parent, -10, 0);

		LinearLayout deviceSettingLayout = (LinearLayout) functionLayout.findViewById(R.id.popuwindow_layout1);
		LinearLayout deviceFreshLayout = (LinearLayout) functionLayout.findViewById(R.id.popuwindow_layout2);
		deviceSettingLayout.setOnClickListener(this);
		deviceFreshLayout.setOnClickListener(this);
	}

	/**
	 * Runs the firmware version request on a worker thread with the selected position, which the
	 * handler compares with selectPosition to ignore late replies for another device.
	 */
	private void checkDevKernel() {
		new Thread() {
			@Override
			public void run() {
				RemoteManager.checkRemoteUpdate5(MainActivity.this, handler, selectPosition);
			}
		}.start();
	}

	/**
	 * Same as checkDevKernel but for device software. Its reply is matched against selectPosition
	 * in message 32.
	 */
	private void checkDevSoft() {
		new Thread() {
			@Override
			public void run() {
				RemoteManager.checkRemoteUpdate4(MainActivity.this, handler, selectPosition);
			}
		}.start();
	}

	/**
	 * On returning to the discover tab (index 3), its playback is started again.
	 */
	@Override
	protected void onRestart() {
		if (main_tab.getCurrentTab() == 3) {
			Logger.info("XXXXXXXXX+onRestart");
			if (mMainMoreLayout != null) {
				mMainMoreLayout.startPlay();
			}
		}
		super.onRestart();
	}

	/**
	 * The first back press only shows a toast and arms isExit for 2000 ms. A second press inside
	 * that window leaves the screen.
	 */
	@Override
	public void onBackPressed() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, "再按一次退出程序！", Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * App update dialog with version and scrollable notes. Cancelling it, like its cancel button,
	 * moves on to the firmware check for an online, validated device.
	 */
	private void showUpdateAppDialog() {
		mDialog = SolmerixDialog.getInstance(MainActivity.this);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.withEffect(DialogEffect.SolmerixCenter).withResource(R.layout.layout_dialog_main_appupdate)
				.withDefault_height(240).withDefault_width(ToolUtils.dpFromScreenWidth(this, 0))
				.withDuration(ActionConstants.defaultTimeout).withPosition(Gravity.BOTTOM).show();
		TextView tvVersion = (TextView) mDialog.findViewById(R.id.appupdate_version);
		TextView tvDescrip = (TextView) mDialog.findViewById(R.id.appupdate_descrip);
		tvVersion.setText("发现新版本:" + appNewVersion.getVersion());
		tvDescrip.setMovementMethod(new ScrollingMovementMethod());
		tvDescrip.setText(appNewVersion.getDescription());
		Button confirmButton = (Button) mDialog.findViewById(R.id.appupdate_confirm);
		Button cancelButton = (Button) mDialog.findViewById(R.id.appupdate_cancel);

		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				isUpdate = true;
				if (mDeviceBeans.size() > 1 && mDeviceBean.getDevStatus() != -1
						&& mDeviceBean.getDevValidate() == 1) {
					checkDevKernel();
				}
			}
		});
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	/**
	 * Device software update dialog, which cannot be closed by touching outside. Its buttons go to
	 * the soft_confirm and soft_cancel branches of onClick.
	 */
	private void showUpdateSoftDialog() {
		mDialog = SolmerixDialog.getInstance(MainActivity.this);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.withEffect(DialogEffect.SolmerixCenter).withResource(R.layout.layout_dialog_main_softupdate)
				.withDefault_height(240).withDefault_width(ToolUtils.dpFromScreenWidth(this, 0))
				.withDuration(ActionConstants.defaultTimeout).withPosition(Gravity.BOTTOM).show();
		TextView tvVersion = (TextView) mDialog.findViewById(R.id.soft_version);
		TextView tvDescrip = (TextView) mDialog.findViewById(R.id.soft_descrip);
		tvVersion.setText("设备软件升级");
		tvDescrip.setMovementMethod(new ScrollingMovementMethod());
		tvDescrip.setText(softNewVersion.getDescription());
		Button confirmButton = (Button) mDialog.findViewById(R.id.soft_confirm);
		Button cancelButton = (Button) mDialog.findViewById(R.id.soft_cancel);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	/**
	 * Device firmware update dialog. Its buttons go to the kernel_confirm and kernel_cancel
	 * branches of onClick.
	 */
	private void showUpdateKernelDialog() {
		mDialog = SolmerixDialog.getInstance(MainActivity.this);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.withEffect(DialogEffect.SolmerixCenter).withResource(R.layout.layout_dialog_main_kernelupdate)
				.withDefault_height(240).withDefault_width(ToolUtils.dpFromScreenWidth(this, 0))
				.withDuration(ActionConstants.defaultTimeout).withPosition(Gravity.BOTTOM).show();
		TextView tvVersion = (TextView) mDialog.findViewById(R.id.kernel_version);
		TextView tvDescrip = (TextView) mDialog.findViewById(R.id.kernel_descrip);
		tvVersion.setText("设备固件升级");
		tvDescrip.setMovementMethod(new ScrollingMovementMethod());
		tvDescrip.setText(kernelNewVersion.getDescription());
		Button confirmButton = (Button) mDialog.findViewById(R.id.kernel_confirm);
		Button cancelButton = (Button) mDialog.findViewById(R.id.kernel_cancel);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	/**
	 * Password dialog for a device whose login failed. validateText stays in a field because
	 * onClick and retValidate read it after this returns.
	 */
	private void showValidateDialog() {
		mDialog = SolmerixDialog.getInstance(this);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.withEffect(DialogEffect.SolmerixCenter).withResource(R.layout.layout_dialog_validate)
				.withDefault_height(190).withDefault_width(290).withDuration(ActionConstants.defaultTimeout)
				.withPosition(Gravity.CENTER).show();
		validateText = (EditText) mDialog.findViewById(R.id.validate_et);
		validateText.setText("");
		Button confirmButton = (Button) mDialog.findViewById(R.id.validate_ok);
		Button cancelButton = (Button) mDialog.findViewById(R.id.validate_cancel);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	/**
	 * A tap on the last tile opens the add screen. A tap on the selected device only reports
	 * offline or asks for a password after a failed login. A tap on another device switches the
	 * selection, redraws the tab with fade-in and applies the same offline or password check.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == mDeviceBeans.size() - 1) {
			Intent intent = new Intent(this, AddDeviceActivity.class);
			startActivityForResult(intent, 100);
		} else {
			// Login state 0 means the device rejected the password, so the dialog is offered.
			// State -1 (no answer yet) shows nothing.
			if (position == selectPosition) {
				mDeviceBean = mDeviceBeans.get(selectPosition);
				if (mDeviceBean.getDevStatus() == -1) {
					Toast.makeText(this, "设备已离线!", Toast.LENGTH_SHORT).show();
				} else {
					if (mDeviceBean.getDevValidate() == 0) {
						showValidateDialog();
					}
				}
			} else {
				isUpdate = true;
				if (mDialog != null && mDialog.isShowing())
					mDialog.dismiss();

				handler.obtainMessage(36, true).sendToTarget();
				deviceAdapter.setSelectedPosition(position);
				selectPosition = position;
				mDeviceBean = mDeviceBeans.get(selectPosition);
				deviceAdapter.notifyDataSetChanged();
				if (mDeviceBean.getDevStatus() == -1) {
					Toast.makeText(this, "设备已离线!", Toast.LENGTH_SHORT).show();
				} else {
					if (mDeviceBean.getDevValidate() == 0) {
						showValidateDialog();
					}
				}
			}
			

		}
	}

	/**
	 * Saves the selected position and the whole device list, placeholder included, each time the
	 * screen leaves the front.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Logger.info("----MainActivity----onPause---DBUtils updateDevice---");
		// first becomes false when devices exist, so the next onResume forces a grid and tab
		// refresh.
		if (mDeviceBean != null && mDeviceBeans.size() > 1) {
			first = false;
		} else {
			first = true;
		}
		AppConfig.getInstance(this).setSelectPosition(selectPosition);
		RemoteDao.getInstance(this).insertDevices(mDeviceBeans);
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	/**
	 * Re-registers this screen as the listener (another screen may have taken over) and runs a
	 * reconnect round at once. The current tab is then refreshed: a full redraw when devices
	 * exist, otherwise only the function or link view.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		ToolUtils.initKeyNameMap(MainActivity.this);
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		DeviceListenerManager.getInstance().setCallback(null);
		
		DeviceListenerManager.getInstance().addDeviceListener(this);
		DeviceListenerManager.getInstance().addDevEventListener(this);
		DeviceListenerManager.getInstance().addNetworkListener(this);
		DeviceListenerManager.getInstance().addMainCallback(this);
		freshHandlerAndReload();
		retGuide1();

		if (mDeviceBean != null && mDeviceBeans.size() > 1) {
			if (!first) {
				handler.sendEmptyMessage(39);
				handler.obtainMessage(36, true).sendToTarget();
			}

		} else {
			// Without devices the tab 0 view is refreshed directly, which needs mainFunctionLayout
			// to exist. It is created when tab 0 is first shown, and setTabHost selects that tab.
			if (tabIndex == 0) {
				mainFunctionLayout.msgUpdateFragment();
			} else if (tabIndex == 1) {
				if (mainFunctionCapacityLayout != null) {
					mainFunctionCapacityLayout.doPullRefresh();
				}
			}
		}

	}

	/**
	 * Shows the add-device guide over tabs 0 and 1 while only the placeholder exists, and hides it
	 * once a device is present.
	 */
	private void retGuide1() {
		if (mDeviceBeans.size() <= 1) {
			if (tabIndex == 0 || tabIndex == 1) {
				frameLayoutGuide1.setVisibility(View.VISIBLE);
				findViewById(R.id.main_guide_close1).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						frameLayoutGuide1.setVisibility(View.GONE);
					}
				});
				findViewById(R.id.main_guide_add).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MainActivity.this, AddDeviceActivity.class);
						startActivityForResult(intent, 100);
					}
				});
			}
		} else {
			frameLayoutGuide1.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the second guide while AppConfig still reports it as not dismissed for this screen.
	 * Any of its three views hides it and records that it was dismissed.
	 */
	private void retGuide2() {
		if (AppConfig.getInstance(this).isGuideShown(TAG)) {
			frameLayoutGuide2.setVisibility(View.VISIBLE);
			findViewById(R.id.main_guide_close2).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					frameLayoutGuide2.setVisibility(View.GONE);
					AppConfig.getInstance(MainActivity.this).setGuideShown(TAG, false);
				}
			});
			findViewById(R.id.main_guide_content2).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					frameLayoutGuide2.setVisibility(View.GONE);
					AppConfig.getInstance(MainActivity.this).setGuideShown(TAG, false);
				}
			});
			findViewById(R.id.main_guide_function).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					frameLayoutGuide2.setVisibility(View.GONE);
					AppConfig.getInstance(MainActivity.this).setGuideShown(TAG, false);
				}
			});
		} else {
			frameLayoutGuide2.setVisibility(View.GONE);
		}
	}

	/**
	 * Tears down timers, the service binding, the heartbeat thread and LAN device sockets. Then it
	 * either hands the device list and server socket to the push service or closes the server link
	 * and empties the shared list.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.info("--------MainActivity-----onDestroy-------");
		unregisterReceiver(mNetworkConnectChangedReceiver);
		handler.removeMessages(40);
		handler.removeMessages(46);

		if (updateTimer != null) {
			updateTimer.cancel();
			updateTimer = null;
		}

		if (serHeartTimer != null) {
			serHeartTimer.cancel();
			serHeartTimer = null;
		}
		unbindService(connection);
		if (heartBeatThread != null) {
			heartBeatThread.setRunning(false);
			heartBeatThread = null;
		}

		// Only LAN-connected devices (status 0) are reset. Server-connected ones keep their state
		// for the push service.
		for (int i = 0; i < mDeviceBeans.size() - 1; i++) {
			if (mDeviceBeans.get(i).getDevStatus() == 0) {
				resetDevStatus(mDeviceBeans.get(i));
			}
		}
		MobclickAgent.onKillProcess(this);
		AppConfig.getInstance(MainActivity.this).setBackgroundPushEnabled(true);
		delExpDev();
		if (mDeviceBeans != null && mDeviceBeans.size() > 1 && hadPushPir()) {
			// The placeholder is removed before the list goes to DeviceListenerManager, so the
			// push service sees only real devices.
			mDeviceBeans.remove(mDeviceBeans.size() - 1);
			Logger.debug("---MainActivity---启动PushService---");
			DeviceListenerManager.getInstance().setDeviceList(mDeviceBeans);
			DeviceListenerManager.getInstance().setServerSocket(serverSocket);
			Intent push = new Intent(MainActivity.this, PushService.class);
			startService(push);
		} else {
			// The static list is emptied, so anything else still holding it sees no devices.
			mDeviceBeans.clear();
			Logger.debug("---MainActivity---本地无设备或未开启推送，不启动PushService---");
			serConnectSucess = false;
			serLoginSucess = false;
			if (serverSocket != null) {
				try {
					serverSocket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (nServerReadThread != null) {
				nServerReadThread.interrupt();
				nServerReadThread = null;
			}
		}

	}

	/**
	 * The reader thread reports replies through MsgMainServer and read failures through
	 * setServerConnect with reason 2.
	 */
	private void startServerThread() {
		nServerReadThread = new ServerReadThread(serverSocket, MainActivity.this);
		nServerReadThread.start();
	}

}
