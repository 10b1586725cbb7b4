/*
 * When the process starts, this application subclass logs, runs AppStarter, then initializes the
 * speech SDK with an app id string.
 */
package com.solmerix.controller.ui;

import android.app.Application;

import com.iflytek.cloud.SpeechUtility;

import unnamed.AppStarter;
import unnamed.Logger;

public class SolmeRixApplication extends Application{

	@Override
	public void onCreate() {
		Logger.info("--------SolmeRixApplication------onCreate-------");
		AppStarter.getInstance(this).start();
		SpeechUtility.createUtility(SolmeRixApplication.this, "appid=YOUR_APP_ID");
	}
}
