/*
 * Runs one multicast discovery round for devices. It takes a Wi-Fi multicast lock and joins the
 * group at AppConfig.multicastHost. Then it keeps sending "SEARCH" to AppConfig.multicastPort and
 * reads one reply after each send, passing every parsed DeviceBean to the network event listener's
 * udpResult. The round ends when the 500 ms window passes, a receive times out, a reply fails to
 * parse or an I/O error occurs. The finally block then releases the lock if it is still held and
 * closes the socket.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class MulticastSearchThread extends Thread {
    private Context context;

    public MulticastSearchThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Android filters multicast packets for apps unless a MulticastLock is held. Every release
        // below first checks isHeld, so the several exit paths never release a lock that is not
        // held.
        WifiManager.MulticastLock multicastLock = manager.createMulticastLock("sample_m1_multicast");
        multicastLock.acquire();

        InetAddress receiveAddress = null;
        try {
            receiveAddress = InetAddress.getByName(AppConfig.multicastHost);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        if (!receiveAddress.isMulticastAddress()) {
            Logger.info("请使用多播地址");
        }

        MulticastSocket multicastSocket = null;
        try {
            byte[] data;
            multicastSocket = new MulticastSocket();
            if (multicastSocket == null) {
                if (multicastLock.isHeld())
                    multicastLock.release();
                Logger.info("multicastSocket is null");
                return;
            }
            if (receiveAddress == null) {
                Logger.info("receiveAddress is null");
                if (multicastLock.isHeld())
                    multicastLock.release();
                return;
            }
            multicastSocket.joinGroup(receiveAddress);

            // A TTL of 1 keeps the search on the local subnet. Passing true to setLoopbackMode
            // asks the socket to disable loopback, so the phone should not receive its own SEARCH
            // packets.
            multicastSocket.setTimeToLive(1);
            multicastSocket.setLoopbackMode(true);
            // Each receive waits at most 500 ms.
            multicastSocket.setSoTimeout(500);
            data = "SEARCH".getBytes();
            long start = System.currentTimeMillis();
            DatagramPacket sendPacket = null;
            // receive waits at most 500 ms for a datagram; a timeout ends the search window.
            while (System.currentTimeMillis() - start <= 500) {
                sendPacket = new DatagramPacket(data, data.length, receiveAddress, AppConfig.multicastPort);
                multicastSocket.send(sendPacket);
                // A reply longer than 128 bytes is cut off by the DatagramPacket.
                int multicastBufferLength = 128;
                byte[] recvData = new byte[multicastBufferLength];
                DatagramPacket recvPacket = new DatagramPacket(recvData, recvData.length);
                if (multicastLock.isHeld()) {
                    multicastLock.release();
                }
                try {
                    multicastSocket.receive(recvPacket);
                } catch (SocketTimeoutException e) {
                    break;
                }
                // The parser gets the sender's address and the whole 128-byte buffer, including
                // any unused bytes after a shorter reply.
                DeviceBean deviceBean = ToolUtils.parseDeviceBroadcast(recvPacket.getAddress().getHostAddress(), recvPacket.getData());
                // A single reply that cannot be parsed ends the whole search rather than being
                // skipped.
                if (deviceBean == null) {
                    if (multicastLock.isHeld()) {
                        multicastLock.release();
                    }
                    return;
                }
                DeviceListenerManager.getInstance().getNetworkEventListener().udpResult(deviceBean);
                try {
                    // Pauses 20 ms after each handled reply before the next SEARCH is sent.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (multicastLock.isHeld())
                multicastLock.release();
            multicastSocket.leaveGroup(receiveAddress);
            multicastSocket.close();
        } catch (IOException e) {
            if (multicastLock.isHeld()) {
                multicastLock.release();
            }
            e.printStackTrace();
        } finally {
            if (multicastLock.isHeld()) {
                multicastLock.release();
            }
            if (multicastSocket != null) {
                multicastSocket.close();
            }
        }
    }
}
