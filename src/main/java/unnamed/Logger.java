package unnamed;

import android.util.Log;

/**
 * The app's log: static calls with a message, or a tag and a message, written through android.util.Log.
 */
public class Logger {

	private static final String TAG = "Solmerix";

	private static String text(Object msg) {
		return String.valueOf(msg);
	}

	public static void verbose(Object msg) {
		Log.v(TAG, text(msg));
	}

	public static void debug(Object msg) {
		Log.d(TAG, text(msg));
	}

	public static void debug(String tag, Object msg) {
		Log.d(tag, text(msg));
	}

	public static void info(Object msg) {
		Log.i(TAG, text(msg));
	}

	public static void info(String tag, Object msg) {
		Log.i(tag, text(msg));
	}

	public static void warn(Object msg) {
		Log.w(TAG, text(msg));
	}

	public static void error(Object msg) {
		Log.e(TAG, text(msg));
	}
}
