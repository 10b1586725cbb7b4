package unnamed;

import java.util.ArrayList;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The app's settings, kept in SharedPreferences.
 */
public class AppConfig {

	private static final String PREFS_NAME = "solmerix_config";

	private static final String KEY_BACKGROUND_PUSH = "background_push";
	private static final String KEY_NOTIFY = "notify_enabled";
	private static final String KEY_SELECT_POSITION = "select_position";
	private static final String KEY_IGNORED_VERSION = "ignored_version";
	private static final String KEY_UPGRADING = "upgrading";
	private static final String KEY_MAC = "mac_address";
	private static final String KEY_LANGUAGE = "language";
	private static final String KEY_TOAST_STATE = "toast_state";
	private static final String KEY_REMOTE_ID = "remote_id_counter";
	private static final String PREFIX_GUIDE = "guide_";
	private static final String PREFIX_MAIL = "mailbox_";
	private static final String PREFIX_WIFI_PWD = "wifi_pwd_";
	private static final String PREFIX_AIR = "air_";

	private static AppConfig instance;

	private final Context context;
	private final SharedPreferences prefs;

	private AppConfig(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** One instance per application. */
	public static synchronized AppConfig getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != app) {
			instance = new AppConfig(app);
		}
		return instance;
	}

	// ---- plain values (key names of remote buttons, custom names) ----

	public void putKeyName(String key, String name) {
		prefs.edit().putString(key, name).apply();
	}

	public String getKeyName(String key) {
		return prefs.getString(key, "");
	}

	// ---- guides (shown until cleared) ----

	public boolean isGuideShown(String key) {
		return prefs.getBoolean(PREFIX_GUIDE + key, true);
	}

	public void setGuideShown(String key, boolean shown) {
		prefs.edit().putBoolean(PREFIX_GUIDE + key, shown).apply();
	}

	public void clearRemoteGuide(int remoteId) {
		prefs.edit().remove(PREFIX_GUIDE + remoteId).apply();
	}

	// ---- app state ----

	/**
	 * MainActivity sets false while it runs and true when it closes, the boot receiver sets true:
	 * PushService keeps going then.
	 */
	public void setBackgroundPushEnabled(boolean backgroundPush) {
		prefs.edit().putBoolean(KEY_BACKGROUND_PUSH, backgroundPush).apply();
	}

	public boolean isBackgroundPushEnabled() {
		return prefs.getBoolean(KEY_BACKGROUND_PUSH, false);
	}

	public void setNotifyEnabled(boolean enabled) {
		prefs.edit().putBoolean(KEY_NOTIFY, enabled).apply();
	}

	public int getSelectPosition() {
		return prefs.getInt(KEY_SELECT_POSITION, 0);
	}

	public void setSelectPosition(int position) {
		prefs.edit().putInt(KEY_SELECT_POSITION, position).apply();
	}

	/** The app version the user chose to skip. */
	public void ignoreVersion(String versionName) {
		prefs.edit().putString(KEY_IGNORED_VERSION, versionName).apply();
	}

	public String getVersionName() {
		return prefs.getString(KEY_IGNORED_VERSION, "");
	}

	public void setDownloading(boolean downloading) {
		prefs.edit().putBoolean(KEY_UPGRADING, downloading).apply();
	}

	public boolean isUpgrading() {
		return prefs.getBoolean(KEY_UPGRADING, false);
	}

	public String getMacAddress() {
		return prefs.getString(KEY_MAC, "");
	}

	public void setMacAddress(String mac) {
		prefs.edit().putString(KEY_MAC, mac).apply();
	}

	/** -1 English, 1 Mandarin, 2 Cantonese, 3 Henanese. */
	public int getLanguage() {
		return prefs.getInt(KEY_LANGUAGE, 1);
	}

	public void setLanguage(int language) {
		prefs.edit().putInt(KEY_LANGUAGE, language).apply();
	}

	/** -1 no hint shown yet, 0 month hint shown, 1 day hint shown. */
	public int getToastState() {
		return prefs.getInt(KEY_TOAST_STATE, -1);
	}

	public void saveToastState(int state) {
		prefs.edit().putInt(KEY_TOAST_STATE, state).apply();
	}

	// ---- remotes ----

	/** The highest remote id used so far. */
	public int getRemoteIdCounter() {
		return prefs.getInt(KEY_REMOTE_ID, 0);
	}

	public void markIdUsed(int id) {
		if (id > getRemoteIdCounter()) {
			prefs.edit().putInt(KEY_REMOTE_ID, id).apply();
		}
	}

	/** Air conditioner state per device and remote. */
	public void saveState(String devId, int temp, int mode, int speed, int remoteId) {
		String key = PREFIX_AIR + devId + "_" + remoteId + "_";
		prefs.edit().putInt(key + "temp", temp).putInt(key + "mode", mode).putInt(key + "speed", speed).apply();
	}

	public int getTemp(String devId, int remoteId) {
		return prefs.getInt(PREFIX_AIR + devId + "_" + remoteId + "_temp", 0);
	}

	public int getMode(String devId, int remoteId) {
		return prefs.getInt(PREFIX_AIR + devId + "_" + remoteId + "_mode", 0);
	}

	public int getSpeed(String devId, int remoteId) {
		return prefs.getInt(PREFIX_AIR + devId + "_" + remoteId + "_speed", 0);
	}

	// ---- per device / network ----

	/** The reminder mailboxes of a device, as the device reports them or as the user saves them. */
	public void saveEmailList(String devId, ArrayList<String> mailboxes) {
		prefs.edit().putString(PREFIX_MAIL + devId, TextUtils.join(",", mailboxes)).apply();
	}

	public String getMailbox(String devId) {
		return prefs.getString(PREFIX_MAIL + devId, "");
	}

	public String getPassword(String ssid) {
		return prefs.getString(PREFIX_WIFI_PWD + ssid, "");
	}

	public void savePassword(String ssid, String password) {
		prefs.edit().putString(PREFIX_WIFI_PWD + ssid, password).apply();
	}

	// ---- hosts ----

	/*
	 * The fixed hosts and ports that the code names, each with the code's value as default.
	 * Runs and tests point them at the stand-in plug on loopback (stubs/plug/plug/PlugStandIn.java).
	 */
	public static String searchHost = "255.255.255.255";
	public static int searchPort = 18009;
	public static String multicastHost = "224.0.0.195";
	public static int multicastPort = 18008;
	public static int devicePort = 20140;
	public static int deviceLogPort = 29595;
	public static String serverHost = "zn1.sample.example";
	public static int serverPort = 10003;
	public static String updateServer = "http://service.updates.example";
	public static String vendorWeb = "http://www.appvendor.example/app/M1/web/";
	public static String shopUrl = "https://shop.appvendor.example/";
	public static String snapshotServer = "https://user.vendor.example/Images/";
	/** One-key setup: null sends to the addresses the code computes (239.x multicast, Wi-Fi broadcast). */
	public static String configHost = null;
	public static int configPort = 12000;
}
