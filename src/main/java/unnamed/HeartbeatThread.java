package unnamed;

import android.content.Context;

import com.solmerix.controller.ui.MainActivity;

public class HeartbeatThread extends Thread {
    private Context context;
    private boolean running = true;

    public HeartbeatThread(Context context) {
        this.context = context;
    }

	/**
	 * The interrupt cuts short the 5 s sleep, so a false value is seen at the next loop check.
	 */
	public void setRunning(boolean running) {
		this.running = running;
		interrupt();
	}

	@Override
	public void run() {
		while (running) {
			for (int i = 0; i < MainActivity.mDeviceBeans.size(); i++) {
				DeviceBean devicebean = MainActivity.mDeviceBeans.get(i);
				// A null entry ends the whole thread, not just the current pass.
				if (devicebean == null) {
					return;
				}
				// Devices with status -1 are neither pinged nor timed out.
				if (devicebean.getDevStatus() == -1) {
					continue;
				}
				long heart_elapsed = System.currentTimeMillis()
						- devicebean.getHeartTime();

				// The timeout depends on status: 22 s for status 0 and 33 s for status 1. Between
				// 4 s and that limit, packet 87 is sent. Under 4 s nothing is done.
				if ((devicebean.getDevStatus() == 0 && heart_elapsed > 22000L)
						|| (devicebean.getDevStatus() == 1 && heart_elapsed > 33000L)) {
					Logger.debug("----DevHeartBeatThread--devOffline====="
							+ devicebean.getDevId());
					DeviceListenerManager.getInstance().getMainDevListener()
							.devMainOffline(devicebean.getDevId());
				} else if (heart_elapsed >= 4000L
						&& ((devicebean.getDevStatus() == 0 && heart_elapsed <= 22000L) || (devicebean
								.getDevStatus() == 1 && heart_elapsed <= 33000L))) {

					byte[] sendData = ToolUtils.buildPacket(87, null);
					ToolUtils.sendToDevice(sendData, devicebean, context);

				}

			}
			try {
				// 延时5秒钟
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
