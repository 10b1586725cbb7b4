/*
 * Bound service that owns LAN connections to devices and relays network changes to the listeners
 * held by DeviceListenerManager. Connect threads and the WifiReceiver post messages to one
 * Handler, so all handling below runs on the thread that created the service. A successful LAN
 * connection gets one DevMsgReadThread per device id, kept in devThreads until stopDevReadThread
 * or onDestroy clears its running flag. Wi-Fi state is folded into netState's level and mobile
 * state into its enabled flag, and that one shared netState object is passed to every listener
 * callback.
 */
package com.solmerix.controller.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.DevMsgReadThread;
import unnamed.DeviceBean;
import unnamed.DeviceConnectThread;
import unnamed.DeviceListenerManager;
import unnamed.Logger;
import unnamed.SwitchState;
import unnamed.ToolUtils;
import unnamed.WifiReceiver;

/**
 * 
 * 后台服务 管理设备连接
 *
 */

public class SolmerixDevService extends Service  {

	/** Handler 消息类型 **/
	private static final int DEVICE_CONNECT_LAN_SUCCESS = 290;
	private static final int DEVICE_UDP_SEARCH_RESULT = 291;
	private static final int WIFI_BROADCAST_NETWORK_STATE = 292;
	private static final int WIFI_BROADCAST_SWITCH_STATE = 293;
	private static final int MOBILE_NET_STATE = 294;

	/** 移动网络连接状态 **/
	private static final int TYPE_MOBILE_DISCONNECT = 0;
	private static final int TYPE_MOBILE_CONNECT = 1;

	private WifiReceiver wifiReceiver ;
	/**
	 * Maps device id to its read thread. A stopped device keeps its key with a null value, so its
	 * next successful connection creates a fresh thread.
	 */
	private  Map<String,Thread> devThreads = new HashMap<String ,Thread>();

	private SwitchState netState = new SwitchState();
	
	private  Handler handler =  new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {			
			case DEVICE_CONNECT_LAN_SUCCESS:
				DeviceBean bean = (DeviceBean) msg.obj;
				// Status is reset to 0 on every successful connection, whether or not a read
				// thread already exists.
				bean.setDevStatus(0);
				DevMsgReadThread readThread = (DevMsgReadThread) devThreads.get(bean.getDevId());
				// An existing reader for this id is reused. Only a missing or cleared entry starts
				// a new thread on the socket stored in the bean.
				if(null==readThread)
				{
				Logger.info("----"+bean.getDevId()+"----局域网连接设备socket成功！！");
				if(bean!=null){
					String  devId =bean.getDevId();
					Socket  socket = bean.getSocket();			
					readThread = new DevMsgReadThread(devId, socket, SolmerixDevService.this);
					devThreads.put(bean.getDevId(),readThread);
					readThread.start();
				}
				}
				
				// The main listener is optional, so the connection is kept even when no one is
				// notified.
				if(null!=DeviceListenerManager.getInstance().getMainDevListener()){
					DeviceListenerManager.getInstance().getMainDevListener().devConnectLAN(bean);
				}			
				break;
			case DEVICE_UDP_SEARCH_RESULT:
				DeviceBean udpBean = (DeviceBean) msg.obj;
				DeviceListenerManager.getInstance().getNetworkEventListener().udpResult(udpBean);
				break;
				
			case WIFI_BROADCAST_NETWORK_STATE:
				NetworkInfo netInfo = (NetworkInfo) msg.obj;
				// DISCONNECTED maps to level 0, CONNECTED to 1 and CONNECTING to 2. Any other
				// state keeps the previous level, but the MAC is still saved and the listener is
				// still told.
				if (netInfo.getState().equals(NetworkInfo.State.DISCONNECTED)) {
					Logger.verbose("--SolmerixDevService---wifi网络连接断开");
					netState.setLevel(0);
				} else if (netInfo.getState().equals(
						NetworkInfo.State.CONNECTED)) {
					WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					Logger.verbose("---SolmerixDevService---wifi网络连接 " + wifiInfo.getSSID());
						netState.setLevel(1);

				} else if (netInfo.getState().equals(
						NetworkInfo.State.CONNECTING)) {
						netState.setLevel(2);
						Logger.verbose("---SolmerixDevService--wifi网络连接中。。。");
				}
				ToolUtils.saveMacAddress(SolmerixDevService.this);	
				if(null!=DeviceListenerManager.getInstance().getMainDevListener()){
					DeviceListenerManager.getInstance().getMainDevListener().wifiChange(netState);
				}
				break;
			case WIFI_BROADCAST_SWITCH_STATE:
				// The message carries the WifiManager state as a boxed Integer, and only the
				// disabled and enabled values are acted on.
				int wifiState = (Integer)msg.obj;
				if(wifiState==WifiManager.WIFI_STATE_DISABLED)
				{
					Logger.debug("系统关闭cwifi");
				}else if(wifiState ==WifiManager.WIFI_STATE_ENABLED)
				{
					Logger.debug("系统开启wifi");
					ToolUtils.saveMacAddress(SolmerixDevService.this);
				}
				break;
			
			case MOBILE_NET_STATE:				
				ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);		        
			    NetworkInfo mobNetInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			    // Devices with no mobile network return here without notifying anyone.
			    if(mobNetInfo==null) return;
			    if(mobNetInfo.isConnected()){			    	
			    	// Listeners hear only transitions. Because mobileNetState starts at -1, the
			    	// first report in either direction fires: -1 to connected notifies, and a
			    	// repeated connected report is ignored.
			    	if(mobileNetState != TYPE_MOBILE_CONNECT)
			    	{
			    		Logger.debug("mobNetInfo connect network-"+mobNetInfo.isConnected());
			    		mobileNetState=TYPE_MOBILE_CONNECT;	
			    		netState.setEnabled(true);
			    		if(null!=DeviceListenerManager.getInstance().getMainDevListener()){
			    			DeviceListenerManager.getInstance().getMainDevListener().mobileChange(netState);
			    		}
			    	}		    	
			    }else{
			    	if(mobileNetState !=TYPE_MOBILE_DISCONNECT)
			    	{
			    		Logger.debug("mobNetInfo unconnect network-"+mobNetInfo.isConnected());
			    		mobileNetState=TYPE_MOBILE_DISCONNECT;
			    		netState.setEnabled(false);
			    		if(null!=DeviceListenerManager.getInstance().getMainDevListener()){
			    			DeviceListenerManager.getInstance().getMainDevListener().mobileChange(netState);
			    		}
			    	}
			    }
				break;	
				
			}
		}
		
		
	};
	/**
	 * A value of -1 matches neither mobile constant, so it marks the state as not yet known.
	 */
	private int mobileNetState = -1;
	
	
	
	
	/**注册Wifi监听广播**/
	private void registerWifiReceiver() {
		wifiReceiver = new WifiReceiver(handler);
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered in onCreate and unregistered in onDestroy. The pairing matters because
		// unregistering a receiver that was never registered throws.
		registerReceiver(wifiReceiver, filter);
	}
	
	/**注销Wifi监听广播**/
	private void unregisterWifiReceiver() {
		unregisterReceiver(wifiReceiver);
	}
	
	/**执行局域网连接**/
	public void startDevSearch(DeviceBean deviceBean) {
		// Each call starts a separate connect thread on the configured device port, with no check
		// for one already running for the same device.
		DeviceConnectThread devTread = new DeviceConnectThread(deviceBean,handler,AppConfig.devicePort);
		devTread.start();
	}
	
	/**停止设备消息读取线程**/
	public void stopDevReadThread(DeviceBean deviceBean) {
		DevMsgReadThread devTread = (DevMsgReadThread) devThreads.get(deviceBean.getDevId());
		if(devTread!=null)
		{
			Logger.info("---SolmerixDevService---stopDevReadThread-------"+deviceBean.getDevId());
			// Stopping only clears a flag and does not join the thread, so it may still be running
			// when this returns.
			devTread.setRunning(false);
		}
		// The id is kept with a null value instead of being removed, which the connect-success
		// path treats the same as absent.
		devThreads.put(deviceBean.getDevId(),null);
	}
	private ServiceBinder binder=null;
	public class ServiceBinder extends Binder {		
		public SolmerixDevService getService() {
			return SolmerixDevService.this;
		}		
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The binder is created on the first bind, and the same instance is returned for every
		// later bind.
		if (binder == null)
			binder = new ServiceBinder();
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		registerWifiReceiver();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterWifiReceiver();
		// Null entries left by stopDevReadThread are skipped. The map itself is not cleared.
		for (Thread t : devThreads.values()) {
			if (t != null) {
				((DevMsgReadThread) t).setRunning(false);
			}
		}
	}

}
