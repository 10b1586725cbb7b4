package unnamed;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/**
 * socket读取数据
 */
public class DevMsgReadThread extends Thread {
    private Context context;
    private Socket socket = null;
    private String ip = null;
    private volatile boolean running = true;
    private BufferedInputStream bufIn = null;

    public DevMsgReadThread(String ip, Socket socket, Context contxt) {
        this.ip = ip;
        this.socket = socket;
        this.context = contxt;
        Logger.info("----DevMsgReadThread----init----");
    }

    /**
     * Frame layout: a 4-byte total length (accepted only from 1 to 145), then a 4-byte command
     * length, then the command bytes. Only the command length decides how much is read.
     */
    private void readMessages(Socket socket) {
        try {
            InputStream is = socket.getInputStream();
            if (bufIn == null) {
                bufIn = new BufferedInputStream(is);
            }
            BufferedInputStream bis = bufIn;
            byte[] applyRecBuf = new byte[4096]; // 申请缓存区
            int len = 0;
            int en = 0;
            int rlen = 0;

            // 读4个字节长度
            while ((len = readFull(bis, applyRecBuf, rlen, 4)) != -1) {

                // The header is read until all 4 bytes have arrived or the stream ends.
                if (len != 4) {
                    continue;
                }
                if (len == 4) {
                    len = ByteUtils.bytesToInt(ByteUtils.copyRange(
                            applyRecBuf, rlen, 4));
                    // Leaving here does not clear running, so run() calls readMessages again on
                    // the same socket.
                    if (len > 0 && len <= 145) {// 数据包长度
                        rlen += 4;
                    } else {
                        // 数据包长度错误这时应该连接服务器socket是否断开
                        return;
                    }
                }

                // 读指令长度
                if ((len = readFull(bis, applyRecBuf, rlen, 4)) != -1) {
                    if (len != 4) {
                        continue;
                    }
                    if (len == 4) {
                        int cmdLen = ByteUtils.bytesToInt(ByteUtils.copyRange(
                                applyRecBuf, rlen, 4));
                        rlen += 4;
                        // cmdLen must be 1 to 3071 so that the 8 header bytes plus the command fit
                        // in 4096. Outside that range no command bytes are read, yet the 8 header
                        // bytes are still dispatched below.
                        if (cmdLen > 0 && cmdLen < 3072) { // 指令长度正确 读指令
                            len = bis.read(applyRecBuf, rlen, cmdLen);
                            if (len == -1) {
                                // 远程socket断开
                                running = false;
                                return;
                            }
                            // A read can return fewer than cmdLen bytes, so this loops until the
                            // rest arrives or the stream ends.
                            if (len > 0 && len < cmdLen) {
                                en = cmdLen - len;
                                rlen += len;
                                while (en > 0) {
                                    len = bis.read(applyRecBuf, rlen, en);
                                    if (len == -1) {
                                        // 远程socket断开
                                        running = false;
                                        return;
                                    }
                                    en -= len;
                                    rlen += len;
                                }
                            } else if (len == cmdLen) {
                                rlen += cmdLen;
                            }
                        }

                        // Both length fields are included in what is dispatched. Example: cmdLen 5
                        // passes 8 + 5 = 13 bytes. The next frame starts in a fresh buffer at
                        // offset 0.
                        ToolUtils.handleDeviceData(ip, ByteUtils.copyRange(
                                applyRecBuf, 0, rlen), context);
                        applyRecBuf = new byte[4096];
                        rlen = 0;
                    }
                } else {
                    // 远程socket断开
                    running = false;
                    return;
                }
            }

            if (len == -1) {
                // 远程socket断开
                running = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // After an IOException the socket is closed, and the run loop stops calling
            // readMessages.
            running = false;
            if (socket != null && !socket.isClosed()) {
                try {
                    socket.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    private static int readFull(InputStream in, byte[] buf, int off, int n) throws IOException {
        int done = 0;
        while (done < n) {
            int r = in.read(buf, off + done, n - done);
            if (r == -1) {
                return -1;
            }
            done += r;
        }
        return done;
    }

    /**
     * Only false stops the thread. Closing the socket makes a blocked read throw. Passing true
     * only interrupts.
     */
    public void setRunning(boolean running) {
        if (running == false) {
            this.running = running;
            if (socket != null) {
				try {
					socket.close();
					socket = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
        }
		interrupt();
	}

    @Override
    public void run() {
        // While the socket is null, unconnected or closed, this loop keeps checking without
        // sleeping until running is cleared.
        while (running) {
            Socket s = socket;
            if (s == null || !s.isConnected() || s.isClosed()) {
            } else {
				readMessages(s);
				Logger.debug("DevMsgReadThread---readDate(socket)");
			}
        }
    }

}
