package unnamed;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;

public class BroadcastThread extends Thread {
	private DatagramSocket socket;
	private volatile boolean running = false;
	private ArrayList<String> ips;

	public BroadcastThread(boolean run, DatagramSocket s, ArrayList<String> ips) {
		this.socket = s;
		this.ips = ips;
		this.running = run;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	@Override
	public void run() {
		DatagramPacket sendPacket = null;
		byte[] sendBuf = "solmerix".getBytes();
		try {
			socket.setBroadcast(true);
		} catch (SocketException e1) {
			e1.printStackTrace();
		}

		while (running) {
			try {
				// Each address gets the probe on port 12000, 20 ms apart, and the list repeats
				// until running is false. A lookup or send error skips the rest of that pass.
				for (int i = 0; i < ips.size(); i++) {
					sendPacket = new DatagramPacket(sendBuf, sendBuf.length,
							InetAddress.getByName(AppConfig.configHost != null ? AppConfig.configHost : ips.get(i)), AppConfig.configPort);
					socket.send(sendPacket);
					Thread.sleep(20);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
