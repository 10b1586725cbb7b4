/*
 * Keeps one server socket alive as a sticky background service. It logs the phone in, asks the
 * server to connect each stored device, validates each device with its password, and then sends
 * that device's PIR push setting. Server replies and device data arrive through the listener
 * callbacks, and some of them post numeric codes to one handler that runs the connect, validation,
 * network-change and notification steps. The serverConnected, loggedIn and retryCount fields gate
 * new connect attempts. Each device's status (-1 offline, 1 connected) and validate flag (-1
 * pending, 1 done) decide what is reconnected or timed out.
 */
package com.solmerix.controller.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.solmerix.controller.R;
import com.solmerix.controller.ui.MainActivity;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.ByteUtils;
import unnamed.DataChunk;
import unnamed.DeviceBean;
import unnamed.DeviceListener;
import unnamed.DeviceListenerManager;
import unnamed.DevEventListener;
import unnamed.HeartbeatThread;
import unnamed.Logger;
import unnamed.NetworkEventListener;
import unnamed.RemoteDao;
import unnamed.ServerConnectThread;
import unnamed.ServerMessage;
import unnamed.ServerReadThread;
import unnamed.SwitchState;
import unnamed.ToolUtils;
import unnamed.WifiReceiver;

public class PushService extends Service implements DevEventListener,DeviceListener{

	/**
	 * Replaced on every setServerConnect call and closed on resets, heartbeat failures and
	 * onDestroy. Every device gets the same reference after a successful connect.
	 */
	private Socket serverSocket;
	private HeartbeatThread heartbeatThread;
	/**
	 * Holds one reusable Notification per device id for the nearby alert, so repeated alerts for a
	 * device update the same object.
	 */
	private Map<String,Notification> notificationMap = new HashMap<String,Notification>();//远程推送Map
	public ArrayList<DeviceBean> devices = null;//所有设备集合
	/**
	 * Shared by both network paths: mobile code sets its enabled flag, and Wi-Fi code sets its
	 * level (0 disconnected, 1 connected, 2 connecting).
	 */
	private SwitchState networkState = new SwitchState();
	/**
	 * Last mobile state seen: -1 before any report, 1 connected, 0 not connected. mobileChange
	 * runs only when this value changes.
	 */
	private int mobileState = -1;
	private boolean mobileConnected = false;
	/**
	 * Last Wi-Fi level handled by wifiChange, -1 until the first report. It uses the same 0/1/2
	 * levels as networkState.
	 */
	private int wifiState = -1;
	private ServerReadThread readThread = null;
	private boolean serverConnected = false;//服务器连接成功 
	private boolean loggedIn = false;//服务器登录成功
	private CountDownTimer heartBeatTimer;//手机与服务器的心跳定时器
	private long heartBeatStartTime;
	/**
	 * -1 means no connect attempt is running. connectServer sets it to 0, and each failed attempt
	 * of type 0 adds one, up to 5.
	 */
	private int retryCount = -1;
	private WifiReceiver wifiReceiver;
	private Notification alertNotification;
	
	/**
	 * Created in a field initializer with no Looper argument, so its messages run on the thread
	 * that builds the service, which is the main thread for an Android service.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Moves the link one step forward. Connected and logged in asks for the devices;
				// connected but not logged in logs in. Not connected starts a connect only when
				// retryCount is -1, so a running retry chain is not doubled.
				case 46://开始连接服务器
					Logger.info("/***UDPEND_SERVER_MSG----开始连接服务器***serConnectSucess=="+serverConnected+",----retryCount=="+retryCount);
					if(serverConnected){
						if(loggedIn){
							connectDevicesFromServer();
						}else if(!loggedIn){
							loginServer();//连接设备成功后，在登录服务器
						}
					}else{
						if(retryCount==-1){
							connectServer();
						}
					}
					break;
				case 30:
					startHeartBeat();
					break;	
				case 132://推送信息
					String devId = (String) msg.obj;
					showNearbyNotification(devId);//有人接近广播推送
					break;	
				// Fires 5 seconds after the latest device connect. Any device that is not offline
				// but got no validation reply by then goes back to offline, so the next check
				// reconnects it.
				case 34://登录授权超时
					for (int i = 0; i < devices.size(); i++) {
						if(devices.get(i).getDevStatus()!=-1&&devices.get(i).getDevValidate() == -1){
							Logger.info("------登录授权未响应-----"+devices.get(i).getDevId());
							resetDevStatus(devices.get(i));
						}
					}
					break;	
				case 37://登录授权回复
					handleValidateResult(msg.arg1, (String) msg.obj);
					break;
				// Starts the HeartbeatThread at most once. resetAllDevStatus stops it and clears
				// the field so a later code 38 can start a fresh one.
				case 38:
					if(heartbeatThread == null){
						heartbeatThread = new HeartbeatThread(PushService.this);
						heartbeatThread.start();
					}
					break;
				case 294://蜂窝网变化
					NetworkInfo mobNetInfo = ((ConnectivityManager) getSystemService(
							Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					// A phone without a mobile network has no info for it.
					if(mobNetInfo == null) break;
					if (mobNetInfo.isConnected()) {
						Logger.verbose("mobNetInfo connect network-"+mobNetInfo.isConnected()); 
						// Only a change from the last recorded state reaches mobileChange, so
						// repeated 294 messages with the same state do nothing.
						if(mobileState != 1){// 变化
							mobileState = 1;
							networkState.setEnabled(true);
							mobileChange(networkState);
						}
					} else {
						Logger.verbose("mobNetInfo unconnect network-"+mobNetInfo.isConnected());
						if(mobileState != 0){// 变化
							mobileState = 0;
							networkState.setEnabled(false);
							mobileChange(networkState);
						}
					}
					break;
				case 293://系统开关Wifi
					// This local hides the wifiState field, so Wi-Fi on/off only logs and leaves
					// the tracked level untouched.
					int wifiState = (Integer)msg.obj;
					if(wifiState== WifiManager.WIFI_STATE_DISABLED){
						Logger.verbose("系统关闭cwifi");
					}else if(wifiState == WifiManager.WIFI_STATE_ENABLED){
						Logger.verbose("系统开启wifi");
					}
					break;
				case 292://系统wifi连接状态转换
					NetworkInfo info = (NetworkInfo)msg.obj;
					// Maps DISCONNECTED to level 0, CONNECTED to 1 and CONNECTING to 2. Any other
					// state keeps the previous level, yet wifiChange still runs.
					if(info.getState().equals(NetworkInfo.State.DISCONNECTED)){
						Logger.verbose("wifi网络连接断开");
						networkState.setLevel(0);
					}else if(info.getState().equals(NetworkInfo.State.CONNECTED)){
						WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(
								Context.WIFI_SERVICE);
						WifiInfo wifiinfo = wifiManager.getConnectionInfo();
						Logger.verbose("wifi网络连接 "+wifiinfo.getSSID());
						networkState.setLevel(1);
					}else if(info.getState().equals(NetworkInfo.State.CONNECTING)){
						networkState.setLevel(2);
						Logger.verbose("wifi网络连接中。。。");
					}
					wifiChange(networkState);
					break;
				case 40://30s心跳检查，判断是否有需要重连的设备
					// Rescheduling first keeps the 30-second cycle going. The check then sends
					// code 46 only when some device is offline.
					postHeartBeatCheck();
					reconnectPendingDevices();
					break;
				case 42:
					String sendId = (String) msg.obj;
					ToolUtils.sendCmdToDeviceById(sendId, devices, PushService.this);
					break;
				case 41:
					// The result arrives boxed as an Integer. A value of 0 counts as success and
					// cancels any pending code 134.
					boolean flag = (Integer)msg.obj==0;
					if(flag){
						handler.removeMessages(134);
						Logger.debug("/*******PushService推送任务设置成功*******/  ");
					}
					break;	
			}
		};
	};
	
	private ArrayList<String> pendingIds = new ArrayList<String>();
	/**
	 * Turns a pending device into one code 46 message rather than acting directly, so the
	 * handler's state checks choose the next step.
	 */
	private void reconnectPendingDevices() {
		if(hasPendingDevice()){
			Logger.info("/***PushService--reConnectAndLoading******刷新广播开始*******/");
			handler.sendEmptyMessage(46);//刷新广播消息
		}
		
	}
	/**
	 * Returns true as soon as one device has status -1. An empty list gives false.
	 */
	private boolean hasPendingDevice() {
		boolean flag = false;
		for (int i = 0; i < devices.size(); i++) {
			if(devices.get(i).getDevStatus() == -1){
				flag = true;
				break;
			}
		}
		return flag;
	}

	//登录授权结果，成功后设置推送
	private void handleValidateResult(int result, String devId) {
		// A result of 0 means the device accepted the validation; other values only log. On
		// success the matching device is marked validated, and its PIR push setting is sent as
		// packet type 58, wrapped with the device id and sent over the server socket.
		if(result != 0){
			Logger.info("-----PushService-----授权失败-----------"+devId);
		}else{
			Logger.info("-----PushService----授权成功-----------"+devId);
			for (int i = 0; i < devices.size(); i++) {
				if(devices.get(i).getDevId().equals(devId)){
					devices.get(i).setDevValidate(1);
					byte[] pirData = ToolUtils.buildSimplePacket(devices.get(i).getPirPush());
					Logger.info("--setPush--pir--"+devices.get(i).getDevId()+"===="+devices.get(i).getPirPush());
					byte[] packet = ToolUtils.buildPacket(58,pirData);
					ToolUtils.sendBySocket(ToolUtils.buildDataPacket(devices.get(i).getDevId(),packet),serverSocket,this);
				}
			}
		}
	}

	//有人接近推送广播
	private void showNearbyNotification(String devId) {
		// The notify id is the device's index in the list, so a new alert for the same device
		// replaces its old one. Tapping the notification opens the app's launch activity.
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = notificationMap.get(devId);
		if(null == notification){
			notification = new Notification();
			notificationMap.put(devId, notification);
		}
		for (int i = 0; i < devices.size(); i++) {
			if(devId.equals(devices.get(i).getDevId())){
				notification.icon = R.drawable.logo;
				notification.tickerText = devices.get(i).getDevName()+"检测到有人接近!";
				notification.defaults = Notification.DEFAULT_SOUND; 	//设置默认的提示音
				notification.when = System.currentTimeMillis();//设置发送时间		
				notification.flags |= Notification.FLAG_AUTO_CANCEL;//在通知栏上得点击此通知后自动清除此通知	
				PendingIntent intent = PendingIntent.getActivity(PushService.this, 0, getPackageManager().getLaunchIntentForPackage(getPackageName()), 	
						0);
				notification.setLatestEventInfo(PushService.this, devices.get(i).getDevName(), "检测到有人接近!", intent);	
				manager.notify(i, notification);	
			}	
		}
	}
	
	//连接设备成功回调
	private void onDeviceConnected(String devId) {
		// Only one timeout is kept. Each connect cancels the previous code 34 and restarts the
		// 5-second wait, so one timer covers all devices connected close together.
		handler.removeMessages(34);
		handler.sendEmptyMessageDelayed(34, 5*1000);//设置激活超时的定时器
		for (int i = 0; i < devices.size(); i++) {
			if(devices.get(i).getDevId().equals(devId)){
				// Validate goes to -1 before the login task starts so the timeout can detect a
				// missing reply. The task waits 500 ms on its own thread before sending.
				devices.get(i).setDevValidate(-1);
				devices.get(i).setDevStatus(1);
				devices.get(i).setValidateDialog(false);//置空登录弹出框标识位
				new DelayedLoginTask(devices.get(i)).start();//设置延迟发送
			}
		}
	}
	
	//启动开启服务器消息线程
	private void startReadThread() {
		// Starts a new read thread on the current socket. setServerConnect interrupts and drops
		// any old one before calling this.
		readThread = new ServerReadThread(serverSocket,this);
		readThread.start();
	}
	
	private void registerWifiReceiver(){
		wifiReceiver = new WifiReceiver(handler);
		IntentFilter filter = new IntentFilter()    ;  
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);  
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);  
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//网络监听
        registerReceiver(wifiReceiver, filter );
      
	}
	
	private void unregisterWifiReceiver(){
		unregisterReceiver(wifiReceiver);
	}
	
	//手机连接服务器成功后，连接所有设备socket
	private void connectDevicesFromServer() {
		Logger.info("---PushService--connectdevFromServer-----");
		for (int i = 0; i < devices.size(); i++) {
			//只连接未在线的设备
			if(devices.get(i).getDevStatus()!=1){
				Logger.info("---PushService--开始连接服务器====="+ devices.get(i).getDevId());
				// Each request is one connect packet carrying the device id. The answers come back
				// as server command 3 in MsgMainServer.
				ToolUtils.sendBySocket(ToolUtils.buildConnectPacket(devices.get(i).getDevId()), serverSocket, this);
			}
		}
	}

	//设置30s一次的心跳包检查定时器
	private void postHeartBeatCheck() {
		// Removing first keeps at most one pending code 40, so each call pushes the next check a
		// full 30 seconds out.
		handler.removeMessages(40);
		handler.sendEmptyMessageDelayed(40, 30*1000); 
	}	
	//手机与服务器心跳包倒计时
	private void startHeartBeat(){
		if(null!=heartBeatTimer){
			heartBeatTimer.cancel();
		}
		heartBeatStartTime = System.currentTimeMillis();
		// millisInFuture is the current epoch time in milliseconds, so the countdown lasts decades
		// and effectively never finishes. It ticks every 10 seconds.
		heartBeatTimer = new CountDownTimer(heartBeatStartTime, 10*1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Computes the elapsed seconds since the countdown began. A tick under 5 seconds
				// in, such as one right at start or restart, is skipped. Example: a tick 10
				// seconds in gives 10 >= 5 and sends one urgent byte to probe the link.
				if((heartBeatStartTime-millisUntilFinished)/1000>=5){
					if(null!=serverSocket&&!serverSocket.isClosed()){
						Logger.debug("---PushService---sendServerHeartBeat--------sendUrgentData--------");
						try {
							serverSocket.sendUrgentData(0);
						} catch (Exception e) {//直接设置为socket为false，使其重新连接，不用在发一次设置状态了
							Logger.info("---Tool---sendUrgentData---setServerConnect---false----");
							// Type 1 tells setServerConnect that the heartbeat send failed. That
							// call closes the socket and resets connected devices.
							setServerConnect(false,serverSocket,1);
						}
					}
				}
			}
			@Override
			public void onFinish() {
			}
		};
		heartBeatTimer.start();
	}
	
	/**
	 * Restarting begins the countdown again from full length, so the next probe comes about 10
	 * seconds after a server reply instead of on the old schedule. Does nothing before
	 * startHeartBeat has run.
	 */
	private void restartHeartBeatTimer() {
		if(null!=heartBeatTimer){
			heartBeatTimer.cancel();
			heartBeatTimer.start();
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Starts the periodic pending-device check 30 seconds after creation.
		handler.sendEmptyMessageDelayed(40, 30*1000);
		DeviceListenerManager deviceManager = DeviceListenerManager.getInstance();
		deviceManager.addDevEventListener(this);
		deviceManager.addDeviceListener(this);
		registerWifiReceiver();
		// When the manager has no device list, the stored list is loaded and a fresh connect is
		// made; an empty stored list starts nothing. Otherwise the manager's socket is reused when
		// it exists, and a new connect is made when it does not.
		devices = DeviceListenerManager.getInstance().getDevices();
		if(devices == null){
			Logger.info("---非正常退出，启动PushService---");
			devices = RemoteDao.getInstance(this).queryDevices();
			if(devices == null || devices.size() == 0){//如果设备为0，则不刷新

			}else{
				resetAllDevStatus();
				connectServer();
			}
		}else{
			serverSocket = DeviceListenerManager.getInstance().getServerSocket();
			if(serverSocket == null){
				Logger.info("---PushService--mainActivity退出--serverSocket为空--");
				/*重新连接serverSocket，手机与服务器重新连接*/
				resetAllDevStatus();
				connectServer();
			}else{//mainActivitiy退出，但serverSocket不为空
				Logger.info("---PushService--mainActivity退出--serverSocket不为空--");
				//连接所有设备
				connectDevicesFromServer();
				//启动心跳包倒计时
				startHeartBeat();
			}
		}
		
	}
	
	/*重新创建serverSocket连接*/
	public void connectServer() {
		Logger.info("---PushService----creatServerSocket---");
		// Does nothing while connected. Setting retryCount to 0 marks an attempt in progress so
		// code 46 will not start a second one. The old socket reference is dropped before the
		// connect thread runs.
		if(!serverConnected){
			retryCount = 0;
			serverSocket = null;
			new ServerConnectThread().start();
		}
	}

	@Override
	public void onDestroy() {
		Logger.info("---PushService----onDestroy---");
		super.onDestroy();
		handler.removeMessages(40);
		if(null!=heartBeatTimer){
			heartBeatTimer.cancel();
		}
		if(null!=wifiReceiver){
			unregisterWifiReceiver();
		}
		// Read before teardown. When enabled, the service starts itself again after closing
		// everything.
		boolean backgroundPush = AppConfig.getInstance(this).isBackgroundPushEnabled();
		if(null!=serverSocket){
			try {
				serverSocket.close();
				serverSocket=null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(readThread!=null){
			readThread.stopReading(false);
		}
		if(backgroundPush){
			startService(new Intent(this, PushService.class));//重新启动服务
		}else{
			Logger.info("---PushService----onDestroy---停止后台推送-------");
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;//服务终止后，系统会重新启动服务
	}

	//重置设备所有状态
	public void resetDevStatus(DeviceBean device){
		// Marks one device offline and unvalidated, which makes it a target for the next
		// pending-device check and connect pass.
		Logger.info("--PushService---resetDevStatus---id==="+device.getDevId());
		device.setDevStatus(-1);
		device.setDevValidate(-1);//未验证
	}
	
	/*连接socket后，尝试登录服务器*/
	public void loginServer() {
		Logger.info("--PushService--loginServer---androidID--"+ToolUtils.getDeviceId(this));
		//android_ID(40)+type(1)
		byte[] head = ByteUtils.intToBytes(0xbb,1);
		byte[] id = ByteUtils.stringToBytes(ToolUtils.getDeviceId(this),40);
		byte[] end = ByteUtils.intToBytes(0xee,1);
		byte[] type = ByteUtils.intToBytes(0,1);//手机登录标识
		byte[] data = ByteUtils.concat(id,type);
		byte[] hLenLen = ByteUtils.intToBytes(data.length, 2);
		byte[] hLenType = ByteUtils.intToBytes(0,1);
		data = ByteUtils.concat3(ByteUtils.concat3(head,hLenType,hLenLen),data,end);
		ToolUtils.sendBySocket(data,serverSocket,this);
	}
	
	//socket连接成功，登录授权
	public void devLoginValidate(DeviceBean device ) {
		Logger.info("--PushService--devLoginValidate---id=="+device.getDevId());
		// The body is the 40-byte phone id followed by the 16-byte device password, 56 bytes in
		// all. It is sent as packet type 29 wrapped with the device id, and the reply arrives as
		// device data type 30.
		byte[] id = ByteUtils.stringToBytes(ToolUtils.getDeviceId(this),40);
		byte[] pwd = ByteUtils.stringToBytes(device.getDevPwd(),16);
		byte[] body = ByteUtils.concat(id,pwd);
		byte[] packet = ToolUtils.buildPacket(29,body);
		byte[] data = ToolUtils.buildDataPacket(device.getDevId(),packet);
		ToolUtils.sendBySocket(data,serverSocket,this);
	}
	
	
	/**
	 * Single entry point for link results. Success stores the socket, restarts the read thread,
	 * hands the socket to every device and logs in. Failure type 0 is a failed connect, 1 a failed
	 * heartbeat send, and 2 a read-thread error.
	 */
	@Override
	public void setServerConnect(boolean isSucess,Socket socket,int socketErrType) {
		Logger.debug("---PushService--setServerConnect----isSucess==="+isSucess);
		// The given socket is stored even on failure, so the cleanup below closes the socket this
		// call was handed.
		serverSocket = socket;
		if(isSucess){
			serverConnected = true;
			retryCount = -1;
			if(readThread==null){
				Logger.info("手机与服务器(socket)------首次连接成功！！");
				startReadThread();
			}else if(readThread!=null){
				Logger.info("手机与服务器(socket)=======重新连接成功！！");
				//interrupt不会直接停止一个线程，它只是给线程做了一个中断的标记
				readThread.interrupt();
				readThread = null;
				startReadThread();
				
			}
			for (int i = 0; i < devices.size(); i++) {
				devices.get(i).setServerSocket(serverSocket);
			}
			//登陆到服务器
			loginServer();
		}else{
			// A failed connect (type 0) comes while not connected; it is retried up to 5 times,
			// then retryCount goes back to -1 so that the 30-second check connects again.
			if(serverConnected || socketErrType==0){
				serverConnected = false;
				loggedIn = false;
				if(socketErrType==0){
					// Example: connectServer sets 0, five failures take it to 5 with a new connect
					// thread each, and the sixth failure sets it back to -1.
					if(retryCount!= -1&&retryCount<5){
						retryCount++;
						Logger.info("----setServerConnect-----与服务器创建Socket连接失败，重试中......");
						if(serverSocket!=null){
							try {
								serverSocket.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
							serverSocket=null;
						}
						new ServerConnectThread().start();
					}else{
						retryCount=-1;
					}
				}else if(socketErrType==1){
					Logger.info("-----setServerConnect----服务器心跳(发送数据)异常异常----");
					if(serverSocket!=null){
						try {
							serverSocket.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						serverSocket=null;
					}
					for (int i = 0; i < devices.size(); i++) {
						if(devices.get(i).getDevStatus()==1){
							resetDevStatus(devices.get(i));
						}
					}
				}else if(socketErrType==2){
					Logger.info("-----setServerConnect----服务器读线程异常----");
					for (int i = 0; i < devices.size(); i++) {
						if(devices.get(i).getDevStatus()==1){
							resetDevStatus(devices.get(i));
						}
					}
				}
			}
		}
	}
	
	/**
	 * For each matching entry, brings the pending-device check forward to 8 seconds and resets the
	 * device unless it is already offline.
	 */
	@Override
	public void devMainOffline(String devId) {
		for (int i = 0; i < devices.size(); i++) {
			DeviceBean device = devices.get(i);
			if(devId.equals(device.getDevId())){
				//延迟再去检查是否有设备没有连接上
				handler.removeMessages(40);
				handler.sendEmptyMessageDelayed(40, 8*1000);
				if(device.getDevStatus()!=-1){
					Logger.info("--PushService----devMainOffline---"+devId);
					resetDevStatus(device);
				}
			}
		}
	}
	
	/**
	 * Every change pushes the 30-second check back. Gaining mobile data drops the server link and
	 * reconnects. Losing it drops the link only when Wi-Fi is also at level 0.
	 */
	@Override
	public void mobileChange(SwitchState networkState) {
		Logger.info("----PushService-----mobileChange----------"+networkState.isEnabled()
				+",----currctWifi==="+wifiState+",serConnectSucess==="+serverConnected);
		postHeartBeatCheck();//重置心跳包检查定时器
		mobileConnected = networkState.isEnabled();
		if(null==devices||devices.size()==0){
			return;//说明在后面在重新启动mainActivity,此操作没用
		}
		if(mobileConnected){//切换到蜂窝网
			resetAllDevStatus();
			connectServer();
		}else if(!mobileConnected&&wifiState==0){//蜂窝网、wifi全部断开
			resetAllDevStatus();
		}
	}
	
	/**
	 * Compares the new level with the one stored in wifiState and always records the new level.
	 * Only two transitions act: connected to disconnected resets everything, and connecting to
	 * connected resets and sends code 46 after 1 second.
	 */
	@Override
	public void wifiChange(SwitchState networkState) {
		postHeartBeatCheck();//重置心跳包检查定时器
		if(null==devices||devices.size()==0){
			return;//说明在后面在重新启动mainActivity,此操作没用
		}
		
		switch (wifiState) {
			case -1://默认wifi状态 
				wifiState = networkState.getLevel();//默认-1 
				if(networkState.getLevel()==1){
					Logger.debug("/**********-1--- > WiFi开启*******/");
				}
				break;
			case 0:// WIFI断开状态
				wifiState = networkState.getLevel();//0
				if(networkState.getLevel()==2){
					Logger.debug("/********WiFi关闭 --- > 开启切换中*****/");
				}
				break;
			case 1://WiFi连接状态
				wifiState = networkState.getLevel();//1 connect
				if(networkState.getLevel()==0){//connect--->disconnect
					Logger.debug("/******WiFi开启--- > WiFi关闭*******/");
					resetAllDevStatus();
				}
				break;
			case 2: //WIFI开启切换中
				wifiState = networkState.getLevel();//2 switch to connect
				if(networkState.getLevel()==1){
					Logger.debug("/*****Wif开启切换中--- > WiFi开启*****/");
					//等待wifi已经能够联网，在重新连接
					resetAllDevStatus();
					handler.sendEmptyMessageDelayed(46, 1*1000);
				}
				break;
		}
	}
	
	/**
	 * 蜂窝网、wifi断开
	 */
	public void resetAllDevStatus(){
		Logger.info("--PushService----resetDevStatus------");
		// Cancels the periodic check, clears both link flags and sets retryCount to -1 so code 46
		// can start a new connect. Every device then goes back to offline and unvalidated.
		handler.removeMessages(40);
		serverConnected = false;
		loggedIn = false;
		retryCount = -1;
		//关闭serverSocket
		if(serverSocket != null){
			try {
				// A socket that is already closed is skipped here, and its reference is kept.
				if(!serverSocket.isClosed()){
					Logger.info("------resetAllDevStatus---断开服务器连接---");
					serverSocket.close();
					serverSocket  =null;
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		
		}
		for (int i = 0; i < devices.size(); i++) {
			resetDevStatus(devices.get(i));
		}
		//停止广播
		if(heartbeatThread!=null){
			heartbeatThread.setRunning(false);
			heartbeatThread = null;
		}
	}
	
	@Override
	public void retReadDevInformation(String devId,DataChunk ret) {
		ToolUtils.handleDeviceResponse(devId, handler, this,ret);
	}

	/**
	 * Handles only data types 30 (validation reply) and 95 (power warning). The reply state goes
	 * to the handler as code 37 with the device id, so validation finishes on the handler thread.
	 */
	@Override
	public void MsgMainDevData(DataChunk ret,String devId) {
		if (ret != null) {
			int type = ret.getType();
			byte[] data = ret.getData();
			for (int i = 0; i < devices.size(); i++) {
				if(devId.equals(devices.get(i).getDevId())){
					switch (type) {
						case 30://手机登陆授权回复
							Logger.debug("---PushService-MsgWanRecycleMach---手机登陆授权回复-----"+devId);
							int state  = ByteUtils.bytesToInt(data);  
							Message msg = handler.obtainMessage(37, state,-1,devId);
							handler.sendMessage(msg);
							break;
						case 95://功率警告
							Logger.debug("--MsgWanRecycleMach-----功率警告-----"+devId);
							NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
							if(null == alertNotification){
								alertNotification = new Notification();
							}
							// One Notification object is reused for every power warning. Its
							// notify id is the device index, the same id space the nearby alert
							// uses.
							for (int k = 0; k < devices.size(); k++) {
								if(devId.equals(devices.get(k).getDevId())){
									alertNotification.icon = R.drawable.logo;
									alertNotification .tickerText = devices.get(k).getDevName()+"功率警告!";
									alertNotification .when = System.currentTimeMillis();//设置发送时间		
									alertNotification.defaults = Notification.DEFAULT_SOUND; 	//设置默认的提示音
									alertNotification.flags |= Notification.FLAG_AUTO_CANCEL;//在通知栏上得点击此通知后自动清除此通知	
									PendingIntent intent = PendingIntent.getActivity(PushService.this, 0, new Intent(PushService.this, MainActivity.class), 	
											0);
									alertNotification .setLatestEventInfo(PushService.this, devices.get(k).getDevName(), "功率超限，已自动断电!", intent);	
									manager.notify(k, alertNotification );	
								}	
							}
							break;
					}
				}
			}
		}
	}

	/**
	 * Server command 1 answers the login, 3 answers a device connect, 6 with result 1 restarts the
	 * heartbeat timer, and 9 reports a device offline.
	 */
	@Override
	public void MsgMainServer(ServerMessage serMsg) {
		if(null!=serMsg){
			switch (serMsg.getCmd()) {
				case 3://通过服务器连接设备
					boolean sucess = serMsg.getResult()==1;
					String devId = serMsg.getDevId();
					if(sucess){
						Logger.debug("**通过服务器连接设备--id=="+devId+"--在线");
						setHeartTime(devId);
						onDeviceConnected(devId);
					}else if(serMsg.getResult()==0){
						Logger.info("**通过服务器连接设备--id=="+devId+"--离线");
					}
					break;
				case 1://登录服务器回复
					boolean suc = serMsg.getResult()==1;
					if(suc){
						// A successful login clears the login retry count, starts the heartbeat
						// through code 30, and requests every device that is not connected.
						loginRetryCount = 0;
						loggedIn = true;
						Logger.debug("app登录到服务器成功！！！");
						handler.sendEmptyMessage(30);
						connectDevicesFromServer();
					}else{
						//服务器断线重连登陆失败不用发送UDPSEARCH_SERVER_MSG消息唤醒连接
						if(serMsg.getResult()==0){
							Logger.debug("服务器重连登陆失败，重新登陆！");
							loggedIn = false;
							// A refused login (result 0) is retried at most 5 times in a row; a
							// success resets the count.
							if(loginRetryCount<5){
								loginRetryCount++;
								loginServer();
							}
						}
					}
					break;
				case 6:
					boolean ret = serMsg.getResult()==1;
					String dev = serMsg.getDevId();
					if(ret){//重置心跳包定时器
						restartHeartBeatTimer();
					}
					break;
				case 9://服务器通知离线
					restartHeartBeatTimer();//重置心跳包定时器
					// devId reuses the variable declared in case 3, because all switch cases share
					// one scope.
					devId = serMsg.getDevId();
					for (int i = 0; i < devices.size(); i++) {
						if(devId.equals(devices.get(i).getDevId())){
							Logger.debug("----服务器通知离线------"+devId);
							devMainOffline(devId);
						}
					}
					break;
			}
		}
	}
	
	@Override
	public void setHeartTime(String devId) {
		// An empty or null id is ignored. Each match records the time and pushes the next
		// heartbeat probe back.
		if(!TextUtils.isEmpty(devId)){
			for (int i = 0; i < devices.size(); i++) {
				if(devId.equals(devices.get(i).getDevId())){
					devices.get(i).setHeartTime(System.currentTimeMillis());
					restartHeartBeatTimer();
				}
			}
		}
	}
			
	@Override
	public void devReadOffLine(String devId) {
		//不处理
	}


	@Override
	public void devReadOnline(String devId) {
		//不处理
	}

	@Override
	public void devConnectLAN(DeviceBean device) {
				
	}
	/**
	 * Counts consecutive refused logins and is reset to 0 on a successful login.
	 */
	private int loginRetryCount = 0;
	
	/**
	 * Sends device validation off the handler thread after a 500 ms pause. An interrupt during the
	 * pause skips the send.
	 */
	public class DelayedLoginTask extends Thread{
		private DeviceBean device;
		public DelayedLoginTask(DeviceBean device) {
			this.device = device;
		}
		@Override
		public void run() {
			try {
				Thread.sleep(500);
				devLoginValidate(device);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
