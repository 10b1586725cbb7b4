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

	public static void verbose(String tag, Object msg) {
		Log.v(tag, text(msg));
	}

	public static void trace(Object msg) {
		Log.v(TAG, text(msg));
	}

	public static void trace(String tag, Object msg) {
		Log.v(tag, text(msg));
	}

	public static void d(Object msg) {
		Log.d(TAG, text(msg));
	}

	public static void d(String tag, Object msg) {
		Log.d(tag, text(msg));
	}

	public static void debug(Object msg) {
		Log.d(TAG, text(msg));
	}

	public static void debug(String tag, Object msg) {
		Log.d(tag, text(msg));
	}

	public static void logDebug(Object msg) {
		Log.d(TAG, text(msg));
	}

	public static void logDebug(String tag, Object msg) {
		Log.d(tag, text(msg));
	}

	public static void log(Object msg) {
		Log.i(TAG, text(msg));
	}

	public static void log(String tag, Object msg) {
		Log.i(tag, text(msg));
	}

	public static void print(Object msg) {
		Log.i(TAG, text(msg));
	}

	public static void print(String tag, Object msg) {
		Log.i(tag, text(msg));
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

	public static void warn(String tag, Object msg) {
		Log.w(tag, text(msg));
	}

	public static void e(Object msg) {
		Log.e(TAG, text(msg));
	}

	public static void e(String tag, Object msg) {
		Log.e(tag, text(msg));
	}

	public static void error(Object msg) {
		Log.e(TAG, text(msg));
	}

	public static void error(String tag, Object msg) {
		Log.e(tag, text(msg));
	}
}
