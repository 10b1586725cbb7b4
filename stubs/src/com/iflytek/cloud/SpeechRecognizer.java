// Stand-in for the iFlytek speech SDK's SpeechRecognizer: keeps the parameters it is given, records nothing.
package com.iflytek.cloud;

import java.util.HashMap;

import android.content.Context;

public class SpeechRecognizer {

	private final HashMap<String, String> parameters = new HashMap<String, String>();

	public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
		return new SpeechRecognizer();
	}

	public boolean setParameter(String key, String value) {
		if (value == null) {
			parameters.remove(key);
		} else {
			parameters.put(key, value);
		}
		return true;
	}
}
