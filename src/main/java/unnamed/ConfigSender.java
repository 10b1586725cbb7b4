package unnamed;

import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * 配置类
 */
public class ConfigSender implements Runnable {
	private String host;

	private int port;
	private byte[] data = null;

	private Handler handler = null;

	public ConfigSender(String host, int port, Handler handler, byte[] data) {
		super();
		this.host = host;
		this.port = port;
		this.handler = handler;
		this.data = data;
	}

	@Override
	public void run() {
		try {

			// A failed connect throws, and the exception is only printed, so the handler receives
			// nothing in that case.
			Socket socket = new Socket(host, port);
			try {
			if (socket != null && socket.isConnected()) {

				byte[] recevByte = new byte[512];
				OutputStream os = socket.getOutputStream();
				InputStream is = socket.getInputStream();
				os.write(data);
				os.flush();
				os.write(data);
				os.flush();
				// This is a single read into 512 bytes. The whole array goes out as the obj of
				// message 381, and any bytes the read did not fill remain zero.
				is.read(recevByte);
				handler.obtainMessage(381, recevByte).sendToTarget();
			} else {
				Logger.debug("---- Config2Socket----socet 未连接---");
			}
			} finally {
				socket.close();
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	};

}
