/*
 * Downloads one URL into a file and can resume partway. run joins the directory and file name into
 * dirPath and resets the callback. When startOffset is 0 it deletes any earlier file first.
 * download asks HttpHelper for a range starting at startOffset and checks the result, then
 * writeToFile streams the body into the file at that offset. Every outcome ends in a
 * callback.onFinished call with a success flag, the path and a message. onProgress is called after
 * each chunk is written, and the AppConfig downloading flag is cleared once the write loop has
 * been entered.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class DownloadThread extends Thread
{
    /**
     * Receives reset, progress and finished events; all of them are called on this download
     * thread.
     */
    private DownloadNotifier callback;
    /**
     * Byte position where writing begins. writeToFile advances it by each chunk, so at the end it
     * equals the number of bytes in the file.
     */
    private int startOffset;
    /**
     * Full file size: the server's content length plus startOffset. For example, 4000 remaining
     * bytes requested from offset 1000 give 5000.
     */
    private int totalLength;
    /**
     * After run starts, this holds the full file path, not just the directory.
     */
    private String dirPath;
    private String fileName;
    private String url;
    private Context context;

    /**
     * Carries the message of an IOException or IllegalStateException out of writeToFile, so
     * download can report them all as one write error.
     */
    class DownloadException extends Exception
    {
        private static final long serialVersionUID = 7584881910405461313L;

        private String message;

        public DownloadException(String message)
        {
            super(message);
            this.message = message;
        }
    }

    public DownloadThread(Context context, String url, String dirPath, String fileName, int startOffset, DownloadNotifier callback)
    {
        this.context = context;
        this.url = url;
        this.callback = callback;
        this.startOffset = startOffset;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    private void download()
    {
        // 获取文件总字节数
        HttpHelper.HttpResult httpResult = HttpHelper.getRange(url, startOffset);

        // A nonzero statusCode from HttpHelper is reported as a network failure before the
        // response is read.
        if (httpResult.statusCode != 0)
        {
            callback.onFinished(false, dirPath, "network invalid");
            return;
        }
        if (httpResult.response == null)
        {
            Logger.error("httpResult.response is empty");
            callback.onFinished(false, dirPath, "network invalid");
            return;
        }
        // 200 is a full reply and 206 a partial one to the range request; any other status ends
        // the download.
        if (httpResult.response.getStatusLine().getStatusCode() != 200 && httpResult.response.getStatusLine().getStatusCode() != 206)
        {
            callback.onFinished(false, dirPath, "network invalid");
            return;
        }

        totalLength = (int) httpResult.response.getEntity().getContentLength();
        totalLength += startOffset;
        // With offset 0, an unknown length of -1 from getContentLength gives totalLength -1 and
        // ends here with "unknown".
        if (totalLength <= 0)
        {
            callback.onFinished(false, dirPath, "unknown");
            return;
        }
        try
        {
            writeToFile(httpResult, callback);
            return;
        } catch (DownloadException e)
        {
            Logger.error("download file failed reason = " + e.getMessage());
            callback.onFinished(false, dirPath, "sdcard write error ");
            return;
        }
    }

    private void writeToFile(HttpHelper.HttpResult httpResult, DownloadNotifier callback)
            throws DownloadException
    {
        InputStream is = null;
        // raFile这个流主要是控制批量写数据到文件
        RandomAccessFile raFile = null;
        // dirPath names the file itself at this point, so its parent directories are created
        // first; otherwise createNewFile would fail.
        File file = new File(dirPath);
        File fileParent = file.getParentFile();
        if (!fileParent.exists())
        {
            fileParent.mkdirs();
        }
        Logger.debug("save app file path = " + dirPath);
        if (!file.exists())
        {
            try
            {
                file.createNewFile();
            } catch (IOException e)
            {
                Logger.debug("error 1");
                throw new DownloadException("IOException: " + e.getMessage());
            }
        }

        try
        {
            // 获取请求的字节流
            is = httpResult.response.getEntity().getContent();
        } catch (IllegalStateException e)
        {
            Logger.debug("error 2");
            throw new DownloadException("IllegalStateException: "
                    + e.getMessage());
        } catch (IOException e)
        {
            Logger.debug("error 3");
            throw new DownloadException("IOException: " + e.getMessage());
        }
        // 当前下载的字节数
        int downloadCount = 0;
        // 读缓冲区为10M
        byte[] buffer = new byte[1024 * 1024 * 10];
        try
        {
            // 初始化流
            raFile = new RandomAccessFile(file, "rw");
            // 从startOffset开始写数据
            raFile.seek(startOffset);
            while ((downloadCount = is.read(buffer)) != -1)
            {
                raFile.write(buffer, 0, downloadCount);
                startOffset += downloadCount;
                // Reports the running byte position, not the bytes added in this chunk. For
                // example, after 2000 new bytes from offset 1000 it reports 3000 of 5000.
                callback.onProgress(startOffset, totalLength);
            }
            if (!TextUtils.isEmpty(dirPath))
            {
                File file2 = new File(dirPath);
                if (file2.exists() && file2.isFile())
                {
                    file2.renameTo(new File(dirPath));
                }
                callback.onFinished(true, dirPath, "download ok");
            } else
            {
                callback.onFinished(false, dirPath, "error filePath");
            }
        } catch (FileNotFoundException e)
        {
            Logger.debug("error 4");
            throw new DownloadException("FileNotFoundException: " + e.getMessage());
        } catch (IOException e)
        {
            Logger.debug("error 5");
            throw new DownloadException("IOException: " + e.getMessage());
        } finally
        {
            // Runs whether the loop finishes normally or throws. Failures before this try block,
            // at file creation or stream opening, leave the flag untouched.
            AppConfig.getInstance(context).setDownloading(false);
            if (null != raFile)
            {
                try
                {
                    // 关闭流
                    raFile.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (null != is)
            {
                try
                {
                    is.close();
                } catch (IOException e)
                {
                    Logger.debug("error 6");
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void run()
    {
        Logger.debug("dirpath = " + dirPath);
        // An empty directory is reported at once, without calling reset on the callback.
        if (TextUtils.isEmpty(dirPath))
        {
            callback.onFinished(false, "", "error filePath");

        } else
        {
            dirPath = dirPath + File.separator + fileName;
            // reset comes before any file work, so the callback is cleared before any progress for
            // this run arrives.
            callback.reset();
            File file = new File(dirPath);
            // An existing file is deleted when startOffset is 0, so each fresh run writes a new file.
            if (startOffset == 0 && file.exists() && file.isFile())
            {
                file.delete();// 删除已经下载的文件
            }
            download();
        }
    }
}
