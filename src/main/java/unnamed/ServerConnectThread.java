/*
 * Opens the TCP connection to AppConfig.serverHost on AppConfig.serverPort. The connect timeout is
 * 5 seconds and keep-alive is turned on. On success the socket is registered with
 * DeviceListenerManager and setServerConnect(true, socket, 0) is reported. On any exception the
 * socket is closed and setServerConnect(false, socket, 0) is reported. Because socket is never
 * reset to null, a second run of the same object does nothing.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class ServerConnectThread extends Thread {
    private String serverhost = AppConfig.serverHost;
    private final int SERV_TCP_PORT = AppConfig.serverPort;
    private Socket socket = null;

    @Override
    public void run() {
        if (socket == null) {
            try {
                // The host name is resolved to a numeric address first; a resolution failure lands
                // in the same catch as a failed connect.
                InetSocketAddress localAdd = new InetSocketAddress(InetAddress.getByName(serverhost).getHostAddress(), SERV_TCP_PORT);
                socket = new Socket();
                socket.connect(localAdd, 5000);
                socket.setKeepAlive(true);
                DeviceListenerManager.getInstance().setServerSocket(socket);
                DeviceListenerManager.getInstance().getMainDevListener().setServerConnect(true, socket, 0);
                return;

            } catch (Exception e) {
                if (socket != null) {
                    try {
                        socket.close();

                    } catch (IOException e1) {

                        e1.printStackTrace();
                    }
                }
                e.printStackTrace();
                DeviceListenerManager.getInstance().getMainDevListener().setServerConnect(false, socket, 0);
            }
        }
    }
}
