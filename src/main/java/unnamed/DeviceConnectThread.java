package unnamed;

import android.os.Handler;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class DeviceConnectThread extends Thread {
	private Socket socket;
	private DeviceBean device = null;
	private Handler handler = null;
	private int port = 0;

	public DeviceConnectThread(DeviceBean device, Handler handler, int port) {
		super();
		this.device = device;
		this.handler = handler;
		this.port = port;
	}

	@Override
	public void run() {
		// A connection is made only when the device has no socket yet. Otherwise the thread exits
		// without sending a message.
		if (device.getSocket() == null) {
			try {
				// 先解析为IP地址再连接
				InetSocketAddress socketAddress = new InetSocketAddress(
						InetAddress.getByName(device.getUdpIp())
								.getHostAddress(), port);
				socket = new Socket();
				// The connect times out after 5000 ms. On any failure the device keeps no socket
				// and message 290 is never sent.
				socket.connect(socketAddress, 5000);
				// The socket is stored before message 290 is sent, so receivers of that message
				// find it on the device.
				device.setSocket(socket);
				handler.obtainMessage(290, device)
						.sendToTarget();
			} catch (Exception e) {
				Logger.info("================Exception============="
						+ e.getMessage());

				e.printStackTrace();
			}

		}
	};

}
