/*
 * Static counterparts of the dispatcher's routing methods, which take the Context to route on with
 * each call instead of holding one. They decode the payload with ByteUtils, then either pass the
 * whole DataChunk and deviceId to the main device listener when the context is a MainActivity, or
 * post the decoded value to the handler under a fixed code. The methods that post a deviceId
 * ignore the payload.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solmerix.controller.linktask.CapacityControlActivity;
import com.solmerix.controller.ui.MainActivity;
import com.solmerix.controller.ui.NightLightActivity;

/**
 * 设备消息回复分发器
 *
 * 将设备回复数据解析后转发给 MainActivity 或界面 Handler。
 */
public class DeviceReplyDispatcher {

    /** 解析两个 4 字节整数，分别放入 arg1 / arg2 */
    public static void handleTwoIntReply191(DataChunk msg, Handler handler) {
        byte[] data = msg.getData();
        // Bytes 0 to 3 fill arg1 and bytes 4 to 7 fill arg2; no null check is made, so handler
        // must be live.
        int first = ByteUtils.bytesToInt(ByteUtils.copyRange(data, 0, 4));
        int second = ByteUtils.bytesToInt(ByteUtils.copyRange(data, 4, 4));
        Message message = handler.obtainMessage();
        message.what = 191;
        message.arg1 = first;
        message.arg2 = second;
        handler.sendMessage(message);
    }

    /** 主界面交给主设备数据处理，其它界面发送 142 */
    public static void handleIntReply142(DataChunk msg, Handler handler, Context context, String deviceId) {
        int value = ByteUtils.bytesToInt(msg.getData());
        if (context instanceof MainActivity) {
            DeviceListenerManager.getInstance().getMainDevListener().MsgMainDevData(msg, deviceId);
        } else if (handler != null) {
            handler.obtainMessage(142, value).sendToTarget();
        }
    }

    /** 直接交给主设备数据处理 */
    public static void forwardToMainDevice(DataChunk msg, String deviceId) {
        DeviceListenerManager.getInstance().getMainDevListener().MsgMainDevData(msg, deviceId);
    }

    /** 按当前界面类型分发：主界面、夜灯界面（102）、容量控制界面（330） */
    public static void handleIntReply102(DataChunk msg, Handler handler, Context context, String deviceId) {
        int value = ByteUtils.bytesToInt(msg.getData());
        // Branches run in order: the main screen gets the chunk, a night-light screen gets 102 and
        // a capacity screen 330. A null handler or any other screen drops the value.
        if (context instanceof MainActivity) {
            DeviceListenerManager.getInstance().getMainDevListener().MsgMainDevData(msg, deviceId);
        } else if (context instanceof NightLightActivity) {
            if (handler != null) {
                handler.obtainMessage(102, value).sendToTarget();
            }
        } else if (context instanceof CapacityControlActivity && handler != null) {
            handler.obtainMessage(330, value).sendToTarget();
        }
    }

    /** 主界面交给主设备数据处理，其它界面发送 121 */
    public static void handleIntReply121(DataChunk msg, Handler handler, Context context, String deviceId) {
        int value = ByteUtils.bytesToInt(msg.getData());
        if (context instanceof MainActivity) {
            DeviceListenerManager.getInstance().getMainDevListener().MsgMainDevData(msg, deviceId);
        } else if (handler != null) {
            handler.obtainMessage(121, value).sendToTarget();
        }
    }

    /** 解析两个单字节值，非主界面时放入 arg1 / arg2 发送 221 */
    public static void handlePairReply221(DataChunk msg, Handler handler, Context context, String deviceId) {
        byte[] data = msg.getData();
        int first = ByteUtils.bytesToInt(ByteUtils.copyRange(data, 0, 1));
        int second = ByteUtils.bytesToInt(ByteUtils.copyRange(data, 1, 1));
        // Unlike handleIntReply121 above, the else branch has no null check, so a non-main screen
        // needs a live handler.
        if (context instanceof MainActivity) {
            DeviceListenerManager.getInstance().getMainDevListener().MsgMainDevData(msg, deviceId);
        } else {
            Message message = handler.obtainMessage();
            message.what = 221;
            message.arg1 = first;
            message.arg2 = second;
            handler.sendMessage(message);
        }
    }

    /** 发送设备 ID（132） */
    public static void forwardStringReply132(DataChunk msg, Handler handler, Context context, String deviceId) {
        // The payload and context are unused; only deviceId is posted, and only when handler is
        // non-null.
        if (handler != null) {
            handler.obtainMessage(132, deviceId).sendToTarget();
        }
    }

    /** 发送设备 ID（282） */
    public static void forwardStringReply282(DataChunk msg, Handler handler, Context context, String deviceId) {
        if (handler != null) {
            handler.obtainMessage(282, deviceId).sendToTarget();
        }
    }
}
