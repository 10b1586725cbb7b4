package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

/**
 * Posts network changes to the service's handler: 292 Wi-Fi connection state (NetworkInfo),
 * 293 Wi-Fi switched on/off (Integer state), 294 connectivity change (mobile network).
 */
public class WifiReceiver extends BroadcastReceiver {
	private Handler handler;

	public WifiReceiver(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
			NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (info != null) {
				handler.obtainMessage(292, info).sendToTarget();
			}
		} else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
			int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
			handler.obtainMessage(293, state).sendToTarget();
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			handler.sendEmptyMessage(294);
		}
	}
}
