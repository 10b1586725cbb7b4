package unnamed;

import android.content.Context;
import android.os.Handler;

import com.solmerix.controller.ui.MainActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

public class DevLogThread extends Thread {
    private Context context;
    private Handler handler;
    private boolean saveFailed = false;

    public DevLogThread(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Only type 1 (soft) and type 2 (kernel) set fileName. Any other value leaves it null, and new
     * File(rootPath, null) throws NullPointerException.
     */
    private String createLogFile(int type) {
        String rootPath = ToolUtils.getAppDataDir(context) + File.separator
                + "SolmerixLog" + File.separator;
        File rootDir = new File(rootPath);
        if (!rootDir.exists() || !rootDir.isDirectory()) {
            rootDir.mkdirs();
        }
        String devId_h = "";
        // IDs shorter than 8 characters are kept whole, and longer ones are cut to their first 5.
        // Example: a 7-character ID stays as is, and an 8-character ID becomes 5 characters.
        if (MainActivity.mDeviceBean.getDevId().length() < 8) {
            devId_h = MainActivity.mDeviceBean.getDevId();
        } else {
            devId_h = MainActivity.mDeviceBean.getDevId().substring(0, 5);
        }

        String fileName = null;
        if (type == 1) {
            fileName = "dev_soft_" + ToolUtils.getCurrentDate() + "_" + devId_h
                    + ".txt";
        } else if (type == 2) {
            fileName = "dev_kernel_" + ToolUtils.getCurrentDate() + "_"
                    + devId_h + ".txt";
        }

        File logFile = new File(rootPath, fileName);
        // An existing file with the same date and ID is reused. saveBytesToFile opens it without
        // append, so its earlier contents are replaced.
        if (!logFile.exists() || !logFile.isFile()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return logFile.getAbsolutePath();
    }

    /**
     * Both requests share one connection, and their order matters. The app log is requested and
     * saved as type 1 first, then the kernel log as type 2. Success (what 1, obj true) is posted
     * only after both are done.
     */
    private void fetchLogs() {
        Socket client = null;
        try {
            byte[] appLogRequest = ByteUtils.stringToBytes("app", 3);
            byte[] kernelLogRequest = ByteUtils.stringToBytes("kernel", 6);
            Logger.debug("---获取日志Ip==="+MainActivity.mDeviceBean.getUdpIp());
            client = new Socket(MainActivity.mDeviceBean.getUdpIp(), AppConfig.deviceLogPort);
            OutputStream out = client.getOutputStream();
            BufferedInputStream bis = new BufferedInputStream(
                    client.getInputStream());
            if (client != null && appLogRequest != null) {
                out.write(appLogRequest);
                out.flush();
                Logger.info("DevLogThread sendBuff1===" + appLogRequest.length);
                // This 1 MiB buffer is filled by a single read call, and its result is not checked
                // beyond -1.
                byte[] allBuf = new byte[1024 * 1024];
                int len = 0;
                if ((len = bis.read(allBuf)) != -1) {

                }
                byte[] content = ByteUtils.copyUntilZero(allBuf);
                saveBytesToFile(content, createLogFile(1));
                if (saveFailed) {
                    return;
                }
            }

            if (client != null && kernelLogRequest != null) {
                out.write(kernelLogRequest);
                out.flush();
                Logger.info("DevLogThread sendBuff2===" + kernelLogRequest.length);
                byte[] allBuf = new byte[1024 * 1024];
                int len = 0;
                if ((len = bis.read(allBuf)) != -1) {

                }

                byte[] content = ByteUtils.copyUntilZero(allBuf);
                saveBytesToFile(content, createLogFile(2));
                if (!saveFailed) {
                    handler.obtainMessage(1, true).sendToTarget(); // 文件获取成功
                }
            }

        } catch (UnknownHostException e) {
            e.printStackTrace();
            handler.obtainMessage(1, false).sendToTarget(); // 文件获取失败
        } catch (IOException e) {
            e.printStackTrace();
            handler.obtainMessage(1, false).sendToTarget(); // 文件获取失败
        } finally {
            // The socket is closed on every path, including after a failure message has been
            // posted.
            if (client != null) {
                try {
                    client.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private void saveBytesToFile(byte[] data, String path) {
        Logger.debug("===saveFileFromBytes===" + data.length);
        BufferedOutputStream stream = null;

        try {

            stream = new BufferedOutputStream(new FileOutputStream(path));
            stream.write(data);

        } catch (Exception e) {
            e.printStackTrace();
            // A write error is reported to the handler here and recorded, so fetchLogs stops
            // without posting success.
            saveFailed = true;
            handler.obtainMessage(1, false).sendToTarget(); // 文件获取失败
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

    }

	@Override
	public void run() {
		fetchLogs();
	}
}
