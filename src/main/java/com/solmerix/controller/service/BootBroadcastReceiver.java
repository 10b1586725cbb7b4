/*
 * On boot completion, turns background push on in the app settings and starts PushService only
 * when the locally stored device list holds at least one device; otherwise it only logs.
 */
package com.solmerix.controller.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.DeviceBean;
import unnamed.Logger;
import unnamed.RemoteDao;

/**
 * app开机自动启动服务
 * 
 */
public class BootBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			Logger.info("----BootBroadcastReceiver---onReceive---");

			AppConfig.getInstance(context).setBackgroundPushEnabled(true);
			ArrayList<DeviceBean> deviceBeans = RemoteDao.getInstance(context).queryDevices();
			// A null list and an empty list both skip the service start, so an install with no
			// saved devices runs no push service after a reboot.
			if (null != deviceBeans && deviceBeans.size() != 0) {

				Intent service = new Intent(context, PushService.class);
				service.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startService(service);
			} else {
				Logger.info("----BootBroadcastReceiver---本地无设备，不启动PushService---");
			}

		}
	}

}
