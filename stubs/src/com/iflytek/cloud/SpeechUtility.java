// Stand-in for the iFlytek speech SDK's SpeechUtility (com.iflytek.cloud, not served): set-up is a no-op.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	private static SpeechUtility utility;

	public static synchronized SpeechUtility createUtility(Context context, String params) {
		if (utility == null) {
			utility = new SpeechUtility();
		}
		return utility;
	}
}
