package unnamed;

import android.content.Context;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * 发现线程
 */
public class DiscoverThread extends Thread {
	private DatagramSocket socket;
	private volatile boolean running = false;
	private Context context;
	public DiscoverThread(boolean run, DatagramSocket s, Context context) {
		this.socket = s;
		this.running = run;
		this.context = context;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	@Override
	public void run() {
		DatagramPacket sendPacket = null;
		byte[] sendBuf = ByteUtils.stringToBytes("mm1", 3);

		String ip = ToolUtils.toBroadcastAddress(ToolUtils.getWifiIpAddress(context));
		// If this setup fails, sendPacket stays null and the thread ends without sending.
		try {
			socket.setBroadcast(true);
			sendPacket = new DatagramPacket(sendBuf, sendBuf.length,
					InetAddress.getByName(AppConfig.configHost != null ? AppConfig.configHost : ip), AppConfig.configPort);
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
		} catch (SocketException e1) {
			e1.printStackTrace();
		}

		if (sendPacket == null) {
			return;
		}
		while (running) {
			try {
				socket.send(sendPacket);
				// A packet goes out every 10 ms. setRunning does not interrupt, so a stop takes
				// effect at the next loop check.
				Thread.sleep(10);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
