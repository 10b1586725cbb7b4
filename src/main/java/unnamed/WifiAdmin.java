package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.List;

/**
 * Joins a Wi-Fi network for the direct setup: the plug's own open access point, and afterwards
 * the router again. The caller supplies the receiver registration and hears the outcome through
 * onConnectSuccess / onNotifyWifiConnectFailed.
 */
public abstract class WifiAdmin {

	private WifiManager wifiManager;
	private String targetSsid;
	private boolean waiting = false;

	private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (info != null && info.getState() == NetworkInfo.State.CONNECTED && waiting) {
				String ssid = wifiManager.getConnectionInfo().getSSID();
				if (ssid != null && ssid.contains(targetSsid)) {
					waiting = false;
					unregisterReceiver(this);
					onConnectSuccess();
				}
			}
		}
	};

	public WifiAdmin(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public abstract Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter);

	public abstract void unregisterReceiver(BroadcastReceiver receiver);

	public abstract void onNotifyWifiConnectFailed();

	public abstract void onConnectSuccess();

	/**
	 * Joins ssid; an empty password means an open network (the plug's access point).
	 */
	public void connect(String ssid, String password, int type) {
		Logger.info("--WifiAdmin--connect---" + ssid + "---type==" + type);
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		if (TextUtils.isEmpty(password)) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else {
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		}
		int netId = wifiManager.addNetwork(config);
		if (netId == -1 || !wifiManager.enableNetwork(netId, true)) {
			onNotifyWifiConnectFailed();
			return;
		}
		if (waiting) {
			unregisterReceiver(stateReceiver);
		}
		targetSsid = ssid;
		waiting = true;
		registerReceiver(stateReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
	}

	/**
	 * Switches back to a network the phone already knows, given by its quoted SSID.
	 */
	public boolean connect(String quotedSsid) {
		Logger.info("--WifiAdmin--connect---" + quotedSsid);
		List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
		if (configs != null) {
			for (WifiConfiguration config : configs) {
				if (quotedSsid.equals(config.SSID)) {
					return wifiManager.enableNetwork(config.networkId, true);
				}
			}
		}
		return false;
	}
}
