/*
 * Collects static helpers for a device-control app: framing and parsing the binary packets
 * exchanged with devices on the local network and with a relay server, routing parsed replies to
 * dispatcher and listener objects, and wrapping Android services for network, Wi-Fi, screen,
 * storage and process queries. Device packets carry a 4-byte type and a 4-byte length before the
 * payload; buildPacket writes that layout and parsePacket reads it. Server packets put a one-byte
 * command and a two-byte length after a fixed head byte, then the payload and a fixed tail byte;
 * buildDataPacket, buildConnectPacket and sendLoginRequest write them and parseServerData reads
 * them. Outgoing bytes go through sendToDevice or sendBySocket, which start a thread that calls
 * writeSocket, while incoming LAN bytes flow through handleDeviceData into parsePacket and then to
 * listeners. Shared state is limited to the public static date formatters, the image options and
 * the current device read from MainActivity.mDeviceBean.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solmerix.controller.R;
import com.solmerix.controller.dialog.SolmerixDialog;
import com.solmerix.controller.pullrefresh.PullToRefreshListView;
import com.solmerix.controller.service.PushService;
import com.solmerix.controller.ui.MainActivity;
import com.solmerix.controller.ui.PirActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.DatagramSocket;
import java.net.Socket;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ToolUtils {
    /**
     * Shared mutable formatter instances built with the default locale; SimpleDateFormat keeps
     * internal parse state, so one instance must not be used by two threads at the same moment.
     */
    public static SimpleDateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");
    public static SimpleDateFormat FULL_DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * This pattern and the next put two tab characters between the date part and the hours and
     * minutes, so the output lines up in tab-aligned text.
     */
    public static SimpleDateFormat DOT_DATE_TIME_FORMAT = new SimpleDateFormat("yyyy.MM.dd\t\tHH:mm");
    public static SimpleDateFormat SHORT_DATE_TIME_FORMAT = new SimpleDateFormat("MM-dd\t\tHH:mm");
    public static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * This pattern and the next start with a space, so their output can be appended straight after
     * a date string without adding a separator.
     */
    public static SimpleDateFormat TIME_SECONDS_FORMAT = new SimpleDateFormat(" HH:mm:ss");
    public static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat(" HH:mm");
    /**
     * Uses the same pattern as DATE_FORMAT, so either field gives identical output.
     */
    public static SimpleDateFormat DATE_ONLY_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat MONTH_DAY_TIME_SECONDS_FORMAT = new SimpleDateFormat(
            "MM-dd HH:mm:ss");
    
    /**
     * 图片加载配置
     */
    public static DisplayImageOptions IMAGE_OPTIONS = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.timer_week_bg) //设置图片下载期间显示的图片
            .showImageForEmptyUri(R.drawable.timer_week_bg) //设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.timer_week_bg) //设置图片加载/解码过程中错误时候显示的图片
            .cacheOnDisc()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .displayer(new SimpleBitmapDisplayer())
            .build();
    
    
    /**
     * Converts the real screen width minus `right` pixels into density-independent units for
     * dialog widths. The width comes from getScreenSize, which prefers the full display size and
     * falls back to the app's display metrics. Example: width 1080 px, right 20, density 3.0 gives
     * (1080 - 20) / 3.0 = 353.33, truncated to 353.
     */
    public static int dpFromScreenWidth(Context context,int right){
    	float density = getScreenDensity(context);
		int screenWidth = getScreenSize(context)[0];
		// The int difference is divided by a float, and the cast then truncates toward zero rather
		// than rounding.
		int dp = (int) ((screenWidth - right) / density);
		return dp;
    }
    
    /**
     * Shows a centred, fading progress dialog and returns it so the caller can dismiss it. Message
     * 20 is queued on the given handler before the dialog appears, so it arrives 5000 ms after
     * this call whether or not the dialog is still showing; the caller's handler decides what it
     * does.
     */
    public static SolmerixDialog showProgressDialog(Context context,final Handler handler){
    	handler.sendEmptyMessageDelayed(20,5000);
    	SolmerixDialog dialog = SolmerixDialog.getInstance(context);
    	dialog.withPosition(Gravity.CENTER)
  		    .withEffect(DialogEffect.Fadein)
		    .withDuration(50)
		    .withResource(R.layout.progress_small_layout);
    	// Touches outside the dialog do not close it, so only code closes it.
    	dialog.setCanceledOnTouchOutside(false);
    	dialog.show();
    	return dialog;
    }
    
    /**
     * Reads one device packet: bytes 0 to 3 hold the type, bytes 4 to 7 hold the payload size, and
     * the payload follows. Null comes back for input shorter than 8 bytes, a type of 0 or above
     * 145, or a size that is negative or larger than the bytes after the header. Example: a
     * 12-byte input whose size field is 4 gives a chunk whose data is bytes 8 to 11. Bytes after 8
     * + size are ignored, so only the first packet in a buffer is read.
     */
    public static DataChunk parsePacket(byte[] in) {
        DataChunk chunk = null;
        if (in == null || in.length < 8) {
            return null;
        }
        int type = ByteUtils.bytesToInt(ByteUtils.copyRange(in, 0, 4));
        // 145 is the highest type that dispatchDeviceResponse has a case for.
        if (0 == type || type > 145) {
            return null;
        }
        int size = ByteUtils.bytesToInt(ByteUtils.copyRange(in, 4, 4));
        // Checking against in.length - 8 keeps copyRange inside the array; the subtraction cannot
        // go negative because the length was already checked to be at least 8.
        if (size < 0 || size > in.length - 8) {
            return null;
        }
        byte[] byteTotal = ByteUtils.copyRange(in, 8, size);
        int skipCount = size + 8;
        
        chunk = new DataChunk();
        chunk.setType(type);
        chunk.setData(byteTotal);
        chunk.setSize(size);
        return chunk;
    }
    
    /**
     * 查找设备
     * @param senderIp
     * @param data
     * @return
     */
    public static DeviceBean parseDeviceBroadcast(String senderIp, byte[] data) {
    	// Reads a discovery reply as fixed fields: a 40-byte id at offset 0, a one-byte flag at
    	// 40, a 64-byte name at 41 and a config byte at 105, so data needs at least 106 bytes. The
    	// id and name are cut at their first zero byte and decoded as UTF-8. The sender address
    	// given by the caller is stored as the device's UDP address.
    	DeviceBean device = new DeviceBean();
    	int start = 0;
    	byte[] devId = ByteUtils.copyRange(data, start, 40);
    	start += 40;
    	byte[] needPassword = ByteUtils.copyRange(data,start,1);
    	start += 1;
    	byte[] devName = ByteUtils.copyRange(data, start, 64);
    	start += 64;
    	
    	// The one-byte password flag is what becomes the device's type value.
    	int type = ByteUtils.bytesToInt(needPassword);
    	
    	// Offset 105 is 40 + 1 + 64, the byte straight after the name field.
    	byte[] newConfig = ByteUtils.copyRange(data, 105, 1);
    	int config = ByteUtils.bytesToInt(newConfig);
    	
        try {
        	String id = new String(ByteUtils.copyUntilZero(devId),"utf-8");
        	String name = new String(ByteUtils.copyUntilZero(devName),"utf-8");
        	// Replies whose id starts with either prefix return null, so every caller must check
        	// for null before using the device.
        	if(id.startsWith("SEARCH") || id.startsWith("SOLMERIX_SEARCH_CTRL"))return null;
        	device.setDevId(id);
        	device.setDevName(name);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        device.setType(type);
        device.setNewConfig(config);
        device.setUdpIp(senderIp);
		return device;
	}
    
    /**
     * Turns an index into display text by adding baseValue, but only when the index lies between 0
     * and maxValue inclusive; otherwise null comes back. Example: valueToSend 5, baseValue 16,
     * null format gives "21"; valueToSend -1 or maxValue + 1 gives null.
     */
    public static CharSequence formatOffsetValue(int valueToSend, int baseValue,
            int maxValue, String format) {
        CharSequence result = null;
        if (valueToSend >= 0 && valueToSend <= maxValue) {
            String value = null;
            if (format != null) {
                // The format string must take exactly one integer argument, such as a pattern
                // containing %d.
                value = String.format(format, (valueToSend + baseValue));
            } else {
                value = Integer.toString(valueToSend + baseValue);
            }
            result = value;
        }
        return result;
    }
    
    /**
     * 把ip的整型，转换成ip字串
     * 
     * @param i
     * @return
     */
    public static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + (i >> 24 & 0xFF);
    }
    
    
    /**
     * Formatter used only by formatTimestamp; it is shared across calls, so concurrent callers on
     * different threads share its state.
     */
    private static final SimpleDateFormat MONTH_DAY_TIME_FORMAT = new SimpleDateFormat(
            "MM-dd HH:mm");
    /**
     * 格式化时间戳
     * 
     * @param timestamp
     * @return
     */
    public static String formatTimestamp(long timestamp) {
        // Zero means no time was recorded, so an empty string comes back instead of a date near
        // the epoch.
        if (0 == timestamp) {
            return "";
        } else {
            return MONTH_DAY_TIME_FORMAT.format(new Date(timestamp));
        }
    }
    
    /**
     * 将ip地址转换成广播地址
     * 
     * @param ipaddr
     * @return
     */
    public static String toBroadcastAddress(String ipaddr) {
        String[] arr = ipaddr.split("\\.");
        arr[3] = "255";
        return arr[0] + "." + arr[1] + "." + arr[2] + "." + arr[3];
    }
    
    /**
     * 运行命令并逐行读取输出，返回第一行包含 textStr 的内容
     * 
     * @param cmd
     * @param textStr 读到包含 textStr 的行就停止读取
     * @return 包含 textStr 的行；没有则为null，出错时为空字串
     */
    private static String execCommandUntil(String cmd, String textStr) {
        // Runs a shell command and reads its standard output line by line. It returns the first
        // line containing textStr, null if the output ends without such a line, or an empty string
        // if starting or reading the process throws. getMacAddress2 relies on all three outcomes.
        String line;
        Process p = null;
        BufferedReader input = null;
        try {
            p = Runtime.getRuntime().exec(cmd);
            InputStreamReader isr = new InputStreamReader(p.getInputStream());
            input = new BufferedReader(isr);
            while (true) {
                line = input.readLine();
                // The null test comes first, so contains is never called on the end-of-stream
                // value.
                if (line == null || line.contains(textStr)) {
                    break;
                }
                Log.i("test", "line: " + line);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
        try{
        	Log.i("test", "result: " + line);
        }catch(Exception e){e.printStackTrace();}
        
        return line;
    }
    
    /**
     * 根据文件夹，列出所有文件夹与子文件的list列表，只返回所有文件的列表
     * 
     * @param path
     * @return
     */
    public static List<File> listFilesRecursive(File path) {
        // Walks the tree depth first and returns only regular files; directories are not added,
        // only descended into. listFiles returns null for a path that is not a directory or cannot
        // be read, and that case adds nothing, so such a path gives an empty list.
        List<File> files = new ArrayList<File>();
        File[] listFiles = path.listFiles();
        if (listFiles != null) {
            for (File file : listFiles) {
                if (file.isFile()) {
                    files.add(file);
                } else {
                    // Anything that is not a regular file is treated as a directory and searched
                    // recursively.
                    files.addAll(listFilesRecursive(file));
                }
            }
        }
        return files;
    }
    
    /**
     * 开启网络线程
     */
    public static void startNetworkThreads(Activity context){
    	// Registers the activity as the network listener only when none is registered yet, so a
    	// later activity does not replace an earlier one. The activity must implement
    	// NetworkEventListener, or the cast throws ClassCastException.
    	if(DeviceListenerManager.getInstance()
    			.getNetworkEventListener()==null){
    		DeviceListenerManager.getInstance()
    		     .addNetworkListener((NetworkEventListener)context);
    	}
        // The multicast search starts before the UDP socket is made, so it still runs if the
        // socket cannot be created.
        new MulticastSearchThread(context).start();
        try {
            // The search thread and the receive thread share one socket, so the receiver reads on
            // the same local port the search packets are sent from.
            DatagramSocket sender = new DatagramSocket();
            new UdpSearchThread(context, sender).start();
            new UdpRecvThread(sender,context).start();
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * 发送APP登录服务器的消息
     * @param context
     * @param socket
     */
    public static void sendLoginRequest(Context context,Socket socket){
    	// Builds the login packet in the server framing: head byte 187, command 0, a two-byte
    	// length, then a 40-byte id field and a status byte of 0, then tail byte 238. The content
    	// is 41 bytes, so the whole packet is 1 + 1 + 2 + 41 + 1 = 46 bytes. The id comes from
    	// getDeviceId, which may fall back to a saved or shell-read value.
    	String mac = getDeviceId(context);
    	Logger.error("----Tool---loginServer---mac=="+mac );
    	byte[] head = ByteUtils.intToBytes(187, 1);
    	byte[] tail = ByteUtils.intToBytes(238, 1);
    	byte[] cmd = ByteUtils.intToBytes(0, 1);
    	byte[] id = ByteUtils.stringToBytes(mac, 40);
    	byte[] status = ByteUtils.intToBytes(0, 1);
    	byte[] content = ByteUtils.concat(id, status);
    	byte[] len = ByteUtils.intToBytes(content.length, 2);
    	byte[] head1 = ByteUtils.concat3(head,cmd,len);
    	byte[] packet = ByteUtils.concat3(head1,content,tail);
		// Sending runs on a new thread, so this method returns before the write happens and never
		// reports a write failure.
		sendBySocket(packet,socket,context);
    }
    
    
    /**
     * Routes only the three infrared reply types, 18, 20 and 92; a null chunk or any other type
     * does nothing. Type 20 goes to handleIntReply111 here but to handleIntReply331 in
     * dispatchDeviceResponse, so which handler runs depends on the method the caller picks.
     */
    public static void dispatchInfraredResponse(Handler handler,DataChunk chunk,Context mContext){
    	DeviceMessageDispatcher dispatcher = DeviceMessageDispatcher.create(mContext);
    	if(chunk!=null){
			switch(chunk.getType()){
				case 18:
					Logger.debug("CMD_STUDY_INFRARED_RSP-----红外学习回复");
    				dispatcher.forwardRawReply110(chunk,handler);
    				break;
				case 20:
					Logger.debug("CMD_SEND_INFRARED_RSP-----红外发送回复");
    				dispatcher.handleIntReply111(chunk,handler);
    				break;
			   case 92:
				   Logger.debug("CMD_CANCEL_STUDY_INFRARED_RSP-----红外学习取消");
				   dispatcher.handleIntReply112(chunk,handler);
				   break;
			   default:
				   break;
			}
    	}
    }
    
    /**
     * 按照所有item的高度设置ListView的高度
     */
    public static void setListViewHeightByContent(ListView listView){
		   // Makes a ListView as tall as all of its rows so it can sit inside a scrolling parent
		   // without scrolling itself. The height is the sum of each row's measured height plus
		   // one divider between each pair of rows. Example: three rows of 100 px with a 2 px
		   // divider give 300 + 2 * 2 = 304 px.
		   if(listView==null)return;
		   ListAdapter listAdapter = listView.getAdapter();
		   if(listAdapter ==null)return;
		   
		   int totalHeight = 0;
		   for (int i=0;i<listAdapter.getCount();i++) {
              // Passing null as the convert view makes the adapter build a new row view for every
              // position, so the cost grows with the item count.
              View listItem = listAdapter.getView(i,null,listView);
              // A measure spec of 0 is UNSPECIFIED with size 0, so each row reports its natural
              // height without any width limit.
              listItem.measure(0,0);
              totalHeight = totalHeight + listItem.getMeasuredHeight();
		   }
		   
		   // The list must already have layout params, meaning it has been added to a parent
		   // layout, or the height assignment throws.
		   ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
           layoutParams.height = totalHeight + (listView.getDividerHeight()*(listAdapter.getCount()-1));
           listView.setLayoutParams(layoutParams);
	   }
    
    /**
     * 更新刷新时间
     * @param mPullRefreshListView
     */
    public static void setRefreshTimeLabel(PullToRefreshListView mPullRefreshListView){
    	// The label shows the current time as month-day hours:minutes through formatTimestamp.
    	mPullRefreshListView.setLastUpdatedLabel(formatTimestamp(System.currentTimeMillis()));
    }
    
   /**
    * 刷新结束
    * @param mPullRefreshListView
    */
    public static void finishRefresh(PullToRefreshListView mPullRefreshListView,boolean moreData){
    	// Both pull directions are ended, so whichever refresh was running stops; the more-data
    	// flag and the time label are then updated.
    	mPullRefreshListView.onPullDownRefreshComplete();
		mPullRefreshListView.onPullUpRefreshComplete();
		mPullRefreshListView.setHasMoreData(moreData);
		setRefreshTimeLabel(mPullRefreshListView);
		Log.i("Solmerix","--- refreshComplete ---");
    }
	
    /**
     * Maps a device reply type to its handler; most cases call an instance of
     * DeviceMessageDispatcher, and a few call static DeviceReplyDispatcher methods that also take
     * the context. Most handlers receive the UI handler, and some also receive devid so the result
     * can be tied to a device. Types 32, 61 and 68 are only logged, and any type without a case is
     * ignored.
     */
    public static void dispatchDeviceResponse(DataChunk chunk, Context mContext,String devid,Handler handler){
    	int type = chunk.getType();
    	// A new dispatcher is created for each call, bound to the given context.
    	DeviceMessageDispatcher dispatcher = DeviceMessageDispatcher.create(mContext);
    	switch (type) {
    		case 2:
    			Logger.debug("获取设备信息回复-----");
    			dispatcher.handleDeviceInfoReply47(chunk,handler);
    			break;
    		case 4:
    			Logger.debug("设置设备信息回复-----");
    			dispatcher.handleIntReply230(chunk,handler);
    			break;
    		case 6:
    			Logger.debug("获取wifi模式回复-----");
    			dispatcher.handleEmptyReply(chunk,handler);
    			break;
    		case 8:
    			Logger.debug("设置wifi模式回复-----");
    			dispatcher.handleIntReply381(chunk,handler);
    			break;
    		case 10:
    			Logger.debug("获取插座开关状态回复-----");
    			dispatcher.handleMainIntReply141(chunk,handler,devid);
    			break;
    		case 12:
    			Logger.debug("设置插座开关状态回复-----");
    			dispatcher.handleIntReply140(chunk,handler);
    			break;
    		case 14:
    			Logger.debug("获取亮度等级回复-----");
    			dispatcher.handleIntReply121(chunk,handler,devid);
    			break;
    		case 16:
    			Logger.debug("获取功耗情况回复-----");
    			dispatcher.handleTwoIntReply190(chunk,handler);
    			break;
    		case 20:
    			Logger.debug("CMD_SEND_INFRARED_RSP-----红外发送回复");
    			dispatcher.handleIntReply331(chunk,handler);
    			break;
    		case 22:
    			Logger.debug("获取插座定时器回复-----");
    			dispatcher.forwardRawReply170(chunk,handler,devid);
    			break;
    		case 24:
    			Logger.debug("设置插座定时器回复-----");
    			dispatcher.handleTimerIntReply(chunk,handler);
    			break;
    		case 26:
    			Logger.debug("获取插座延时任务回复-----");
    			dispatcher.forwardRawReply180(chunk,handler,devid);
    			break;
    		case 28:
    			Logger.debug("设置插座延时开关回复-----");
    			dispatcher.handleIntReply181(chunk,handler);
    			break;
    		case 30:
    			// Type 30 is passed on with the device id only; no UI handler is involved.
    			dispatcher.forwardToMainDevice(chunk,devid);
    			break;
    		case 32:
    			Logger.debug("CMD_CLEAR_POWER_RSP-----");
    			break;
    		case 33:
    			Logger.debug("--CMD_PUSH_PIR_EVENT-----人体感应");
    			DeviceReplyDispatcher.forwardStringReply132(chunk , handler, mContext , devid);
    			break;
    		case 34:
    			DeviceReplyDispatcher.handleTwoIntReply191(chunk, handler);
    			break;
    		case 35:
    			DeviceReplyDispatcher.handleIntReply121(chunk, handler, mContext, devid);
    			break;
    		case 37:
    			Logger.debug("获取小夜灯状态回复-----");
    			dispatcher.handleIntReply101(chunk,handler, devid);
    			break;
    		case 39:
    			Logger.debug("设置小夜灯状态回复-----");
    			dispatcher.handleNightLightCapacity(chunk , handler , mContext);
    			break;
    		case 41:
    			Logger.debug("获取插件列表回复-----");
    			dispatcher.forwardToMainDevice2(chunk,devid);
    			break;
    		case 42:
    			DeviceReplyDispatcher.forwardToMainDevice(chunk, devid);
    			break;
    		case 44:
    			Logger.debug("获取温度湿度回复-----");
    			dispatcher.handlePairReply220(chunk,handler,devid);
    			break;
    		case 45:
    			DeviceReplyDispatcher.handlePairReply221(chunk, handler, mContext, devid);
    			break;
    		case 47:
    			Logger.debug("升级请求回复-----");
    			dispatcher.handleTwoIntReply231(chunk,handler, devid);
    			break;
    		case 48:
    			Logger.debug("--CMD_PUSH_SWITCH_EVENT--推送插座状态改变事件----");
    			DeviceReplyDispatcher.handleIntReply142(chunk , handler, mContext , devid);
    			break;
    		case 49:
    			DeviceReplyDispatcher.handleIntReply102(chunk, handler, mContext, devid);
    			break;
    		case 51:
    			Logger.debug("CMD_GET_PIR_RECORD_RSP-----");
    			dispatcher.handleIntArrayReply130(chunk,handler,devid);
    			break;
    		case 53:
    			Logger.debug("获取24亮度记录回复-----");
    			dispatcher.handleReply120(chunk, handler);
    			break;
    		case 55:
    			Logger.debug("获取联动任务回复-----");
    			dispatcher.forwardRawReply24(chunk, handler, devid);
    			break;
    		case 57:
    			Logger.debug("设置联动任务回复-----");
    			dispatcher.handleIntReply25(chunk, handler);
    			break;
    		case 59:
    			Logger.debug("CMD_SET_PUSH_EVENT_RSP-----设置推送任务回复");
    			dispatcher.handleModeIntReply(chunk, handler);
    			break;
    		case 61:
    			Logger.debug("CMD_STUDY_RF_RSP-----");
    			break;
    		case 63:
    			Logger.debug("CMD_SEND_RF_RSP-----");
    			dispatcher.handleIntReply332(chunk , handler);
    			break;
    		case 65:
    			Logger.debug("获取AP回复-----");
    			dispatcher.handleStringPairReply240(chunk,handler);
    			break;
    		case 67:
    			Logger.debug("设置AP回复-----");
    			dispatcher.handleIntReply241(chunk,handler);
    			break;
    		case 68:
    			// An unauthorised reply is only logged with the device id; nothing is sent to the
    			// UI.
    			Logger.error("--------未授权-----------"+devid);
    			break;
    		case 70:
    			Logger.debug("CMD_GET_VIDEO_INFO_RSP----获取视频信息回复-");
    			dispatcher.forwardRawReply277(chunk , handler,devid);
    			break;
    		case 72:
    			Logger.debug("CMD_SET_VIDEO_INFO_RSP----视频设置信息回复-");
    			dispatcher.handleIntReply278(chunk , handler);
    			break;
    		case 74:
    			Logger.debug("获取温度湿度记录-----");
    			dispatcher.handleRawArrayReply223(chunk,handler);
    			break;
    		case 76:
    			Logger.debug("获取功耗记录-----");
    			dispatcher.handleFloatArrayReply192(chunk,handler,devid);
    			break;
    		case 77:
    			Logger.debug("设备发给手机校准时间-----");
    			dispatcher.forwardStringReply42(chunk,handler,devid);
    			break;
    		case 80:
    			Logger.debug("设置访客WIFI回复-----");
    			dispatcher.handleIntReply242(chunk,handler);
    			break;
    		case 82:
    			Logger.debug("重启设备回复-----");
    			dispatcher.handleIntReply233(chunk,handler);
    			break;
    		case 84:
    			Logger.debug("获取连接列表回复-----");
    			dispatcher.handleScheduleListReply244(chunk,handler);
    			break;
    		case 86:
    			Logger.debug("设置连接限制回复-----");
    			dispatcher.handleIntReply245(chunk,handler);
    			break;
    		case 94:
    			Logger.debug("获取访客wifi信息回复-----");
    			dispatcher.handleStringPairReply243(chunk,handler);
    			break;
    		case 97:
    			Logger.debug("获取广告屏蔽回复-----");
    			dispatcher.handleIntReply350(chunk,handler);
    			break;
    		case 99:
    			Logger.debug("设置广告屏蔽回复-----");
    			dispatcher.handleIntReply351(chunk,handler);
    			break;
    		case 101:
    			Logger.debug("设置功率警告回复-----");
    			dispatcher.handleIntReply360(chunk,handler);
    			break;
    		case 103:
    			Logger.debug("获取功率警告回复-----");
    			dispatcher.handleIntReply361(chunk,handler);
    			break;
    		case 105:
    			Logger.debug("设置插座开机设置回复-----");
    			dispatcher.handleIntReply371(chunk,handler);
    			break;
    		case 107:
    			Logger.debug("获取插座开机设置回复-----");
    			dispatcher.handleIntReply370(chunk,handler);
    			break;
    		case 109:
    			Logger.debug("设置拍照邮件回复-----");
    			dispatcher.handleIntReply391(chunk, handler);
    			break;
    		case 111:
    			Logger.debug("获取拍照邮件回复-----");
    			dispatcher.handleStringListReply390(chunk, handler, devid);
    			break;
    		case 113:
    			Logger.debug("获取功率校正回复-----");
    			dispatcher.handleIntReply196(chunk,handler);
    			break;
    		case 115:
    			Logger.debug("重置UPNP回复-----");
    			dispatcher.handleIntReply271(chunk,handler);
    			break;
    		case 117:
    			Logger.debug("加载视频回复-----");
    			dispatcher.handleIntReply272(chunk,handler);
    			break;
    		case 118:
    			Logger.debug("CMD_PUSH_VIDEO_REFRESH_EVENT-----设备向手机推送视频刷新事件----");
    			DeviceReplyDispatcher.forwardStringReply282(chunk , handler, mContext , devid);
    			break;
    		case 127:
    			Logger.debug("获取LED状态回复-----");
    			dispatcher.handleIntReply234(chunk, handler);
    			break;
    		case 129:
    			Logger.debug("设置LED状态回复-----");
    			dispatcher.handleIntReply235(chunk,handler);
    			break;
    		case 131:
    			Logger.debug("获取Ap状态回复-----");
    			dispatcher.handleIntReply247(chunk,handler, devid);
    			break;
    		case 133:
    			Logger.debug("设置Ap状态回复-----");
    			dispatcher.handleIntReply248(chunk,handler);
    			break;
    		case 135:
    			Logger.debug("手动拍照回复-----");
    			dispatcher.ignoreReply(chunk,handler);
    			break;
    		case 137:
    			Logger.debug("获取体感详情回复-----"+chunk.getSize());
    			dispatcher.forwardRawReply135(chunk,handler);
    			break;
    		case 145:
    			Logger.debug("获取快照回复结果-----"+chunk.getSize());
    			dispatcher.forwardRawReply283(chunk , handler);
    			break;
    		// Unlisted types are dropped without logging.
    		default:
    			break;
    	}
    }
    
    /**
     * 打印联动任务的内容
     */
    public static void logLinkageTask(LinkageTask task) {
        // Logs a linkage task for debugging. The labels name the wire fields that
        // parseLinkageCondition stores into the condition's generically named setters, for example
        // the repeat-week byte goes to setHour and the power value to setExtra, so each label
        // matches the getter printed beside it.
        Logger.debug("==========Index============" + task.getIndex());
        Logger.debug("===========repeat===========" + task.getRepeat());
        Logger.debug("===========linkage_name===========" + task.getLinkageName());
        // parseLinkageTask always passes a non-null condition and a non-null action list to the
        // LinkageTask constructor; tasks built any other way must supply them too.
        LinkCondition condition = task.getLinkCondition();
        ArrayList<LinkActionBean> actions = task.getLinkActions();
        Logger.verbose("===========Time_select===========" + condition.getKind());
        Logger.debug("===========RepeatWeek===========" + condition.getHour());
        Logger.verbose("===========sHtime===========" + condition.getOp());
        Logger.debug("===========sMtime===========" + condition.getThreshold());
        Logger.verbose("===========eHtime===========" + condition.getMinValue());
        Logger.debug("===========eMtime===========" + condition.getMaxValue());
        Logger.verbose("===========Brightness_select===========" + condition.getMinute());
        Logger.debug("===========Brightness_level===========" + condition.getWeekday());
        Logger.verbose("===========Humidity_select===========" + condition.getMode());
        Logger.debug("===========Humidity===========" + condition.getChannel());
        Logger.verbose("===========Temp_select===========" + condition.getSecond());
        Logger.debug("===========Temp===========" + condition.getDuration());
        Logger.verbose("===========PIR_select===========" + condition.getLevel());
        Logger.verbose("===========Power_select===========" + condition.getValue());
        Logger.debug("===========Power===========" + condition.getExtra());
        // Actions with a null type are skipped, and a no-action entry logs only its type.
        for (int i = 0; i < actions.size(); i++) {
            LinkActionBean action = actions.get(i);
            ActionConstants.ActionType actionType = action.getType();
            if (actionType != null) {
                Logger.debug("动作===" + i + "===========type===========" + actionType);
                if (actionType != ActionConstants.ActionType.ACTION_TYPE_NO_ACTION) {
                    if (actionType == ActionConstants.ActionType.ACTION_TYPE_INFRARED) {
                        Logger.debug("动作===" + i + "===========Infrared_code==========="
                                + Arrays.toString(action.getRemoteCodeSend().getCode().getBytes()));
                        Logger.debug("动作===" + i + "===========Infrared_code======Len=====" + action.getRemoteCodeSend().getRemoteIndex());
                    } else if (actionType == ActionConstants.ActionType.ACTION_TYPE_NIGHT_LIGHT) {
                        Logger.debug("动作===" + i + "===========NightLight=====Action_status======" + action.getNightLight().getOpenState());
                        Logger.debug("动作===" + i + "===========NightLight=====Is_need_delay======" + action.getNightLight().getEnabled());
                        Logger.debug("动作===" + i + "===========NightLight=====Delay_status======" + action.getNightLight().getDelayStatus());
                        Logger.debug("动作===" + i + "===========NightLight=====Delay_time======" + action.getNightLight().getDelaySeconds());
                    } else if (actionType == ActionConstants.ActionType.ACTION_TYPE_OUTLET) {
                        Logger.debug("动作===" + i + "===========OutLet=====Action_status======" + action.getOutlet().getOpenState());
                        Logger.debug("动作===" + i + "===========OutLet=====Is_need_delay======" + action.getOutlet().getEnabled());
                        Logger.debug("动作===" + i + "===========OutLet=====Delay_status======" + action.getOutlet().getDelayStatus());
                        Logger.debug("动作===" + i + "===========OutLet=====Delay_time======" + action.getOutlet().getDelaySeconds());
                    } else if (actionType == ActionConstants.ActionType.ACTION_TYPE_RF) {
                        Logger.debug("动作===" + i + "===========RF_code==========="
                                + Arrays.toString(action.getRemoteCodeSend().getCode().getBytes()));
                        Logger.debug("动作===" + i + "===========RF_code=====Len======" + action.getRemoteCodeSend().getRemoteIndex());
                    } else if (actionType == ActionConstants.ActionType.ACTION_TYPE_SNAPSHOT) {
                        Logger.debug("动作===" + i + "======Snapshot=====Delay_time======" + action.getSnapShot());
                    }
                }
            }
        }
    }
    
    /**
     * 发送红外或RF码到当前设备
     */
    public static void sendCodeToDevice(String code, Context context, boolean isRf) {
        // Targets the device held in MainActivity.mDeviceBean; if that is null, sendToDevice does
        // nothing.
        sendCodeToDevice(code, MainActivity.mDeviceBean, context, isRf);
    }

    /** Sends an infrared or RF code to the given device. */
    public static void sendCodeToDevice(String code, DeviceBean device, Context context, boolean isRf) {
        try {
            // ISO-8859-1 maps characters 0 to 255 one-to-one onto bytes, so the code string acts
            // as a byte container; any character above 255 is replaced with a question mark.
            byte[] bytes = code.getBytes("ISO-8859-1");
            Logger.error("===devSendToCode==code.length()==" + bytes.length);
            // The payload is a two-byte length followed by the code bytes, wrapped by buildPacket
            // with command 62 for RF or 19 for infrared. Example: a 10-character code gives a
            // 12-byte payload and a 20-byte packet after the 8-byte header.
            byte[] data = ByteUtils.concat(ByteUtils.intToBytes(bytes.length, 2), bytes);
            sendToDevice(isRf ? buildPacket(62, data) : buildPacket(19, data), device, context);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Guards against a null chunk and then passes the arguments to dispatchDeviceResponse in that
     * method's order.
     */
    public static void handleDeviceResponse(String devid, Handler handler,Context mContext,DataChunk chunk){
		   if(chunk!=null){
     	         dispatchDeviceResponse(chunk, mContext,devid,handler);
		   }
		}
      
       /**
        * 按照ID发送cmd
        */
       public static void sendCmdToDeviceById(String id , ArrayList<DeviceBean> devList,Context context){
    	   // Sends the current time in seconds since the epoch plus 28,800 seconds (eight hours)
    	   // as command 78, to the first device in the list whose id matches.
    	   byte[] date = ByteUtils.longToBytes(System.currentTimeMillis() / 1000 + 8 * 3600);
    	   byte[] packet = buildPacket(78,date);
		   for (int i = 0; i < devList.size() - 1; i++) {
			              if (id.equals(devList.get(i).getDevId())) {
			            	   sendToDevice(packet, devList.get(i) , context);
			                      break;
			        }
			   }
	   }
       
       /**
        * 处理局域网设备发来的数据
        */
       public static void handleDeviceData(String devId , byte[] data , Context context){
    	   // Handles bytes read from a LAN device. A chunk that parses successfully first
    	   // refreshes that device's heartbeat time and is then routed by type. Types 30, 41, 42,
    	   // 77 and 95 go to the main-device listener, type 88 stops after the heartbeat, and all
    	   // other types go to the device listener. Data that fails to parse has no effect, not
    	   // even on the heartbeat.
    	   DataChunk chunk = null;
    	   if (data!=null) {
               chunk = parsePacket(data);
           }
           if (chunk!=null) {
        	   
        	  // The heartbeat is refreshed before routing, so every valid chunk, including type
        	  // 88, counts as a sign that the device is alive.
        	  DeviceListenerManager.getInstance().getMainDevListener().setHeartTime(devId);
        	  
        	  if(chunk.getType()!=88)Logger.info("---devLanReadHand--cmd=="+chunk.getType()+",devID=="+devId);
        	  
        	  int action = chunk.getType();
    	         switch (action) {
    	         case 30:
    	        	 DeviceListenerManager.getInstance().getMainDevListener().MsgMainDevData(chunk,devId);
    	        	 break;
    	         case 33:
    	        	 // For type 33 the push-service check comes first, then whether PirActivity is
    	        	 // in front; only if both fail does the chunk go to the main-device listener.
    	        	 if (isServiceRunning(context, PushService.class.getCanonicalName())) {
    	        		 DeviceListenerManager.getInstance().getDeviceListener().retReadDevInformation(devId, chunk);
    	        		 break;
    	        	 }
    	        	 if (isTopActivity(PirActivity.class.getCanonicalName(), context)) {
    	        		 DeviceListenerManager.getInstance().getDeviceListener().retReadDevInformation(devId, chunk);
    	        		 break;
    	        	 }
    	        	 DeviceListenerManager.getInstance().getMainDevListener().MsgMainDevData(chunk,devId);
    	        	 break;
    	         case 41:
    	        	 DeviceListenerManager.getInstance().getMainDevListener().MsgMainDevData(chunk,devId);
 		        	 break;
    	         case 42:
    	        	 DeviceListenerManager.getInstance().getMainDevListener().MsgMainDevData(chunk,devId);
 		        	 break;
    	         case 77:
    	        	 DeviceListenerManager.getInstance().getMainDevListener().MsgMainDevData(chunk,devId);
 		        	 break;
    	         case 88:
    	        	 break;
    	         case 95:
    	        	 DeviceListenerManager.getInstance().getMainDevListener().MsgMainDevData(chunk,devId);
 		        	 break;
    	         default:
			        DeviceListenerManager.getInstance().getDeviceListener().retReadDevInformation(devId, chunk);
						break;
					}
}
		 }
       
       /**
        * Logs timers in the field order parseTimerItems fills, skipping entries whose type is 2.
        */
       public static void logTimerItems(ArrayList<TimerBean> items) {
           for (int i = 0; i < items.size(); i++) {
               TimerBean timeBean = items.get(i);
               if (timeBean.getType() != 2) {
                   Logger.verbose("/***************i******************/" + i);
                   Logger.debug("=======Valid============" + timeBean.getType());
                   Logger.debug("=======weekRepeat=======" + timeBean.getRepeats());
                   Logger.debug("=======openStatus=======" + timeBean.getStartSwitch());
                   Logger.debug("=======openHour=========" + timeBean.getStartHour());
                   Logger.debug("=======openMin==========" + timeBean.getStartMinute());
                   Logger.debug("=======closeSatus=======" + timeBean.getEndSwitch());
                   Logger.debug("=======closeHour========" + timeBean.getEndHour());
                   Logger.debug("=======closeMin=========" + timeBean.getEndMinute());
               }
           }
       }
       
       /**
        * 发送数据到 客户端
        */
       public static void sendToDevice(final byte[] data , final DeviceBean b,final Context context){
    	    // Writes on a new thread for each call, so two quick calls have no guaranteed order
    	    // between their writes. Status 0 sends the raw packet on the device's LAN socket.
    	    // Status 1 wraps it with buildDataPacket and sends it on the server socket. Any other
    	    // status, a null device or a null socket sends nothing.
    	    new Thread(){
				@Override
				public void run() {
					if (b != null) {
		                   if (b.getDevStatus() == 0) {// 局域网
		                       if (b.getSocket()!= null) {
		                    	   writeSocket(b.getSocket(), data, 0, b);
			                   }
		    		     }else if(b.getDevStatus() == 1) {// 服务器
			                   if (b.getServerSocket()!= null) {
			                   // The server needs the device id to forward the packet, so the
			                   // device packet becomes the payload of a command-5 server packet.
			                   byte[] packet = buildDataPacket(b.getDevId(), data);
			                   writeSocket(b.getServerSocket(), packet, 1, b);
			                   }
		    		   } 
				   }
				}
    		  }.start();
          }
       
       /**
        * Writes an already framed packet on a new thread; a null socket sends nothing, and errors
        * are logged with the server label.
        */
       public static void sendBySocket(final byte[] data , final Socket socket,Context context) {
       	new Thread(){
				@Override
				public void run() {
					if (socket!= null) {
	                	   writeSocket(socket, data, 1, null);
	                   }
				}
       	  }.start();
     }
       
       
       
       public static boolean isSdCardMounted() {
           // Equality with MEDIA_MOUNTED means readable and writable external storage; read-only
           // mounts count as not mounted.
           return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
       }
       
       /**
        * 网络是否可用 
        */
       public static boolean isNetworkAvailable(Context context) {
           // A null context or no active network gives false; otherwise the active network's
           // availability is returned.
           if (context != null) {
               ConnectivityManager manager = (ConnectivityManager) context
                       .getSystemService(Context.CONNECTIVITY_SERVICE);
               NetworkInfo networkInfo = manager.getActiveNetworkInfo();
               if (networkInfo != null) {
                   return networkInfo.isAvailable();
               }
           }
           return false;
       }
       /**
        * 连接的WiFi是否被加密
        * 
        * @param context
        * @param ssid wifi名称
        */
       public static boolean isWifiEncrypted(Context context, String ssid) {
           // Decides from the last cached scan results, not from the live connection. The first
           // entry with a matching SSID and non-empty capabilities decides: WPA or WEP in upper or
           // lower case means encrypted, so "[WPA2-PSK-CCMP][ESS]" gives true and "[ESS]" gives
           // false. Scan results hold SSIDs without surrounding quotes, so pass a name stripped
           // the way getWifiSsid strips it.
           WifiManager wifiManager = (WifiManager) context
                   .getSystemService(Context.WIFI_SERVICE);
           List<ScanResult> results = wifiManager.getScanResults();// 取得扫描结果
           for (ScanResult result : results) {
               if (!TextUtils.isEmpty(result.SSID) && result.SSID.equals(ssid)) {
                   String capabilities = result.capabilities;
                   if (!TextUtils.isEmpty(capabilities)) {
                       return (capabilities.contains("WPA")
                               || capabilities.contains("wpa") || capabilities
                                   .contains("WEP") || capabilities.contains("wep"));
                   }
               }
           }
           // ssid不存在，认为被加密了
           return true;
       }
       
       /**
        * Returns 1 for a mobile network, 2 for Wi-Fi, and 0 when there is no usable active network
        * or it is some other type such as Ethernet.
        */
       public static int getNetworkType(Context context) {
           ConnectivityManager manager = (ConnectivityManager) context
                   .getSystemService(Context.CONNECTIVITY_SERVICE);
           NetworkInfo networkInfo = manager.getActiveNetworkInfo();
           if (networkInfo != null && networkInfo.isAvailable()) {
               if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                   return 1;
               } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                   return 2;
               }
           }
           return 0;
       }
       
       /**
        * 判断当前网络是否为WIFI
        * 
        * @param context
        * @return
        */
       public static boolean isWifiConnected(Context context) {
           // Reports the Wi-Fi network's own state, so it can be true while another network is the
           // active one.
           ConnectivityManager connManager = (ConnectivityManager) context
                   .getSystemService(Context.CONNECTIVITY_SERVICE);
           NetworkInfo mWifi = connManager
                   .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
           return mWifi.isConnected();
       }
       
       /**
        * 添加唯一的设备号到ID集合中
        * @param device 传递过来的设备
        * @param listId  设备ID集合
        * @param handler 
        * @return
        */
       public static boolean addUniqueDeviceId(DeviceBean device,ArrayList<String> listId,Handler handler){
    	   // Returns true only when the device id is already in the list; a new id is appended and
    	   // false comes back, and a null list is left alone and also gives false. Message 48 is
    	   // queued 1500 ms later on every call, including duplicates. Example: list ["A"] with
    	   // device "A" returns true and stays the same; device "B" returns false and the list
    	   // becomes ["A", "B"].
    	   boolean b = false;
    	   handler.sendEmptyMessageDelayed(48, 1500);
    	   if (listId!=null&&listId.size() == 0) {
    		   listId.add(device.getDevId());
    	   } else if(listId!=null&&listId.size() != 0){
    		   boolean newDevId = true;
    		   // The loop keeps going after a match; the outcome is the same, only more
    		   // comparisons are made.
    		   for (int i = 0; i < listId.size(); i++) {
    			   if (device.getDevId().equals(listId.get(i))) {
    				   newDevId = false;
    			   }
    		   }
    		   if (newDevId) {
    			   listId.add(device.getDevId());
    		   } else {
    			   b = true;
    		   }
    	   }
    	   return b;
       }
       
       /**
        * The top activity's ComponentName prints as "ComponentInfo{package/class}", so the test is
        * a substring match on that whole string and a class name that is contained in another also
        * matches.
        */
       public static boolean isTopActivity(String activityName,Context context){
    	   ActivityManager am = (ActivityManager) context.getSystemService( Context.ACTIVITY_SERVICE);
    	   List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
    	   String topActivity = null;
    	   if (runningTaskInfos != null){  
    	         topActivity = (runningTaskInfos.get(0).topActivity).toString();  
           }  
    	   if (topActivity == null){  
    	          return false;  
    	   }  
    	   return topActivity.contains(activityName);		  
       }
       
       /**
        * True as soon as any element equals 6; null or empty arrays give false.
        */
       public static boolean containsCode6(int[] triggerCodes) {
           boolean containsCode6 = false;
           if (triggerCodes == null || triggerCodes.length == 0) {
               return false;
           }
           for (int i = 0; i < triggerCodes.length; i++) {
               if (triggerCodes[i] == 6) {
                   containsCode6 = true;
                   break;
               }
           }
           return containsCode6;
       }
       
       /**
        * Produces the 8-byte device packet header: a, then b, each as 4 bytes in ByteUtils byte
        * order, which is the layout parsePacket reads back as type and size.
        */
       public static byte[] encodeTwoInts(int a, int b) {
           byte[] int1 = ByteUtils.intToBytes(a, 4);
           byte[] int2 = ByteUtils.intToBytes(b, 4);
           return ByteUtils.concat(int1, int2);
       }
       
       private static byte[] concatWithHeader(int cmd, int len,
               byte[] origin) {
           // Header and payload are joined into a new array with the header first.
           return ByteUtils.concat(encodeTwoInts(cmd, len), origin);
       }
       
       /**
        * 给数据加上命令与长度的包头
        */
       public static byte[] buildPacket(int cmd, byte[] origin) {
           // Adds the device header to a payload. A null payload gives a header-only packet with
           // length 0, which parsePacket accepts as an empty chunk. Example: buildPacket(17, null)
           // gives 8 bytes; a 12-byte payload gives 20.
           byte[] result = null;
           if (origin == null) {
               result = encodeTwoInts(cmd, 0);
           } else {
               result = concatWithHeader(cmd, origin.length, origin);
           }
           return result;
       }
       
       
       
       /**
        * 获取手机wifi连接状态
        * 
        * @param context
        * @return 10：已连接 11：连接失败或超时 12：正在连接
        */
       public static int getWifiConnectState(Context context) {
           // Maps the Wi-Fi network's detailed state to 12 while connecting or obtaining an
           // address, 10 when connected, and 11 for every other state, such as authenticating,
           // disconnected or failed. The initial 0 is always overwritten, so 0 never comes back.
           ConnectivityManager connectivityManager = (ConnectivityManager) context
                   .getSystemService(Context.CONNECTIVITY_SERVICE);
           NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
           
           int connectState = 0;
           if (networkInfo.getDetailedState() == NetworkInfo.DetailedState.OBTAINING_IPADDR
                   || networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTING) {
               connectState = 12;
           } else if (networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
               connectState = 10;
           } else {
               Logger.warn("getDetailedState() == " + networkInfo.getDetailedState());
               connectState = 11;
           }
           
           return connectState;
       }
       
       /**
        * 统计列表中不为空的任务数
        */
       public static int countNonNullTasks(ArrayList<LinkageTask> tasks) {
           // The list itself must not be null; only its null entries are skipped.
           int count = 0;
           for (int i = 0; i < tasks.size(); i++) {
               if (tasks.get(i) != null) {
                   count++;
               }
           }
           return count;
       }
       
       /**
        * 展示红外对话框
        * @param context
        * @param mHandler
        * @return
        */
       public static SolmerixDialog showInfraredDialog(final Context context , final Handler mHandler){
    	   //发送进入红外模式包
    	   byte[] packet = buildPacket(17,null);
    	   // Sends command 17 with an empty payload to the current device, then shows a bottom
    	   // dialog as wide as the screen in dp. Message 26 is queued 7000 ms later; tapping
    	   // cancel removes that pending message and sends command 91, so the delayed message only
    	   // arrives if cancel was not tapped first.
    	   sendToDevice(packet, MainActivity.mDeviceBean , context);
    	   
    	   mHandler.sendEmptyMessageDelayed(26, 7000);
    	   
    	   final SolmerixDialog builder = SolmerixDialog.getInstance(context);
    	   builder.withResource(R.layout.infrared_dialog)
    	          .withPosition(Gravity.BOTTOM)
    	          .withEffect(DialogEffect.SolmerixBottom)
    	          .withDuration(ActionConstants.defaultTimeout)
    	          .withDefault_width(dpFromScreenWidth(context,0));
    	   builder.setCanceledOnTouchOutside(false);
    	   
    	   TextView mCancle = (TextView) builder.findViewById(R.id.solmerix_cancel);
    	   mCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.removeMessages(26);
				byte[] packet = buildPacket(91,null);
			    sendToDevice(packet, MainActivity.mDeviceBean , context);
			  }
		   });
    	   builder.show();
    	   return builder;
       }
       
       /**
        * 解析服务器数据
        */
       public static ServerMessage parseServerData(byte[] bytes){
    	   // Reads one server packet: byte 0 is the head, byte 1 the command, bytes 2 and 3 the
    	   // info length, then the info bytes and one end byte. A packet therefore needs len + 5
    	   // bytes. Example: a login reply with len 1 is 6 bytes, the result is at index 4 and the
    	   // end byte at index 5. Null input comes back as null, as does input shorter than 4
    	   // bytes, a length with no room for the end byte, or info too short for the command.
    	   ServerMessage localServerMessage = null;
    	   ServerMessage data = new ServerMessage();
    	   if(bytes!=null){
    		   if(bytes.length < 4){
    			   return null;
    		   }
    		   int head = ByteUtils.bytesToInt(ByteUtils.copyRange(bytes, 0, 1));
    		   int cmd = ByteUtils.bytesToInt(ByteUtils.copyRange(bytes, 1, 1));
    		   int len = ByteUtils.bytesToInt(ByteUtils.copyRange(bytes, 2, 2));
    		   int pos;
    		   byte[] info = null;
    		   String devId = null;
    		   if(len>0){
    			   // Requiring len to be at most bytes.length - 5 leaves room for the 4-byte
    			   // header and the end byte after the info.
    			   if(len > bytes.length - 5){
    				   return null;
    			   }
    			   info = ByteUtils.copyRange(bytes, 4, len);
    			   pos = 4+len;
    		   }else{
    			   pos = 4;
    		   }
    		   int end = ByteUtils.bytesToInt(ByteUtils.copyRange(bytes, pos, 1));
    		   // Command 1 carries a single result byte.
    		   if(cmd==1){
    			   if(!hasBytes(info, 1)){
    				   return null;
    			   }
    			   int result = ByteUtils.bytesToInt(ByteUtils.copyRange(info, 0, 1));
    			   Logger.debug("----parseServerData--CMD_LOGIN--result=="+result);
    			   data.setHead(head);
    			   data.setEnd(end);
    			   data.setCmd(cmd);
    			   data.setLength(len);
    			   data.setResult(result);
    		   }else if(cmd==3){
    			   if(!hasBytes(info, 41)){
    				   return null;
    			   }
    			   int result = ByteUtils.bytesToInt(ByteUtils.copyRange(info, 0, 1));
    			   try {
    				    devId = new String(ByteUtils.copyUntilZero(ByteUtils.copyRange(info, 1, 40)),"utf-8");
    			        Logger.debug("----parseServerData--CMD_CONNECT--result=="+result+",devID==="+devId);
    			  } catch (UnsupportedEncodingException e) {
    				    e.printStackTrace();
    			  }
    			   data.setHead(head);
    			   data.setEnd(end);
    			   data.setCmd(cmd);
    			   data.setLength(len);
    			   data.setResult(result);
    			   data.setDevId(devId);
    		   }else if(cmd==9){
    			   if(!hasBytes(info, 40)){
    				   return null;
    			   }
    			   try {
    				    devId = new String(ByteUtils.copyUntilZero(ByteUtils.copyRange(info, 0, 40)),"utf-8");
    			  } catch (UnsupportedEncodingException e) {
    				    e.printStackTrace();
    			  }
    			   data.setHead(head);
    			   data.setEnd(end);
    			   data.setCmd(cmd);
    			   data.setLength(len);
    			   data.setResult(1);
    			   data.setDevId(devId);
    		   }else if(cmd==6){
    			   if(!hasBytes(info, 41)){
    				   return null;
    			   }
    			   int result = ByteUtils.bytesToInt(ByteUtils.copyRange(info, 0, 1));
    			   try {
      				    devId = new String(ByteUtils.copyUntilZero(ByteUtils.copyRange(info, 1, 40)),"utf-8");
      			   } catch (UnsupportedEncodingException e) {
      				    e.printStackTrace();
      			   }
    			   data.setHead(head);
    			   data.setEnd(end);
    			   data.setCmd(cmd);
    			   data.setDevId(devId);
    			   data.setLength(len);
    			   data.setResult(result);
    		   }else if(cmd==7){
    			   if(!hasBytes(info, 42)){
    				   return null;
    			   }
    			   try {
      				    devId = new String(ByteUtils.copyUntilZero(ByteUtils.copyRange(info, 0, 40)),"utf-8");
      			   } catch (UnsupportedEncodingException e) {
      				    e.printStackTrace();
      			   }
    			   int dataLength = ByteUtils.bytesToInt(ByteUtils.copyRange(info, 40, 2));
    			   if(dataLength < 0 || dataLength > info.length - 42){
    				   return null;
    			   }
    			   byte[] content = ByteUtils.copyRange(info, 42, dataLength);
    			   data.setHead(head);
    			   data.setEnd(end);
    			   data.setCmd(cmd);
    			   data.setLength(len);
    			   data.setDevId(devId);
    			   data.setDataLength(dataLength);
    			   data.setContent(content);
    		   }else if(cmd==11){
    			   data.setHead(head);
    			   data.setEnd(end);
    			   data.setCmd(cmd);
    			   data.setLength(len);
    		   }
    		   // Any other command still returns a ServerMessage, but with none of its fields set,
    		   // so callers must check the command rather than null.
    		   localServerMessage = data;
    	   }
    	   return localServerMessage;
       }
       
       private static boolean hasBytes(byte[] buffer, int count) {
           // Null counts as too short, so callers can check presence and length in one call.
           return buffer != null && buffer.length >= count;
       }
       
       /**
        * Reads the hardware address from the first ifconfig line containing "HWaddr", which needs
        * a busybox binary on the device. A missing line or failed command gives an empty string.
        * Otherwise the text after the marker, minus the line's final character, is lowercased and
        * trimmed.
        */
       public static String getMacAddress2() {
           String macSerial = null;
           String str = "";
           macSerial = execCommandUntil("busybox ifconfig", "HWaddr");
           if (macSerial == null) {
               return "";
           }
           if (macSerial.length() > 0 && macSerial.contains("HWaddr")) {
               // The 6 skips the letters of "HWaddr"; the end index drops the last character of
               // the line.
               str = macSerial.substring(macSerial.indexOf("HWaddr") + 6,
                       macSerial.length() - 1);
               // If the cut part is one character or less, the whole matched line is kept and only
               // trimmed.
               if (str.length() > 1) {
                   macSerial = str.toLowerCase();
               }
           }
           return macSerial.trim();
       }


       /**
        * 从指定的socket输出流中发送数据使用Socket通讯
        * @param socket
        * @param data 数据
        * @param route  路由数据
        * @param b 设备数据
        */
       private static void writeSocket(Socket socket,byte[] data,int route,DeviceBean b) {
           // Writes the whole array and flushes; null data writes nothing. An IOException is
           // logged with a LAN or server label chosen by route (0 or 1) and is not rethrown, so
           // callers cannot tell that the write failed.
           try {
               OutputStream sockOut = socket.getOutputStream();
               if (data != null) {
                   sockOut.write(data);
                   sockOut.flush();
               }
           } catch (IOException e) {
        	   Logger.error("---Tool---sendSocket---sendSocket---IOException----");
		       if(socket!=null){
				    if(route==0){
					   Logger.error("---Tool---sendSocket---局域网异常----");
				   }else if(route==1){
					   Logger.error("---Tool---sendSocket---服务器异常----");
				   }
			   }
		       
               e.printStackTrace();
           }
       }
       
       /**
        * 构建设备数据包
        * @param devId  设备ID
        * @param data 传递的数据
        */
       public static byte[] buildDataPacket(String devId, byte[] data){
    	   // Wraps a device packet for the server: head 187, command 5, two-byte length, 40-byte
    	   // device id, two-byte data size, the data, then tail 238. Example: an 8-byte
    	   // header-only device packet gives 50 bytes of content and a 55-byte packet. data must
    	   // not be null.
    	   byte[] head = ByteUtils.intToBytes(187, 1);		//固定包头
    	   byte[] end = ByteUtils.intToBytes(238, 1);			//固定包尾
    	   byte[] cmd = ByteUtils.intToBytes(5, 1);
    	   
    	   byte[] id = ByteUtils.stringToBytes(devId, 40);		//设备ID
    	   byte[] size = ByteUtils.intToBytes(data.length, 2);	//数据长度
    	   byte[] content = ByteUtils.concat3(id, size, data);
    	   
    	   byte[] len = ByteUtils.intToBytes(content.length, 2);
    	   byte[] head1 = ByteUtils.concat3(head, cmd, len);
    	   byte[] packet = ByteUtils.concat3(head1, content, end);
    	   return packet;
       }
       
       /**
        * Builds 9 bytes: the given code followed by eight bytes each set to 1, in the order of the
        * field names.
        */
       public static byte[] buildSimplePacket(int code){
	      byte[] cmd = ByteUtils.intToBytes(code,1);
		  byte[] hour = ByteUtils.intToBytes(1,1);
		  byte[] min =  ByteUtils.intToBytes(1,1);
		  byte[] weekRepeat =  ByteUtils.intToBytes(1,1);
		  byte[] openStatus = ByteUtils.intToBytes(1,1);
		  byte[] openHour = ByteUtils.intToBytes(1,1);
		  byte[] openMin = ByteUtils.intToBytes(1,1);
		  byte[] closeSatus =  ByteUtils.intToBytes(1,1);
		  byte[] closeHour =  ByteUtils.intToBytes(1,1);
		  byte[] data = ByteUtils.concat3(ByteUtils.concat3(cmd, hour, min),ByteUtils.concat3(weekRepeat, openStatus, openHour),ByteUtils.concat3(openMin, closeSatus, closeHour));
		  return data;
       }
       
         /**
           * 构建连接服务器的数据包
           * @param mac
           * @return
         */
       public static byte[] buildConnectPacket(String mac){
           // Builds the server connect request: head 187, command 2, length 40, a 40-byte id field
           // and tail 238, 45 bytes in all.
           byte[] head = ByteUtils.intToBytes(187, 1);	//固定包头
    	   byte[] end = ByteUtils.intToBytes(238, 1);		//固定包尾
    	   byte[] cmd = ByteUtils.intToBytes(2, 1);
    	   
    	   byte[] id = ByteUtils.stringToBytes(mac, 40);		//设备ID
    	   byte[] content = id;
    	   
    	   byte[] len = ByteUtils.intToBytes(content.length, 2);
    	   byte[] head1 = ByteUtils.concat3(head, cmd, len);
    	   byte[] packet = ByteUtils.concat3(head1, content, end);
    	   return packet;
       }
       
       /**
        * 获取当前日期
        * @return
        */
   	   public static String getCurrentDate() {
   		// A new formatter is made on each call, so this method does not share the static
   		// formatters' state.
   		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
   		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
   		return formatter.format(curDate);
   	  } 
       
       /**
	    * APP统计在线设置设备数目
	    */
	   public static int countOnlineDevices(ArrayList<DeviceBean> listDevs){
		   // Counts devices whose status is not -1 and whose validate flag is 1.
		   int count = 0;
		   for(int i=0;i<listDevs.size()-1;i++){
			   if(listDevs.get(i).getDevStatus()!=-1&&listDevs.get(i).getDevValidate()==1){
				   count++;
			   }
		   }
		   return count;
	   }
       
       /**
	    * 根据温度返回体感描述
	    */
	   public static String describeTemperature(int temp){
			// Maps whole degrees to a comfort label with inclusive bands, for example 9 gives 寒冷,
			// 10 gives 较冷, 24 to 30 give 舒适, and 36 or more give 炎热. The bands cover every int, so
			// the final else gives an empty label only in theory.
			String note = "";
			if(temp<=9){
				note = "寒冷";
			    }else if(temp >= 10 && temp <= 17){
			    	note = "较冷";
			    }else if(temp >= 18 && temp <= 23){
			    	note = "较凉";
			    }else if(temp >= 24 && temp <= 30){
			    	note = "舒适";
			    }else if(temp >= 31 && temp <= 35){
			    	note = "较热";
			    }else if(temp >= 36){
			    	note = "炎热";
			    }else{
			    	note = "";
			    }
			return note;
	   }
	   
	   /**
	    * Returns the first run of digits and dots that parses as an int between 17 and 30
	    * inclusive, or "0" if there is none. Runs containing a dot fail to parse and are skipped.
	    * Example: "16 then 26.5 then 24" skips 16 as out of range and 26.5 as not an int, and
	    * returns "24". s must not be null.
	    */
	   public static String extractFirstNumber(String s) {
		   Matcher m = Pattern.compile("[0-9\\.]+").matcher(s);
		   while(m.find()){
			  String s1 = m.group();
			  int v;
			  try {
				  v = Integer.parseInt(s1);
			  } catch (NumberFormatException e) {
				  continue;
			  }
			  if(v < 17 || v>30){
				  continue;
			  }else{
				  return s1;
			  }
		   }
		   return "0";
	   }
	   
	   /**
	     * 解析插座的定时器
	     */
	    public static ArrayList<TimerBean> parseTimerItems(byte[] value){
	    	// Splits the data into 8-byte timer records and ignores leftover bytes. Example: 20
	    	// bytes give two timers and the last 4 bytes are dropped. Each byte is read as
	    	// unsigned (0 to 255) and stored in record order: type, repeats, start switch, hour
	    	// and minute, then end switch, hour and minute.
	    	ArrayList<TimerBean> timerList = new ArrayList<TimerBean>();
	    	for(int i=0;i<value.length / 8;i++){
	    		TimerBean bean = new TimerBean();
	    		byte[] dest = ByteUtils.copyRange(value, i*8, 8);
	    		int[] ints = ByteUtils.toUnsignedInts(dest);
	    		bean.setType(ints[0]);
	    		bean.setRepeats(ints[1]);
	    		bean.setStartSwitch(ints[2]);
	    		bean.setStartHour(ints[3]);
	    		bean.setStartMinute(ints[4]);
	    		bean.setEndSwitch(ints[5]);
	    		bean.setEndHour(ints[6]);
	    		bean.setEndMinute(ints[7]);
	    		timerList.add(bean);
	    	}
	    	return timerList;
	    }
       
       
	   /**
	    * True as soon as any element equals 5; null or empty arrays give false.
	    */
	   public static boolean containsCode5(int[] triggerCodes) {
	        boolean containsCode5 = false;
	        if (triggerCodes == null || triggerCodes.length == 0) {
	            return false;
	        }
	        for (int i = 0; i < triggerCodes.length; i++) {
	            if (triggerCodes[i] == 5) {
	                containsCode5 = true;
	                break;
	            }
	        }
	        return containsCode5;
    }
	   
	   /**
	    * True as soon as any element equals 127; null or empty arrays give false.
	    */
	   public static boolean containsCode127(int[] triggerCodes) {
	        boolean containsCode127 = false;
	        if (triggerCodes == null || triggerCodes.length == 0) {
	            return false;
	        }
	        for (int i = 0; i < triggerCodes.length; i++) {
	            if (triggerCodes[i] == 127) {
	                containsCode127 = true;
	                break;
	            }
	        }
	        return containsCode127;
	   }
	   
	   /**
	    * 解析联动任务
	    */
	   public static LinkageTask parseLinkageTask(byte[] bytes) {
		   // Reads a linkage task as an index byte, a repeat byte, a 32-byte name cut at its first
		   // zero byte, a 19-byte condition at offset 34 and 1765 bytes of actions at offset 53,
		   // 1818 bytes in all. The condition and action parsers fill their results only when
		   // given exactly those lengths.
		   int index = ByteUtils.bytesToInt(ByteUtils.copyRange(bytes, 0, 1));
		   int repeat = ByteUtils.bytesToInt(ByteUtils.copyRange(bytes, 1, 1));
		   byte[] nameBytes = ByteUtils.copyRange(bytes, 2, 32);
		   String name;
		   try {
			   name = new String(ByteUtils.copyUntilZero(nameBytes), "utf-8");
		   } catch (UnsupportedEncodingException e) {
			   e.printStackTrace();
			   // A decoding failure leaves the name null rather than failing the whole task.
			   name = null;
		   }
		   LinkCondition condition = parseLinkageCondition(ByteUtils.copyRange(bytes, 34, 19));
		   ArrayList<LinkActionBean> actions = parseLinkageActions(ByteUtils.copyRange(bytes, 53, 1765));
		   return new LinkageTask(index, repeat, condition, name, actions);
	   }
	 
	   
	 /** 
      * 获取当前日期时间： 格式为：yyyy-MM-dd HH:mm:ss 
      */  
	public static String getCurrentDateTime(){  
		// A new formatter is made on each call, so its state is not shared between calls.
		SimpleDateFormat formatter  = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");  
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间  
		return formatter.format(curDate);  
	} 
	
	/**
	 * 根据湿度返回体感描述
	 */
	public static String describeHumidity(int humidity) {
		// Maps a humidity percentage to a label with inclusive bands: 39 or less 干燥, 40 to 75 舒适,
		// 76 to 85 较湿, 86 or more 潮湿.
		String note = "";
		if (humidity <= 39) {
			note = "干燥";
		} else if (humidity >= 40 && humidity <= 75) {
			note = "舒适";
		} else if (humidity >= 76 && humidity <= 85) {
			note = "较湿";
		} else if (humidity >= 86) {
			note = "潮湿";
		} else {
			note = "";
		}
		return note;
	}
	
	/**
	 * 根据每周重复的标记生成描述
	 */
	public static String describeRepeatWeek(int[] repeatWeek) {
		// Builds a weekday description from 0/1 flags. A sum of 0 means a single trigger and a sum
		// of 8 means every day; otherwise the labels of set flags are joined from the highest
		// index down to index 1. Example: with flags set at indices 1 and 3, the sum is 2 and the
		// text is "每周 " + labels[3] + "、" + labels[1]. If only index 0 is set, no label is added
		// and null comes back.
		int sum = 0;
		for (int i = 0; i < repeatWeek.length; i++) {
			sum += repeatWeek[i];
		}
		String text;
		if (sum == 0) {
			text = "单日触发";
		} else if (sum == 8) {
			text = "每天";
		} else {
			text = null;
			// The loop stops above index 0, so flag 0 counts toward the sum but never adds a
			// label.
			for (int i = repeatWeek.length - 1; i > 0; i--) {
				if (repeatWeek[i] == 1) {
					if (TextUtils.isEmpty(text)) {
						text = "每周 " + ActionConstants.labels[i];
					} else {
						text = text + "、" + ActionConstants.labels[i];
					}
				}
			}
		}
		return text;
	}
       
      /**
       * Checks every character with Character.isDigit, so signs and decimal points fail while
       * digits from other scripts pass. The empty string gives true because the loop never runs.
       */
      public static boolean isNumeric(String str){
		  int i = str.length();
		  while (--i >= 0){
			   if (!Character.isDigit(str.charAt(i))){
				    return false;
			   }
		  }
		  return true;
      }
      
      /**
       * 把由0和1组成的数组按二进制转换成整数
       */
      public static int bitsToInt(int[] bits) {
    	  // Writes the elements side by side as text and parses it in base 2, with the first
    	  // element as the most significant bit. Example: [1, 0, 1] gives "101", which is 5. An
    	  // empty array, an element other than 0 or 1, or a value beyond the positive int range
    	  // throws NumberFormatException.
    	  StringBuffer buffer = new StringBuffer();
    	  for (int i = 0; i < bits.length; i++) {
    		  buffer.append(bits[i]);
    	  }
    	  return Integer.valueOf(buffer.toString(), 2);
      }
      
      /**
       * 解析联动任务的5个动作，每个动作353字节
       */
      private static ArrayList<LinkActionBean> parseLinkageActions(byte[] bytes) {
    	  // Reads five action slots of 353 bytes each (5 * 353 = 1765); any other length gives an
    	  // empty list. The first byte of a slot picks the action kind, and 0 or an unknown value
    	  // becomes a no-action entry, so a valid block always gives exactly five entries.
    	  ArrayList<LinkActionBean> actions = new ArrayList<LinkActionBean>();
    	  if (bytes != null && bytes.length == 1765) {
    		  for (int i = 0; i < 5; i++) {
    			  LinkActionBean action = new LinkActionBean();
    			  byte[] item = ByteUtils.copyRange(bytes, i * 353, 353);
    			  switch (ByteUtils.toUnsignedInt(item[0])) {
    				  case 0:
    					  action.setType(ActionConstants.ActionType.ACTION_TYPE_NO_ACTION);
    					  break;
    				  case 1: {
    					  action.setType(ActionConstants.ActionType.ACTION_TYPE_OUTLET);
    					  // Outlet slots hold the action status, delay flag and delay status in
    					  // bytes 1 to 3 and a 4-byte delay time in bytes 4 to 7; night-light
    					  // slots use the same layout.
    					  int actionStatus = ByteUtils.toUnsignedInt(item[1]);
    					  int needDelay = ByteUtils.toUnsignedInt(item[2]);
    					  int delayStatus = ByteUtils.toUnsignedInt(item[3]);
    					  int delayTime = ByteUtils.bytesToInt(ByteUtils.copyRange(item, 4, 4));
    					  action.setOutlet(new OutletBean(actionStatus, needDelay, delayStatus, delayTime));
    					  break;
    				  }
    				  case 2: {
    					  action.setType(ActionConstants.ActionType.ACTION_TYPE_INFRARED);
    					  // Infrared and RF slots hold a two-byte code length at bytes 1 and 2 and
    					  // the code from byte 3, so at most 350 code bytes fit in a slot.
    					  // ISO-8859-1 turns each byte into one character, matching how
    					  // sendCodeToDevice turns the string back into bytes.
    					  int length = ByteUtils.bytesToInt(ByteUtils.copyRange(item, 1, 2));
    					  try {
    						  String code = new String(ByteUtils.copyRange(item, 3, length), "ISO-8859-1");
    						  action.setRemoteCodeSend(new InfraredAction(length, code));
    					  } catch (UnsupportedEncodingException e) {
    						  e.printStackTrace();
    					  }
    					  break;
    				  }
    				  case 3: {
    					  action.setType(ActionConstants.ActionType.ACTION_TYPE_NIGHT_LIGHT);
    					  int actionStatus = ByteUtils.toUnsignedInt(item[1]);
    					  int needDelay = ByteUtils.toUnsignedInt(item[2]);
    					  int delayStatus = ByteUtils.toUnsignedInt(item[3]);
    					  int delayTime = ByteUtils.bytesToInt(ByteUtils.copyRange(item, 4, 4));
    					  action.setNightLight(new NightLightAction(actionStatus, needDelay, delayStatus, delayTime));
    					  break;
    				  }
    				  case 4: {
    					  action.setType(ActionConstants.ActionType.ACTION_TYPE_RF);
    					  int length = ByteUtils.bytesToInt(ByteUtils.copyRange(item, 1, 2));
    					  try {
    						  String code = new String(ByteUtils.copyRange(item, 3, length), "ISO-8859-1");
    						  action.setRemoteCodeSend(new InfraredAction(length, code));
    					  } catch (UnsupportedEncodingException e) {
    						  e.printStackTrace();
    					  }
    					  break;
    				  }
    				  case 5:
    					  action.setType(ActionConstants.ActionType.ACTION_TYPE_SNAPSHOT);
    					  // Snapshot slots hold one 4-byte value at bytes 1 to 4.
    					  action.setSnapShot(ByteUtils.bytesToInt(ByteUtils.copyRange(item, 1, 4)));
    					  break;
    				  default:
    					  action.setType(ActionConstants.ActionType.ACTION_TYPE_NO_ACTION);
    					  break;
    			  }
    			  actions.add(action);
    		  }
    	  }
    	  return actions;
      }
      
      public static boolean isEmptyOrContainsSpace(String s) {
    	  // Null or empty gives true; only the ordinary space character is checked, so tabs do not
    	  // count.
    	  return TextUtils.isEmpty(s) || s.contains(" ");
      }
      
      /**
       * 解析联动任务的触发条件
       */
      private static LinkCondition parseLinkageCondition(byte[] bytes) {
    	  // Reads the 19-byte trigger condition into generically named setters: the time-select
    	  // flag goes to setKind, the repeat week to setHour, the start and end times to setOp,
    	  // setThreshold, setMinValue and setMaxValue, and so on down to the power value in
    	  // setExtra. Byte 6 is not read. Input of any other length gives a condition with no
    	  // fields set.
    	  LinkCondition condition = new LinkCondition();
    	  if (bytes != null && bytes.length == 19) {
    		  int timeSelect = ByteUtils.toUnsignedInt(bytes[0]);
    		  int repeatWeek = ByteUtils.toUnsignedInt(bytes[1]);
    		  int startHour = ByteUtils.toUnsignedInt(bytes[2]);
    		  int startMinute = ByteUtils.toUnsignedInt(bytes[3]);
    		  int endHour = ByteUtils.toUnsignedInt(bytes[4]);
    		  int endMinute = ByteUtils.toUnsignedInt(bytes[5]);
    		  int brightnessSelect = ByteUtils.toUnsignedInt(bytes[7]);
    		  int brightnessLevel = ByteUtils.toUnsignedInt(bytes[8]);
    		  int tempSelect = ByteUtils.toUnsignedInt(bytes[9]);
    		  int temp = ByteUtils.toUnsignedInt(bytes[10]);
    		  int humiditySelect = ByteUtils.toUnsignedInt(bytes[11]);
    		  int humidity = ByteUtils.toUnsignedInt(bytes[12]);
    		  int pirSelect = ByteUtils.toUnsignedInt(bytes[13]);
    		  int powerSelect = ByteUtils.toUnsignedInt(bytes[14]);
    		  // The power threshold is the only multi-byte field, a 4-byte integer in bytes 15 to
    		  // 18.
    		  int power = ByteUtils.bytesToInt(ByteUtils.copyRange(bytes, 15, 4));
    		  condition.setKind(timeSelect);
    		  condition.setHour(repeatWeek);
    		  condition.setOp(startHour);
    		  condition.setThreshold(startMinute);
    		  condition.setMinValue(endHour);
    		  condition.setMaxValue(endMinute);
    		  condition.setMinute(brightnessSelect);
    		  condition.setWeekday(brightnessLevel);
    		  condition.setSecond(tempSelect);
    		  condition.setDuration(temp);
    		  condition.setMode(humiditySelect);
    		  condition.setChannel(humidity);
    		  condition.setLevel(pirSelect);
    		  condition.setValue(powerSelect);
    		  condition.setExtra(power);
    	  }
    	  return condition;
      }
      
	 /**
	     * 获取设备的MAC地址
	     */
	    public static String getDeviceId(Context mContext) {
	        // Tries the Wi-Fi MAC address first, then the value saved in AppConfig, then the
	        // address read through ifconfig. A Wi-Fi address that is read successfully is saved,
	        // so later calls made while Wi-Fi is off still return the same id. The result may be
	        // empty when all three sources fail.
	        String id = getWifiMacAddress(mContext);
	        if (TextUtils.isEmpty(id)) {
	        	//如果无法获取到WIFI的MAC地址,先从中获取已保存的MAC，如果配置中么有则重新获取以太网MAC
	        	id = AppConfig.getInstance(mContext).getMacAddress();
	        	if(TextUtils.isEmpty(id)){
	        		id = getMacAddress2();
	        	}
	        } else {
	        	//直接获取到了WIFI的MAC地址，直接保存至APP的配置中
	            AppConfig.getInstance(mContext).setMacAddress(id);
	        }
	        return id;
	    }
	    
	    /**
	     * 保存WIFI获取到的mac地址至配置文件中
	     */
	    public static void saveMacAddress(Context mContext){
	    	// Stores the Wi-Fi address only when one is available, so an existing saved value is
	    	// never cleared.
	    	String id = getWifiMacAddress(mContext);
	    	if (!TextUtils.isEmpty(id)) {
	            AppConfig.getInstance(mContext).setMacAddress(id);
	        }
	    }
	    /**
	     * 获取wifi的MAC地址
	     */
	    public static String getWifiMacAddress(Context mContext) {
	        WifiManager mWm = (WifiManager) mContext
	                .getSystemService(Context.WIFI_SERVICE);
	        // The returned value may be null or empty; the callers here treat both as missing
	        // through TextUtils.isEmpty.
	        return mWm.getConnectionInfo().getMacAddress();
	    }
	    
	    public static float getScreenDensity(Context context) {
	        // Density is the scale from dp to pixels, for example 1.0 for a baseline screen and
	        // 3.0 for a screen with three times the pixels per dp.
	        return context.getResources().getDisplayMetrics().density;
	    }

	    public static String getWifiIpAddress(Context mContext) {
	        WifiManager wifiManager = (WifiManager) mContext
	                .getSystemService(Context.WIFI_SERVICE);
	        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
	        return ToolUtils.intToIp(ipAddress);
	    }

	    /**
	     * 获取手机wifi连接的SSID
	     */
	    public static String getWifiSsid(Context mContext) {
	        WifiManager mWm = (WifiManager) mContext
	                .getSystemService(Context.WIFI_SERVICE);
	        String ssid = mWm.getConnectionInfo().getSSID();
	        // From API 17 the platform wraps an SSID that decodes as UTF-8 in double quotes, so
	        // the quotes are stripped to give the bare name used in scan results.
	        if (Build.VERSION.SDK_INT >= 17) {
	            if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
	                ssid = ssid.substring(1, ssid.length() - 1);
	            }
	        }
	        return ssid;
	    }
	    
	    public static PackageInfo getPackageInfo(Context context) {
	        PackageInfo packageInfo;
	        try {
	            // Any failure, including the package-not-found exception, gives null, so callers
	            // must check the result.
	            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	        } catch (Exception e) {
	            e.printStackTrace();
	            packageInfo = null;
	        }
	        return packageInfo;
	    }
	    
	    /**
	     * 创建设备离线对话框，点击后返回主界面
	     */
	    public static SolmerixDialog createOfflineDialog(final Context context) {
	        // Builds, but does not show, a centred offline dialog whose width is the screen width
	        // minus 20 px, in dp. Its back view dismisses the dialog, sets result code 100 and
	        // finishes the activity, so the context must be an Activity or the cast throws on
	        // click.
	        final SolmerixDialog dialog = SolmerixDialog.getInstance(context);
	        dialog.setCanceledOnTouchOutside(false);
	        dialog.withEffect(DialogEffect.SolmerixCenter)
	              .withDefault_width(dpFromScreenWidth(context, 20))
	              .withResource(R.layout.offline_dialog_layout)
	              .withPosition(Gravity.CENTER)
	              .withDuration(ActionConstants.defaultTimeout);
	        TextView backView = (TextView) dialog.findViewById(R.id.back_main_sucface);
	        backView.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                dialog.dismiss();
	                ((Activity) context).setResult(100);
	                ((Activity) context).finish();
	            }
	        });
	        return dialog;
	    }
       
       /**
       * 获取app下载目录
       */
	   public static String getStorageDir(Context context) {
            // Uses the external storage root when it is mounted writable, otherwise the app's
            // internal files directory, and returns the absolute path.
            String dirpath = null;
                if (isSdCardMounted()) {
                    Logger.debug("sdcard exist");
                    dirpath = Environment.getExternalStorageDirectory()
                            .getAbsolutePath();
                } else {// 使用APP主目录
                    Logger.debug("sdcard is not exist");
                    dirpath = context.getFilesDir().getAbsolutePath();
                }
                Logger.debug("dirpath = " + dirpath);
            return dirpath;
   }
	   
	   /**
	     * 计算屏幕的宽高
	     */
	    public static int[] getScreenSize(Context context) {
	        // Returns width and height in pixels. The reflection path gives the full display size,
	        // including any system bar area. Any exception there, such as a context that is not an
	        // Activity, falls back to the app's display metrics.
	        try {
	        	//使用反射获取屏幕的真实宽高
				return getRealScreenSize(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return getScreenSizeFallback(context);
	    }
	    
	    private static int[] getScreenSizeFallback(Context context) {
	        int[] screenSize = new int[2];
	        DisplayMetrics dm = context.getResources().getDisplayMetrics();
	        screenSize[0] = dm.widthPixels;
	        screenSize[1] = dm.heightPixels;
	        return screenSize;
	    }
	    
	    /**
	     * getRealMetrics is looked up by reflection; where Display lacks it, NoSuchMethodException
	     * sends getScreenSize to its fallback.
	     */
	    private static int[] getRealScreenSize(Context context) throws ClassNotFoundException,IllegalAccessException, NoSuchMethodException,InvocationTargetException {
	        int[] screenSize = new int[2];
	        WindowManager manager = ((Activity)context).getWindowManager();
	        Display  display  =  manager.getDefaultDisplay();
	        DisplayMetrics  dm  =   new  DisplayMetrics();
	        Class<?>  c  =  Class.forName("android.view.Display");
	        Method  method  =  c.getMethod("getRealMetrics", DisplayMetrics. class );
	        method.invoke(display,dm);
	        screenSize[0]  =  dm.widthPixels;
	        screenSize[1]  =  dm.heightPixels;
	        return screenSize;
	    }
	    /**
		  * 将应用数据存放目录准备好，如有SD卡优先安装在SD卡，否则存放至APP数据目录
		  */
    public static String getAppDataDir(Context context) {
		        // Chooses external storage when it is mounted writable, otherwise the internal
		        // files directory, and appends a fixed subfolder. The folder is created if
		        // missing, but the path is returned even if mkdirs fails.
		        String appFileDirPath = null;
		        if (Environment.getExternalStorageState().equals(
		                Environment.MEDIA_MOUNTED)) {
		            appFileDirPath = Environment.getExternalStorageDirectory()
		                    .getAbsolutePath() + File.separator + "SolmeRix";
		        } else {
		            appFileDirPath = context.getFilesDir().getAbsolutePath()
		                    + File.separator+"SolmeRix";
		        }
		        File appFileDir = new File(appFileDirPath);
		        if (!appFileDir.exists()) {
		            appFileDir.mkdirs();
		        }
		        return appFileDirPath;
    }

	/**
	 * 判断普通服务是否运行
	 */
	public static boolean isServiceRunning(Context mContext,String className) {
        // Compares each running service's class name exactly with className; for a nested class
        // the canonical name uses a dot where the class name uses a dollar sign, so the two only
        // match for top-level classes. An empty service list gives false.
        boolean isRunning = false;
        ActivityManager activityManager =(ActivityManager)mContext
                                       .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                                     .getRunningServices(Integer.MAX_VALUE);
        if (!(serviceList.size() > 0)){
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
	
	   /**
	     * 初始化按键名称数据
	    */
	   public static void initKeyNameMap(final Context context){
		   // Fills the key-name table on a background thread, so names may be missing if read
		   // right after this call returns. Several keys, such as mode, menu, sound and the arrow
		   // keys, are written twice with the same value. Air-conditioner keys follow a
		   // mode-speed-temperature pattern for 18 to 30 degrees, for example "ref-speed_four-24"
		   // gives 制冷24度.
		   new Thread(){
				@Override
				public void run() {
					AppConfig.getInstance(context).putKeyName("channel_add",  "上节目");
					AppConfig.getInstance(context).putKeyName("channel_mis",  "下节目");
					AppConfig.getInstance(context).putKeyName("volume_add",  "音量加");
					AppConfig.getInstance(context).putKeyName("volume_mis",  "音量减");
					AppConfig.getInstance(context).putKeyName("on/off",  "开/关");
					AppConfig.getInstance(context).putKeyName("off",  "关闭");
					AppConfig.getInstance(context).putKeyName("open",  "开启/打开");
					AppConfig.getInstance(context).putKeyName("sound",  "静音");
					AppConfig.getInstance(context).putKeyName("confirm",  "确定");
					AppConfig.getInstance(context).putKeyName("sleep",  "睡眠");
					AppConfig.getInstance(context).putKeyName("menu",  "菜单");
					AppConfig.getInstance(context).putKeyName("home",  "主界面");
					AppConfig.getInstance(context).putKeyName("back",  "返回");
					AppConfig.getInstance(context).putKeyName("right",  "向右");
					AppConfig.getInstance(context).putKeyName("left",  "向左");
					AppConfig.getInstance(context).putKeyName("up",  "向上");
					AppConfig.getInstance(context).putKeyName("down",  "向下");
					AppConfig.getInstance(context).putKeyName("mode",  "模式");
					AppConfig.getInstance(context).putKeyName("tv_av",  "tv");
					AppConfig.getInstance(context).putKeyName("rpt",  "RPT");
					AppConfig.getInstance(context).putKeyName("eq",  "EQ");
					
					AppConfig.getInstance(context).putKeyName("mode",  "模式");
					AppConfig.getInstance(context).putKeyName("menu",  "菜单");
					AppConfig.getInstance(context).putKeyName("sound", "静音");
					AppConfig.getInstance(context).putKeyName("confirm", "确定");
					AppConfig.getInstance(context).putKeyName("up",  "向上");
					AppConfig.getInstance(context).putKeyName("down", "向下");
					AppConfig.getInstance(context).putKeyName("left", "向左");
					AppConfig.getInstance(context).putKeyName("right", "向右");
					AppConfig.getInstance(context).putKeyName("ref",  "制冷");
					AppConfig.getInstance(context).putKeyName("hot",  "制热");
					AppConfig.getInstance(context).putKeyName("damp",  "除湿");
					AppConfig.getInstance(context).putKeyName("vent",  "通风");
                               
                    AppConfig.getInstance(context).putKeyName("auto",  "自动");
    			    AppConfig.getInstance(context).putKeyName("auto-speed_four-18",  "18度");
    			    AppConfig.getInstance(context).putKeyName("auto-speed_four-19",  "19度");
    			    AppConfig.getInstance(context).putKeyName("auto-speed_four-20",  "20度");
    			    AppConfig.getInstance(context).putKeyName("auto-speed_four-21",  "21度");
    			    AppConfig.getInstance(context).putKeyName("auto-speed_four-22",  "22度");
    			    AppConfig.getInstance(context).putKeyName("auto-speed_four-23",  "23度");
    			    AppConfig.getInstance(context).putKeyName("auto-speed_four-24",  "24度");
    			    AppConfig.getInstance(context).putKeyName("auto-speed_four-25",  "25度");
    			    AppConfig.getInstance(context).putKeyName("auto-speed_four-26",  "26度");
    			    AppConfig.getInstance(context).putKeyName("auto-speed_four-27",  "27度");
    			    AppConfig.getInstance(context).putKeyName("auto-speed_four-28",  "28度");
    			    AppConfig.getInstance(context).putKeyName("auto-speed_four-29",  "29度");
    			    AppConfig.getInstance(context).putKeyName("auto-speed_four-30",  "30度");
    			 
    			   AppConfig.getInstance(context).putKeyName("ref-speed_four-18",  "制冷18度");
    			   AppConfig.getInstance(context).putKeyName("ref-speed_four-19",  "制冷19度");
   			       AppConfig.getInstance(context).putKeyName("ref-speed_four-20",  "制冷20度");
   			       AppConfig.getInstance(context).putKeyName("ref-speed_four-21",  "制冷21度");
   			       AppConfig.getInstance(context).putKeyName("ref-speed_four-22",  "制冷22度");
   			       AppConfig.getInstance(context).putKeyName("ref-speed_four-23",  "制冷23度");
   			       AppConfig.getInstance(context).putKeyName("ref-speed_four-24",  "制冷24度");
   			       AppConfig.getInstance(context).putKeyName("ref-speed_four-25",  "制冷25度");
   			       AppConfig.getInstance(context).putKeyName("ref-speed_four-26",  "制冷26度");
   			       AppConfig.getInstance(context).putKeyName("ref-speed_four-27",  "制冷27度");
   			       AppConfig.getInstance(context).putKeyName("ref-speed_four-28",  "制冷28度");
   			       AppConfig.getInstance(context).putKeyName("ref-speed_four-29",  "制冷29度");
   			       AppConfig.getInstance(context).putKeyName("ref-speed_four-30",  "制冷30度");
                     
                     
                   AppConfig.getInstance(context).putKeyName("hot-speed_four-18",  "制热18度");
   			       AppConfig.getInstance(context).putKeyName("hot-speed_four-19",  "制热19度");
   			       AppConfig.getInstance(context).putKeyName("hot-speed_four-20",  "制热20度");
   			       AppConfig.getInstance(context).putKeyName("hot-speed_four-21",  "制热21度");
   			       AppConfig.getInstance(context).putKeyName("hot-speed_four-22",  "制热22度");
   			       AppConfig.getInstance(context).putKeyName("hot-speed_four-23",  "制热23度");
   			       AppConfig.getInstance(context).putKeyName("hot-speed_four-24",  "制热24度");
   			       AppConfig.getInstance(context).putKeyName("hot-speed_four-25",  "制热25度");
   			       AppConfig.getInstance(context).putKeyName("hot-speed_four-26",  "制热26度");
   			       AppConfig.getInstance(context).putKeyName("hot-speed_four-27",  "制热27度");
   			       AppConfig.getInstance(context).putKeyName("hot-speed_four-28",  "制热28度");
   			       AppConfig.getInstance(context).putKeyName("hot-speed_four-29",  "制热29度");
   			       AppConfig.getInstance(context).putKeyName("hot-speed_four-30",  "制热30度");
                     
                     
                   AppConfig.getInstance(context).putKeyName("damp-speed_four-18",  "除湿18度");
   			       AppConfig.getInstance(context).putKeyName("damp-speed_four-19",  "除湿19度");
   			       AppConfig.getInstance(context).putKeyName("damp-speed_four-20",  "除湿20度");
   			       AppConfig.getInstance(context).putKeyName("damp-speed_four-21",  "除湿21度");
   			       AppConfig.getInstance(context).putKeyName("damp-speed_four-22",  "除湿22度");
   			       AppConfig.getInstance(context).putKeyName("damp-speed_four-23",  "除湿23度");
   			       AppConfig.getInstance(context).putKeyName("damp-speed_four-24",  "除湿24度");
   			       AppConfig.getInstance(context).putKeyName("damp-speed_four-25",  "除湿25度");
   			       AppConfig.getInstance(context).putKeyName("damp-speed_four-26",  "除湿26度");
   			       AppConfig.getInstance(context).putKeyName("damp-speed_four-27",  "除湿27度");
   			       AppConfig.getInstance(context).putKeyName("damp-speed_four-28",  "除湿28度");
   			       AppConfig.getInstance(context).putKeyName("damp-speed_four-29",  "除湿29度");
   			       AppConfig.getInstance(context).putKeyName("damp-speed_four-30",  "除湿30度"); 
   			              
                  AppConfig.getInstance(context).putKeyName("auto-speed_one-18",  "低速18度");
		          AppConfig.getInstance(context).putKeyName("auto-speed_one-19",  "低速19度");
			      AppConfig.getInstance(context).putKeyName("auto-speed_one-20",  "低速20度");
			      AppConfig.getInstance(context).putKeyName("auto-speed_one-21",  "低速21度");
			      AppConfig.getInstance(context).putKeyName("auto-speed_one-22",  "低速22度");
			      AppConfig.getInstance(context).putKeyName("auto-speed_one-23",  "低速23度");
			      AppConfig.getInstance(context).putKeyName("auto-speed_one-24",  "低速24度");
			      AppConfig.getInstance(context).putKeyName("auto-speed_one-25",  "低速25度");
			      AppConfig.getInstance(context).putKeyName("auto-speed_one-26",  "低速26度");
			      AppConfig.getInstance(context).putKeyName("auto-speed_one-27",  "低速27度");
			      AppConfig.getInstance(context).putKeyName("auto-speed_one-28",  "低速28度");
			      AppConfig.getInstance(context).putKeyName("auto-speed_one-29",  "低速29度");
			      AppConfig.getInstance(context).putKeyName("auto-speed_one-30",  "低速30度");
			             
			             
			      AppConfig.getInstance(context).putKeyName("auto-speed_two-18",  "中速18度");
		          AppConfig.getInstance(context).putKeyName("auto-speed_two-19",  "中速19度");
			      AppConfig.getInstance(context).putKeyName("auto-speed_two-20",  "中速20度");
			      AppConfig.getInstance(context).putKeyName("auto-speed_two-21",  "中速21度");
			      AppConfig.getInstance(context).putKeyName("auto-speed_two-22",  "中速22度");
			      AppConfig.getInstance(context).putKeyName("auto-speed_two-23",  "中速23度");
			      AppConfig.getInstance(context).putKeyName("auto-speed_two-24",  "中速24度");
			      AppConfig.getInstance(context).putKeyName("auto-speed_two-25",  "中速25度");
			      AppConfig.getInstance(context).putKeyName("auto-speed_two-26",  "中速26度");
			      AppConfig.getInstance(context).putKeyName("auto-speed_two-27",  "中速27度");
			      AppConfig.getInstance(context).putKeyName("auto-speed_two-28",  "中速28度");
			      AppConfig.getInstance(context).putKeyName("auto-speed_two-29",  "中速29度");
			      AppConfig.getInstance(context).putKeyName("auto-speed_two-30",  "中速30度");
			              
			              
			      AppConfig.getInstance(context).putKeyName("auto-speed_three-18",  "高速18度");
		          AppConfig.getInstance(context).putKeyName("auto-speed_three-19",  "高速19度");
			      AppConfig.getInstance(context).putKeyName("auto-speed_three-20",  "高速20度");
			      AppConfig.getInstance(context).putKeyName("auto-speed_three-21",  "高速21度");
			      AppConfig.getInstance(context).putKeyName("auto-speed_three-22",  "高速22度");
			      AppConfig.getInstance(context).putKeyName("auto-speed_three-23",  "高速23度");
			      AppConfig.getInstance(context).putKeyName("auto-speed_three-24",  "高速24度");
			      AppConfig.getInstance(context).putKeyName("auto-speed_three-25",  "高速25度");
			      AppConfig.getInstance(context).putKeyName("auto-speed_three-26",  "高速26度");
			      AppConfig.getInstance(context).putKeyName("auto-speed_three-27",  "高速27度");
			      AppConfig.getInstance(context).putKeyName("auto-speed_three-28",  "高速28度");
			      AppConfig.getInstance(context).putKeyName("auto-speed_three-29",  "高速29度");
			      AppConfig.getInstance(context).putKeyName("auto-speed_three-30",  "高速30度");
                  
                  AppConfig.getInstance(context).putKeyName("speed_one",  "低速"); 
                  AppConfig.getInstance(context).putKeyName("speed_two",  "中速");       	
                  AppConfig.getInstance(context).putKeyName("speed_three",  "高速");
                  AppConfig.getInstance(context).putKeyName("speed_four",  "自动"); 
                    
                  
                  AppConfig.getInstance(context).putKeyName("shake_head",  "摇头");
                  AppConfig.getInstance(context).putKeyName("speed",  "风速");
    			  AppConfig.getInstance(context).putKeyName("classify",  "风量");
    			  AppConfig.getInstance(context).putKeyName("timing",  "定时");
    			  AppConfig.getInstance(context).putKeyName("extension",  "扩展");
    			    
    			  AppConfig.getInstance(context).putKeyName("rf_open",  "开/升");
    			  
    			  AppConfig.getInstance(context).putKeyName("rf_close",  "关/降");
    			  
    			  AppConfig.getInstance(context).putKeyName("rf_stop",  "停止");
    			  AppConfig.getInstance(context).putKeyName("half_open",  "单向/半开");
    			  AppConfig.getInstance(context).putKeyName("rf_lock",  "上锁");
    			  AppConfig.getInstance(context).putKeyName("关闭", "open");
    			  
				}
			}.start();
		
	   }


}
