package unnamed;

import android.content.Context;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * Receives device replies until the socket is closed or a reply fails to parse.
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
        // Any failure, including the socket being closed during receive, ends the thread after
        // logging.
        try
        {
            while (socket != null && !socket.isClosed())
            {
                socket.setBroadcast(true);
                int buffer_size = 512;
                // Datagrams longer than 512 bytes are cut to fit this buffer.
                byte[] data = new byte[buffer_size];
                DatagramPacket recvPacket = new DatagramPacket(data, data.length);
                socket.receive(recvPacket);
                DeviceBean deviceBean = ToolUtils.parseDeviceBroadcast(recvPacket.getAddress().getHostAddress(), recvPacket.getData());
                // A null parse ends the thread, not just this packet.
                if(deviceBean == null) return ;
                DeviceListenerManager.getInstance().getNetworkEventListener().udpResult(deviceBean);
            }
            Logger.info("UdpRecvThread udpSocket is null finish thread");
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
        }
    }

}
