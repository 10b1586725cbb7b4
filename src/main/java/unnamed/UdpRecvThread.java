/*
 * Each reply is parsed by ToolUtils.parseDeviceBroadcast with the sender's address and passed to
 * the network event listener's udpResult. The finally block closes the socket whatever ends the
 * loop.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Receives device replies until the socket is closed, no reply comes for 500 ms or a reply fails
 * to parse; then closes the socket.
 */
public class UdpRecvThread extends Thread
{
    private DatagramSocket socket = null;

    public UdpRecvThread(DatagramSocket socket, Context context)
    {
        this.socket = socket;
    }

    @Override
    public void run()
    {
        try
        {
            // The timeout is set once and applies to each receive separately, so the 500 ms counts
            // from the latest wait, not from the thread's start.
            socket.setSoTimeout(500);
            while (socket != null && !socket.isClosed())
            {
                socket.setBroadcast(true);
                int buffer_size = 512;
                // A fresh 512-byte buffer is used for each reply. Longer datagrams are cut off,
                // and the parser gets the whole buffer, including unused bytes.
                byte[] data = new byte[buffer_size];
                DatagramPacket recvPacket = new DatagramPacket(data, data.length);
                socket.receive(recvPacket);
                DeviceBean deviceBean = ToolUtils.parseDeviceBroadcast(recvPacket.getAddress().getHostAddress(), recvPacket.getData());
                if(deviceBean == null) return ;
                DeviceListenerManager.getInstance().getNetworkEventListener().udpResult(deviceBean);
            }
            Logger.info("UdpRecvThread udpSocket is null finish thread");
        } catch (SocketTimeoutException e)
        {
            Logger.info("UdpRecvThread no reply for 500 ms, finish thread");
        } catch (SocketException e)
        {
            e.printStackTrace();
        } catch (UnknownHostException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        } finally
        {
            // If this socket is shared with UdpSearchThread, closing it here also ends that
            // thread's send loop, which stops on a closed socket.
            socket.close();
        }
    }

}
