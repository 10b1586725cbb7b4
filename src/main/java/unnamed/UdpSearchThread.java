/*
 * Sends "SEARCH" datagrams on the given socket for about 500 ms. Each pass of run rebuilds the
 * target list and sends one packet to each target, 20 ms apart. It repeats until the window passes
 * or the socket is closed. No replies are read here, so another reader such as UdpRecvThread has
 * to drain the same socket.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class UdpSearchThread extends Thread
{
    private Context context;
    private DatagramSocket socket;

    public UdpSearchThread(Context context, DatagramSocket socket)
    {
        this.context = context;
        this.socket = socket;
    }

    /**
     * Builds three targets on port 18009: the DHCP gateway, the phone's Wi-Fi address,
     * and the limited broadcast address.
     */
    public ArrayList<SearchTarget> buildSearchTargets()
    {
        ArrayList<SearchTarget> result = new ArrayList<SearchTarget>();

        String phoneIp = ToolUtils.getWifiIpAddress(context);
        // DhcpInfo.gateway is an int, and ToolUtils.intToIp turns it into dotted text.
        String gatewayIp = ToolUtils.intToIp(((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getDhcpInfo().gateway);
        result.add(new SearchTarget(gatewayIp, AppConfig.searchPort));
        result.add(new SearchTarget(phoneIp, AppConfig.searchPort));
        result.add(new SearchTarget(AppConfig.searchHost, AppConfig.searchPort));

        return result;
    }

    @Override
    public void run()
    {
        long PUBLIC_TIME_OUT = 500;
        DatagramPacket sendPacket = null;
        long start = System.currentTimeMillis();
        while (socket != null && !socket.isClosed())
        {
            if (System.currentTimeMillis() - start <= PUBLIC_TIME_OUT)
            {
                byte[] data = "SEARCH".getBytes();
                try
                {
                    socket.setBroadcast(true);
                    // Rebuilt on every pass, so the phone and gateway addresses are looked up
                    // again each time.
                    ArrayList<SearchTarget> targets = buildSearchTargets();
                    // Three targets with a 20 ms sleep after each make a pass of about 60 ms, so
                    // passes start near 0, 60, … 480 ms, about nine before the window closes.
                    for (int i = 0; i < targets.size(); i++) {
                        sendPacket = new DatagramPacket(data, data.length, InetAddress.getByName(targets.get(i).getHost()), targets.get(i).getPort());
                        socket.send(sendPacket);
                        Thread.sleep(20);
                    }
                } catch (SocketException e)
                {
                    e.printStackTrace();
                } catch (UnknownHostException e)
                {
                    e.printStackTrace();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            } else
            {
                break;
            }
        }

    }
}
