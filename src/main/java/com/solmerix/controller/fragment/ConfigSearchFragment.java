/*
 * Drives a device setup screen in one of three modes chosen by the "actiontype" argument: one-key
 * configuration (1), direct configuration of each selected device over its own Wi-Fi network (2),
 * or plain search (3). A single Handler sequences the work through its message codes, and delayed
 * messages serve as timeouts. In direct mode that means CHECK_IP, START_PRECONFIG, RECV_UDP and
 * CONFIG_DIRECT for each device. START_SEARCHDEV starts the UDP search and arms the HANDLE_RESULT
 * timeout that ends a run. Devices reported through udpResult are deduplicated into searchDevList,
 * whose order also drives devNameList, the list adapter and the checked-row lookup in onClick.
 */
package com.solmerix.controller.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solmerix.controller.R;
import com.solmerix.controller.ui.ConfigSearchActivity;
import com.solmerix.controller.ui.MainActivity;

import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.ConfigBean;
import unnamed.ConfigSender;
import unnamed.ConfigureDeviceAdapter;
import unnamed.BroadcastThread;
import unnamed.ByteUtils;
import unnamed.DataChunk;
import unnamed.DeviceBean;
import unnamed.DeviceListenerManager;
import unnamed.DiscoverThread;
import unnamed.Logger;
import unnamed.NetworkEventListener;
import unnamed.ToolUtils;
import unnamed.WifiAdmin;

/**
 * 配置设备或搜索新设备
 */
public class ConfigSearchFragment extends Fragment implements View.OnClickListener, NetworkEventListener{

	private Button btnAdd;
	private LinearLayout layoutList;
	
	private ListView lvDev;
	private TextView tvHint;
	private ProgressBar pBar;
	private TextView tvFunction;
	private TextView tvCount;
	
	private Thread udpThread = null;
	/**
	 * Written on the UI thread by pauseUdpAndConfig, reConfig and exit, and read by the loop in
	 * udpThread, so it is volatile for the loop to see a stop.
	 */
	private volatile boolean udpThreadFlag= true;
	
	/**
	 * Devices found in this run, in the order they were added; notifyDevListChange copies names in
	 * the same order, so a list row index is also an index here.
	 */
	private ArrayList<DeviceBean> searchDevList = new ArrayList<DeviceBean>();
	
	private WifiManager mWifiManager;
	private WifiAdmin mWifiAdmin;
	private DiscoverThread linkUdpThread;
	private BroadcastThread configThread;

	private boolean isRegister = false;
	/**
	 * Position in selectConfigList of the device currently being configured in direct mode;
	 * CONFIG_DIRECT advances it and the receiver compares it with the last index.
	 */
	private int configIndex = 0;
	/**
	 * Counts failed CHECK_IP attempts for the current device; reset to 0 when the device is given
	 * up.
	 */
	private int retry = 0;
	
	/**
	 * Timeouts in seconds for modes 3, 1 and 2, turned into HANDLE_RESULT delays by multiplying by
	 * 1000.
	 */
	private int searchTime = 10; // 搜索10秒
	private int configTime = 90;
	private int directTime = 60;
	
	/**
	 * 配置时选择的状态
	 * 1：   一键配置
	 * 2：   直连设备
	 * 3:   搜索设备
	 */
	private int status; 
	
	private ArrayList<ConfigBean> selectConfigList;
	
	private String ruteSsid;
	private String pwd;
	
	private ConfigSearchActivity activity;
	private ConfigureDeviceAdapter adapter;
	
	private ArrayList<String > devNameList = new ArrayList<String>();
	
	/**
	 * The bundle keys written here are the ones init reads back, so both places must change
	 * together.
	 */
	public static ConfigSearchFragment newInstance(int actionType, String ssid, String pwd, ArrayList<ConfigBean> configList) {
		ConfigSearchFragment f = new ConfigSearchFragment();
		Bundle b = new Bundle();
		b.putInt("actiontype", actionType);
		b.putString("ssid", ssid);
		b.putString("pwd", pwd);
		b.putSerializable("configlist", configList);
		f.setArguments(b);
		return f;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView in the fragment lifecycle, so the view fields used by init are
		// already set.
		init();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View localDev = inflater.inflate(R.layout.fragment_localdev, container, false);
		btnAdd = (Button)localDev.findViewById(R.id.localdev_adddev);
		layoutList = (LinearLayout)localDev.findViewById(R.id.localdev_layout_devicelist);
		lvDev = (ListView)localDev.findViewById(R.id.localdev_lv_devlist);
		tvHint = (TextView)localDev.findViewById(R.id.localdev_tvhint);
		pBar = (ProgressBar)localDev.findViewById(R.id.localdev_pb);
		tvFunction = (TextView)localDev.findViewById(R.id.localdev_tvfunction);
		tvCount = (TextView)localDev.findViewById(R.id.localdev_tvcount);
		return localDev;
	}
	
	/**
	 * Arguments are read before any mode branch runs, because configLink, configDirect and the
	 * handler all use status, ruteSsid, pwd and selectConfigList. The adapter's third argument is
	 * true only in search mode, the one mode where onClick reads getCheckedStates.
	 */
	private void init() {
		activity = (ConfigSearchActivity)getActivity();
		mWifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		mWifiAdmin = initWifiAdmin();
		status = getArguments().getInt("actiontype");
		ruteSsid = getArguments().getString("ssid");
		pwd = getArguments().getString("pwd");
		selectConfigList = (ArrayList<ConfigBean>) getArguments().getSerializable("configlist");
		btnAdd.setOnClickListener(this);
		if (status == 3) {
			adapter = new ConfigureDeviceAdapter(activity, devNameList, true);
		} else {
			adapter = new ConfigureDeviceAdapter(activity, devNameList, false);
		}
		lvDev.setAdapter(adapter);
		pBar.setVisibility(View.VISIBLE);
		if (status == 1) {
			tvHint.setText("一键配置中，请耐心等待...");
			handler.sendEmptyMessage(START_SEARCHDEV);
			configLink();
		} else if (status == 2){
			tvHint.setText("直连配置中，请耐心等待...");
			// Direct mode arms its overall timeout at once, because START_SEARCHDEV, which
			// normally arms it, only runs after the devices have been configured.
			handler.sendEmptyMessageDelayed(HANDLE_RESULT, directTime * 1000);
			configDirect(0);
		} else if (status == 3) { 
			handler.sendEmptyMessage(START_SEARCHDEV);
			tvHint.setText("搜索中，请耐心等待...");
		}
	}
	
	/**
	 * 直连配置
	 */
	private void configDirect(int position) {
		if (selectConfigList == null || selectConfigList.size() == 0) {
			return;
		}
		Logger.info("--------直连配置设备---设备SSID===" + selectConfigList.get(position).getSsid());
		// Connection results come back through the WifiAdmin callbacks in initWifiAdmin, which
		// queue CHECK_IP.
		mWifiAdmin.connect(selectConfigList.get(position).getSsid(), "", 17);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.localdev_adddev:
				// Nothing happens until at least one device has been found.
				if (searchDevList == null || searchDevList.size() == 0) {
					return;
				}
				ArrayList<DeviceBean> addDeviceList = new ArrayList<DeviceBean>();
				if (status == 3) {
					// 搜索设备功能
					Map<Integer, Boolean> checkedMap = adapter.getCheckedStates();
					synchronized (this) {
						// Row i of the adapter maps to searchDevList index i, because
						// notifyDevListChange builds the names in that order.
						for (int i = 0; i < checkedMap.size(); i++) {
							if (checkedMap.get(i)) {
								addDeviceList.add(searchDevList.get(i));
							}
						}
					}
					if (addDeviceList == null || addDeviceList.size() == 0) {
						Toast.makeText(activity, "没有设备", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				pauseUdpAndConfig();
				Intent deviceIntent=activity.getIntent();
				// In modes 1 and 2 the devices were already passed to configDev as they were
				// found, so the caller receives an empty list; in mode 3 it receives only the
				// checked devices.
				if (status == 1 || status == 2) {
					ArrayList<DeviceBean> emptyDevList = new ArrayList<DeviceBean>();
					deviceIntent.putExtra("devList", emptyDevList);
				} else if (status == 3) {
					deviceIntent.putExtra("devList", addDeviceList);
				}
				activity.setResult(Activity.RESULT_OK, deviceIntent);
				activity.finish();
				break;

			default:
				break;
		}
	}
	
	
	/**
	 * Message codes for the handler below; they only need to differ from each other.
	 */
	private static final int START_PRECONFIG = 380;
	private static final int RECV_UDP = 381;
	private static final int CONFIG_DIRECT = 382;
	private static final int START_SEARCHDEV = 383;
	private static final int CHECK_IP    = 384;
	private static final int HANDLE_RESULT = 385;
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case START_PRECONFIG:
					// The gateway of the network the phone joined is used as the device's address.
					String configIpAddress = ToolUtils.intToIp(mWifiManager.getDhcpInfo().gateway);
					if (TextUtils.isEmpty(configIpAddress)) {
						Toast.makeText(activity, "连接设备异常", Toast.LENGTH_SHORT).show();
						handler.sendEmptyMessage(RECV_UDP);
						return;
					}
					Logger.info("--Handler--直连配置---网关地址----" + configIpAddress);
					// Arms a reply timeout: if nothing comes back within 5 s, an empty RECV_UDP
					// arrives with a null obj and is handled as a failure.
					handler.sendEmptyMessageDelayed(RECV_UDP, 5000);
					byte[] configBuf = packaDirectData(ruteSsid, pwd);
					new Thread(new ConfigSender(configIpAddress, AppConfig.devicePort, handler, configBuf)).start();
					break;
				// Handles both the reply and the timeout; removing pending RECV_UDP messages first
				// keeps the second one from running again.
				case RECV_UDP:
					handler.removeMessages(RECV_UDP);
					byte[] buf = (byte[]) msg.obj;
					int configResult = -1;
					if (buf != null) {
						DataChunk mDevDataBean = ToolUtils.parsePacket(buf);
						Logger.info("mDevDataBean.getCmd()" + mDevDataBean.getType());
						// Only a packet of type 8 carries a result; anything else leaves
						// configResult at -1, which the log reports as failure.
						if (mDevDataBean.getType() == 8) {
							configResult = ByteUtils.bytesToInt(mDevDataBean.getData());
						}
					}
					// Success, failure or no reply: the phone goes back to the router either way.
					register();
					Logger.info("--Handler--" + (configResult == 0 ? "配置成功" : "配置失败") + "--却换到路由WIFI-------" + ruteSsid);
					// The SSID is wrapped in double quotes, the form Android uses for a named SSID
					// in Wi-Fi configurations.
					mWifiAdmin.connect("\"" + ruteSsid + "\"");
					break;
				case CONFIG_DIRECT:
					// Cancels the 20 s START_SEARCHDEV fallback set for the previous device, so
					// only the newest one stays pending.
					handler.removeMessages(START_SEARCHDEV);
					Logger.info("configIndex = " + configIndex + ",selectConfigList size = " + selectConfigList.size());
					// With 3 selected devices this branch runs once configIndex is 2, the last
					// one; it searches at once if the phone is already on the router, otherwise it
					// reconnects first.
					if (configIndex >= selectConfigList.size() - 1) {
						Logger.info("-Handler--已配置所有,切换到路由WIFI-------" + ruteSsid);
						String tempSsid = ToolUtils.getWifiSsid(activity);
						if (ruteSsid.equals(tempSsid)) {
							handler.sendEmptyMessage(START_SEARCHDEV);
						} else {
							register();
							mWifiAdmin.connect("\"" + ruteSsid + "\"");
						}
					} else {
						configIndex ++;
						configDirect(configIndex);
						// If the receiver never leads on to search, this starts it after 20 s
						// anyway.
						handler.sendEmptyMessageDelayed(START_SEARCHDEV, 20 * 1000);
					}
					break;
				case START_SEARCHDEV:
					Logger.info("-----配置搜索页面，开始UDP搜索广播-------");
					// Any earlier timeout is dropped and one is armed for the current mode; in
					// direct mode, for example, configIndex 2 gives 60 000 + 2 × 5000 = 70 000 ms.
					handler.removeMessages(HANDLE_RESULT);
					DeviceListenerManager.getInstance().addNetworkListener(ConfigSearchFragment.this);
					if (status == 1) {
						handler.sendEmptyMessageDelayed(HANDLE_RESULT, configTime * 1000);
					} else if (status == 2){
						handler.sendEmptyMessageDelayed(HANDLE_RESULT, directTime * 1000 + configIndex * 5000);
					} else if (status == 3) {
						handler.sendEmptyMessageDelayed(HANDLE_RESULT, searchTime * 1000);
					}
					// At most one polling thread exists; it calls startNetworkThreads every 500 ms
					// while Wi-Fi is connected, until udpThreadFlag turns false.
					if (udpThread == null || !udpThread.isAlive()) {
						udpThread = new Thread() {
							@Override
							public void run() {
								while (udpThreadFlag) {
									if (ToolUtils.isWifiConnected(activity)) {
										ToolUtils.startNetworkThreads(activity);
									}
									try {
										Thread.sleep(500);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}
						};
						udpThread.start();
					}
					break;
				case CHECK_IP:
					String ip = ToolUtils.getWifiIpAddress(activity);
					String ssid = ToolUtils.getWifiSsid(activity);
					Logger.info("Handler check ip = " + ip + "----ssid =" + ssid);
					// Pre-configuration starts only once the phone is on a network whose SSID
					// starts with "solmerix" and ends with "(new)" and it has an IP address.
					if (ssid.startsWith("solmerix") && ssid.endsWith("(new)") && !TextUtils.isEmpty(ip)) {
						handler.sendEmptyMessageDelayed(START_PRECONFIG, 2000);
					} else {
						// retry goes 0 to 6 across failed checks, so a device gets 7 checks about
						// 2 s apart, roughly 12 s, before CONFIG_DIRECT moves to the next one.
						if (retry > 5) {						
							retry = 0;
							Logger.info("--------当前设备配置失败，配置下一台 ------");
							handler.sendEmptyMessage(CONFIG_DIRECT);
						} else {							
							retry ++;
							handler.sendEmptyMessageDelayed(CHECK_IP, 2000);
						}
					}
					break;
				case HANDLE_RESULT:
					handler.removeMessages(HANDLE_RESULT);
					// The failure text is shown only when nothing was found; in every case the
					// spinner is hidden and the workers are paused.
					if (searchDevList == null || searchDevList.size() == 0) {
						if (status == 1) {
							tvHint.setText("一键配置失败！请检查网络及设备连接！");
							activity.configFailed();
						} else if (status == 2) {
							tvHint.setText("直连配置失败！请检查网络及设备连接！");
						} else if (status == 3) {
							tvHint.setText("未搜索到新设备，请检查网络及设备连接！");
						}
					}
					pBar.setVisibility(View.GONE);
					pauseUdpAndConfig();
					break;
				default:
					break;
			}
		}
		
	};

	/**
	 * Listens to RSSI changes only while registered by register; each branch unregisters it, so
	 * one switch back to the router drives at most one step of the direct sequence.
	 */
	private BroadcastReceiver wifReceiver = new BroadcastReceiver() {  
		
        @Override
        public void onReceive(Context context, Intent intent) {  
              
            String action = intent.getAction();
            if (action.equals(WifiManager.RSSI_CHANGED_ACTION)) {
            	int connectState = ToolUtils.getWifiConnectState(activity);
            	if (connectState == 12) {
            		Logger.info("--ConfigSearchFragment---wifReceiver---切换到路由器wifi中");
            		handler.sendEmptyMessageDelayed(CONFIG_DIRECT, 3000);
            		unRegister();
            		
            	} else if (connectState == 10) {
            		WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
            		Logger.info("--ConfigSearchFragment---wifReceiver---切换到路由器wifi成功");
            		// getSSID returns the name in quotes, so contains is used rather than equals.
            		if (wifiInfo.getSSID().contains(ruteSsid)){
            			unRegister();
                		// The last device moves on to search; otherwise the next device is
                		// configured after 2 s.
                		if (configIndex >= selectConfigList.size() - 1) {
                			handler.sendEmptyMessage(START_SEARCHDEV);
                		} else {
                			handler.sendEmptyMessageDelayed(CONFIG_DIRECT, 2000);
                		}
            		}       				
				} 
            }
        }  
    };   
	
	/**
	 * 调一键配置的接口
	 */
	private void configLink() {
		Logger.info("---------------------开始一键配置-----------------------");
		// One socket is shared by the sending and listening threads.
		DatagramSocket mSocket = null;
		try {
			mSocket = new DatagramSocket();
		} catch (SocketException localSocketException) {
			localSocketException.printStackTrace();
		}
		// Each character of the SSID, then each character of the password, is encoded into one
		// address, so the list holds ruteSsid.length() + pwd.length() entries.
		ArrayList<String> ipList = new ArrayList<String>();
		for (int i = 0; i < this.ruteSsid.length(); i++) {
			String ip = getLinkIp(0, ruteSsid.length(), i, ruteSsid.substring(i, i + 1));
			ipList.add(ip);
		}
		for (int i = 0; i < this.pwd.length(); i++) {
			String ip = getLinkIp(1, pwd.length(), i, pwd.substring(i, i + 1));
			ipList.add(ip);
		}
		linkUdpThread = new DiscoverThread(true, mSocket, activity);
		configThread = new BroadcastThread(true, mSocket, ipList);
		linkUdpThread.start();
		configThread.start();
	}
	
	private String getLinkIp(int type, int length, int pos, String str) {
		String ip = "";
		int i = 0xef000000 | type << 21 | length << 15 | pos << 8;
		int m = ByteUtils.bytesToInt(ByteUtils.stringToBytes(str, 8));
		i |= m;
		ip = potIp(i);
		return ip;
	}

	/**
	 * Splits the int into four octets, most significant first; the & 0xFF removes the sign bits
	 * that >> copies down from a negative value such as 0xEF018100.
	 */
	private String potIp(int paramInt) {
		int i = paramInt >> 24 & 0xFF;
		int j = paramInt >> 16 & 0xFF;
		int k = paramInt >> 8 & 0xFF;
		int m = paramInt & 0xFF;
		return i + "." + j + "." + k + "." + m;
	}
	
	/**
	 * The isRegister flag keeps the receiver from being registered twice, and unRegister from
	 * calling unregisterReceiver on a receiver that is not registered, which would throw
	 * IllegalArgumentException.
	 */
	private synchronized void register() {
		if (!isRegister) {			
			activity.registerReceiver(wifReceiver, new IntentFilter(WifiManager.RSSI_CHANGED_ACTION));
			isRegister = true;
		}
	}
	
	private synchronized void unRegister() {
		if (isRegister) {			
			activity.unregisterReceiver(wifReceiver);	
			isRegister = false;
		}
	}

	/**
	 * 当配置状态为直连配置时，发现新设备添加
	 * 若设备已在搜索列表里，不用再添加
	 * @param device
	 */
	public synchronized void addDev2(DeviceBean device) {
		// Characters 9 to 13 of each selected SSID form the device ID prefix to match; for an SSID
		// like "solmerix_ABCDE(new)" that prefix is "ABCDE".
		for (int i = 0; i < selectConfigList.size(); i++) {
			String item = selectConfigList.get(i).getSsid();
			String k = item.substring(9, 14);
			if (device.getDevId().startsWith(k)) {
				if (searchDevList.size() != 0) {
					// Returns on the first device with the same ID and adds only when the loop
					// reaches the last entry without a match.
					for (int j = 0; j < searchDevList.size(); j++) {
						if (device.getDevId()
								.equals(searchDevList.get(j).getDevId())) {
							return;
						} else {
							if(j == searchDevList.size() - 1){
								Logger.debug("ConfigSearchFragment addDev2 ="
										+ device.getDevId());
								searchDevList.add(device);
								// 回调添加设备
								DeviceListenerManager.getInstance()
										.getMainCallback().configDev(device);
								// The list views may only be touched on the UI thread, so the
								// refresh is posted there.
								activity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										ConfigSearchFragment.this.notifyDevListChange();
									}
								});
							}

						}
					}
				} else {
					Logger.debug("ConfigSearchFragment addDev2 ="
							+ device.getDevId());
					searchDevList.add(device);
					DeviceListenerManager.getInstance().getMainCallback().configDev(device);
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							ConfigSearchFragment.this.notifyDevListChange();
						}
					});
				}
			}
		}
	}
	
	/**
	 * 当配置状态为一键配置或搜索设备时，发现新设备添加
	 * 若设备已在设备列表里，不用再添加
	 * @param device
	 */
	public synchronized void addDev1(DeviceBean device) {
		// In one-key mode, devices whose getNewConfig() is 0 are ignored.
		if (status == 1 && device.getNewConfig() == 0) {
			return;
		}
		// When the main device list holds at most one entry and nothing has been found yet, the
		// device is added without checking the main list.
		if (MainActivity.mDeviceBeans.size() <= 1 && searchDevList.size() == 0) {
			searchDevList.add(device); 
			if (status == 1) {
				// 一键配置配置直接添加设备，不用点击添加设备按钮
				Logger.debug("ConfigSearchFragment addDev1 ="
						+ device.getDevId());
				DeviceListenerManager.getInstance().getMainCallback()
						.configDev(device);
			}
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					ConfigSearchFragment.this.notifyDevListChange();
				}
			});
		} else {
			// A device already in MainActivity.mDeviceBeans is skipped unless its status there is
			// -1, in which case it can be added again.
			for (int j = 0; j < MainActivity.mDeviceBeans.size(); j++) {// 已在设备列表中的设备不再添加
				if (device.getDevId().equals(
						MainActivity.mDeviceBeans.get(j).getDevId())
						&& MainActivity.mDeviceBeans.get(j).getDevStatus() != -1) {
					return;
				}
			}
			for (int j = 0; j < searchDevList.size(); j++) {// 避免重复添加
				if (device.getDevId().equals(searchDevList.get(j).getDevId())) {
					return;
				}
			}
			searchDevList.add(device);
			// Only one-key mode reports the device to the main callback at once; search mode waits
			// for the user to press the add button.
			if (status == 1) {
				Logger.debug("ConfigSearchFragment addDev1 ="
						+ device.getDevId());
				DeviceListenerManager.getInstance().getMainCallback()
						.configDev(device);
			}
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ConfigSearchFragment.this.notifyDevListChange();
				}
			});
		}
	}
	
	/**
	 * Description:根据不同配置状态，调节按钮文本内容
	 */
	public synchronized void notifyDevListChange() {
		devNameList.clear();
		for (int i = 0; i < searchDevList.size(); i++) {
			devNameList.add(searchDevList.get(i).getDevName());
		}
		if (devNameList == null || devNameList.size() == 0) {
			layoutList.setVisibility(View.GONE);
			return;
		}
		if (status == 1) {
			tvHint.setText("一键配置成功!请查看设备!");
			tvFunction.setText("已配置");
			btnAdd.setText("立即查看");
		}
		if (status == 2) {
			tvHint.setText("直连配置成功!请查看设备!");
			tvFunction.setText("已配置");
			btnAdd.setText("立即查看");
		} else if (status == 3) {
			tvHint.setText("搜索成功!请添加设备!");
			tvFunction.setText("已搜索到");
			btnAdd.setText("添加设备");
		}	
		btnAdd.setVisibility(View.VISIBLE);
		pBar.setVisibility(View.GONE);
		tvCount.setText(String.valueOf(devNameList.size()));
		layoutList.setVisibility(View.VISIBLE);
		ToolUtils.setListViewHeightByContent(lvDev);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * UDP回调，设备信息
	 */
	@Override
	public void udpResult(DeviceBean device) {
		// Modes 1 and 3 share addDev1's checks against the main list; direct mode matches devices
		// to the selected SSIDs in addDev2.
		if (status == 1 || status == 3) {
			addDev1(device);
		} else if (status == 2) {
			addDev2(device);
		}
	}

	/**
	 * Removing every pending message stops the delayed timeouts and retries from running after the
	 * fragment is gone. interrupt wakes udpThread from its sleep so it sees the cleared flag
	 * without waiting.
	 */
	public void exit() {
		unRegister();
		handler.removeCallbacksAndMessages(null);
		pauseUdpAndConfig();
		if (udpThread != null) {
			udpThreadFlag = false;
			udpThread.interrupt();
			udpThread = null;
		}	
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		exit();
	}
	
	/**
	 * Joins the bytes from intToBytes(2, 1), the router SSID converted with length 64 and the
	 * password with length 32, then wraps them with buildPacket as type 7. It returns null if
	 * concat3 returns null.
	 */
	public byte[] packaDirectData(String rurterName,String rurterPassword){
		byte []reserved = ByteUtils.intToBytes(2, 1);
		byte []configByte = ByteUtils.stringToBytes(rurterName, 64);
		byte []passwdByte =ByteUtils.stringToBytes(rurterPassword, 32);
		byte []configBytes = ByteUtils.concat3(reserved, configByte, passwdByte);
		return configBytes != null ? ToolUtils.buildPacket(7, configBytes) : null ;
	}

	
	/**
	 * Registration goes through the activity, and both connect outcomes lead to CHECK_IP: at once
	 * on success, after 4 s on failure, so CHECK_IP's retry count decides when to give up.
	 */
	public WifiAdmin initWifiAdmin() {
		WifiAdmin mWifiAdmin = new WifiAdmin(activity) {

			@Override
			public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
				activity.registerReceiver(receiver, filter);
				return null;
			}

			@Override
			public void onNotifyWifiConnectFailed() {
				Log.e("Solmerix", "onNotifyWifiConnectFailed  checkip later");
				handler.sendEmptyMessageDelayed(CHECK_IP, 4000);
			}

			@Override
			public void unregisterReceiver(BroadcastReceiver receiver) {
				activity.unregisterReceiver(receiver);
			}

			@Override
			public void onConnectSuccess() {
				Log.e("Solmerix", "have connected success");
				handler.sendEmptyMessage(CHECK_IP);
			}
		};
		return mWifiAdmin;
	}
	
	/**
	 * udpThread stops after its current sleep; the field is not cleared, so START_SEARCHDEV checks
	 * isAlive before starting a new one.
	 */
	private void pauseUdpAndConfig() {
		udpThreadFlag = false;
		if (configThread != null) {
			configThread.setRunning(false);
		}
		if (linkUdpThread != null) {
			linkUdpThread.setRunning(false);
		}
	}
	
	
	/**
	 * 重新一键配置
	 */
	public void reConfig() {
		status = 1;
		pBar.setVisibility(View.VISIBLE);
		tvHint.setText("一键配置中，请耐心等待...");
		handler.sendEmptyMessageDelayed(HANDLE_RESULT, configTime * 1000);
		udpThreadFlag= true;
		if (configThread != null) {
			configThread.setRunning(true);
		}
		if (linkUdpThread != null) {
			linkUdpThread.setRunning(true);
		}
	}
	
}
