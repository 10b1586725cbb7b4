/*
 * Reads framed messages from an already connected server socket on its own thread. readLoop fills
 * a 4096-byte buffer one field at a time, checking the start byte and the source code 0 to 12. It
 * then reads a two-byte length, the payload and the end byte. The whole frame goes to
 * ToolUtils.parseServerData and the parsed message is dispatched. A wrong start, source or end
 * byte drops the data and resyncs. End of stream or an IOException goes to onReadFailed, which
 * closes the socket and reports the lost link.
 */
package unnamed;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public class ServerReadThread extends Thread
{
    private Context  context = null;
    private Socket socket = null;
    /**
     * Volatile, so a stopReading call from another thread is seen when the loop next checks it.
     */
    private volatile boolean running = true;
    /**
     * Passed to setServerConnect when reading fails; ServerConnectThread reports 0 instead.
     */
    private int serverType = 2;

    public ServerReadThread(Socket socket, Context context)
    {
        this.socket = socket;
        this.context = context;
    }

    /**
     * With isQuit false this clears running; in every case it interrupts the thread.
     */
    public void stopReading(boolean isQuit)
    {
        if(!isQuit)
        running = isQuit;
        interrupt();
    }

    // frame layout: 0xBB, source code, 2-byte length, payload, 0xEE
    private void readLoop(Socket socket)
    {
        InputStream is        = null;
        try
        {
            is = socket.getInputStream();
            BufferedInputStream buff = new BufferedInputStream(is);
            // The buffer holds one frame starting at index 0, and offset is the next free slot.
            // After each frame or rejected frame, both are reset and a fresh buffer is allocated.
            byte[] data = new byte[4096];
            int temp = 0;
            int offset = 0;
            byte[] temp_data = null;
            ServerMessage msg = null;

            while(running)
            {
                temp = buff.read(data, offset, 1);
                // End of stream here is handled as a lost connection: -2 closes the socket and reports it.
                if(temp == -1 || temp == 0)
                {
                    onReadFailed(-2);
                    return;
                }
                if (temp == 1)
                {
                    temp_data = ByteUtils.copyRange(data, offset, 1);
                    // A byte other than 0xBB does not advance offset, so the next byte overwrites
                    // the same slot. This is how the reader skips junk until a start byte appears.
                    if (ByteUtils.bytesToInt(temp_data) != 0xBB)
                    {
                        Logger.info("----ServerReadThread--startFlag---error-----");
                        continue;
                    }
                    offset++;
                    temp = buff.read(data, offset, 1);
                    if(temp == -1 || temp == 0)
                    {
                        onReadFailed(-2);
                        return;
                    }
                    if (temp == 1)
                    {
                        temp_data = ByteUtils.copyRange(data, offset, 1);
                        int recSrcCode = ByteUtils.bytesToInt(temp_data);
                        // A source code outside 0 to 12 drops the frame; the reset offset makes
                        // the loop hunt for a new start byte.
                        if (recSrcCode >= 0 && recSrcCode <= 12)
                        {
                            offset++;
                            temp = buff.read(data, offset, 2);
                            // A read may return only one of the two length bytes; the second is
                            // then read on its own, and temp becomes 2 on success or -1.
                            if (temp == 1)
                            {
                                temp = buff.read(data, offset + 1, 1) == 1 ? 2 : -1;
                            }
                            if(temp == -1 || temp == 0)
                            {
                                onReadFailed(-2);
                                return;
                            }
                            if (temp == 2)
                            {
                                temp_data = ByteUtils.copyRange(data, offset, 2);
                                // ByteUtils.bytesToInt combines the two length bytes; the result counts
                                // payload bytes only.
                                int msg_len = ByteUtils.bytesToInt(temp_data);
                                offset += 2;
                                // The bound keeps the frame inside the 4096-byte buffer. The
                                // largest length accepted is 3071, giving 1 + 1 + 2 + 3071 + 1 =
                                // 3076 bytes.
                                if (msg_len > 0 && msg_len < 0x0C00)
                                {
                                    temp = buff.read(data, offset, msg_len);
                                    if(temp == -1)
                                    {
                                        onReadFailed(-2);
                                        return;
                                    }
                                    // Short reads repeat until all payload bytes are in. For
                                    // example, a length of 100 with a first read of 60 reads 40
                                    // more, starting 60 bytes further on.
                                    if (temp > 0 && temp < msg_len)
                                    {
                                        int read_len = msg_len - temp;
                                        offset = offset + temp;
                                        while (read_len > 0)
                                        {
                                            temp = buff.read(data, offset, read_len);
                                            if(temp == -1)
                                            {
                                                onReadFailed(-2);
                                                return;
                                            }
                                            read_len = read_len - temp;
                                            offset = offset + temp;
                                        }
                                    } else if (temp == msg_len)
                                    {
                                        offset = offset + msg_len;
                                    }
                                }
                                else if (msg_len >= 0x0C00 || msg_len < 0){
                                    offset = 0;
                                    data = new byte[4096];
                                    continue;
                                }
                                temp = buff.read(data, offset, 1);
                                if(temp == -1 || temp == 0)
                                {
                                    onReadFailed(-2);
                                    return;
                                }
                                if (temp == 1)
                                {
                                    temp_data = ByteUtils.copyRange(data, offset, 1);
                                    if (ByteUtils.bytesToInt(temp_data) != 0xEE)
                                    {
                                        Logger.info("----ServerReadThread--endFlag---error-----");
                                        offset = 0;
                                        data = new byte[4096];
                                        continue;
                                    }
                                    offset++;
                                    // The parser receives the whole frame, start and end bytes
                                    // included.
                                    msg = ToolUtils.parseServerData(ByteUtils.copyRange(data, 0, offset));
                                    // Source code 7 goes to ToolUtils.handleDeviceData with the context; every other
                                    // code goes to the main server listener as parsed, null
                                    // included.
                                    if(recSrcCode == 7)
                                    {
                                        if(msg != null)
                                        {
                                            ToolUtils.handleDeviceData(msg.getDevId(), msg.getContent(), context);
                                        }
                                    }
                                    else
                                    {
                                        DeviceListenerManager.getInstance().getMainDevListener().MsgMainServer(msg);
                                    }
                                    offset = 0;
                                    data = new byte[4096];
                                }
                            }
                        } else
                        {
                            offset = 0;
                            data = new byte[4096];
                        }
                    }
                }
            }

        } catch (IOException e)
        {
            e.printStackTrace();
            onReadFailed(-2);
        }
    }

    /**
     * Acts only for -2, which every caller passes. It closes and clears the socket before
     * reporting, and readLoop returns after the call, so the thread ends.
     */
    private void onReadFailed(int retVal)
    {
        Logger.info("----ServerReadThread---retServerConnect----temp=="+retVal);
        if(retVal == -2)
        {
            try
            {
                if (socket != null)
                {
                    socket.close();
                    socket = null;
                }
            } catch (IOException e)
            {
                e.printStackTrace();
            }
            DeviceListenerManager.getInstance().getMainDevListener().setServerConnect(false, null, serverType);
        }
    }

    @Override
    public void run()
    {
        if (socket != null)
        {
            // Reading starts only on a connected, open socket; otherwise the thread ends without
            // reporting anything.
            if (true == socket.isConnected() && !socket.isClosed())
            {
                readLoop(socket);
            }
        }
    }
}
