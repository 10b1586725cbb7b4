/*
 * Turns raw reply payloads from a device into Android Handler messages, one method per reply kind.
 * Each method pulls the bytes from the DataChunk, decodes them with ByteUtils into ints, strings,
 * arrays or beans, and posts the result under a fixed message code. The Context given to create is
 * kept for the instance's lifetime and decides routing in many methods. When that context is a
 * MainActivity, those methods hand the whole undecoded chunk and deviceId to the main device
 * listener from DeviceListenerManager instead of the handler. Other methods pick the code from a
 * model number or screen type passed in, and every payload layout is read at fixed offsets.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.solmerix.controller.linktask.CapacityControlActivity;
import com.solmerix.controller.ui.ActualPowerActivity;
import com.solmerix.controller.ui.BrightnessActivity;
import com.solmerix.controller.ui.MainActivity;
import com.solmerix.controller.ui.NightLightActivity;
import com.solmerix.controller.ui.OutLetControlAcitivity;
import com.solmerix.controller.ui.PirActivity;
import com.solmerix.controller.ui.SwitchTimerActivity;
import com.solmerix.controller.ui.TempHumidityActivity;
import com.solmerix.controller.ui.TimerEditActivity;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 设备消息分发器
 *
 * 解析设备回复数据，并根据当前界面发送给对应的 Handler。
 */
public class DeviceMessageDispatcher {

    /**
     * Screen this dispatcher was created for; the instanceof checks below read it on every call,
     * so one instance routes for one screen. handleNightLightCapacity tests its own ctx argument
     * instead.
     */
    private Context context = null;

    private DeviceMessageDispatcher(Context ctx) {
        this.context = ctx;
    }

    /** 创建分发器 */
    public static DeviceMessageDispatcher create(Context ctx) {
        // The constructor is private, so this is the only way to build one, and the context passed
        // here stays fixed for the instance.
        return new DeviceMessageDispatcher(ctx);
    }

    // ========================== 整数类型消息 ==========================

    public void handleIntReply351(DataChunk msg, Handler handler) {
        // The decoded payload goes into Message.obj as a boxed Integer under code 351. This and
        // the other one-line int replies without a null check need a non-null handler.
        int value = ByteUtils.bytesToInt(msg.getData());
        handler.obtainMessage(351, value).sendToTarget();
    }

    public void handleIntReply361(DataChunk msg, Handler handler) {
        int value = ByteUtils.bytesToInt(msg.getData());
        handler.obtainMessage(361, value).sendToTarget();
    }

    public void handleIntReply360(DataChunk msg, Handler handler) {
        int value = ByteUtils.bytesToInt(msg.getData());
        handler.obtainMessage(360, value).sendToTarget();
    }

    public void handleIntReply371(DataChunk msg, Handler handler) {
        int value = ByteUtils.bytesToInt(msg.getData());
        handler.obtainMessage(371, value).sendToTarget();
    }

    public void handleIntReply370(DataChunk msg, Handler handler) {
        int value = ByteUtils.bytesToInt(msg.getData());
        handler.obtainMessage(370, value).sendToTarget();
    }

    public void handleIntReply196(DataChunk msg, Handler handler) {
        int value = ByteUtils.bytesToInt(msg.getData());
        handler.obtainMessage(196, value).sendToTarget();
    }

    public void handleIntReply272(DataChunk msg, Handler handler) {
        int value = ByteUtils.bytesToInt(msg.getData());
        handler.obtainMessage(272, value).sendToTarget();
    }

    public void handleIntReply391(DataChunk msg, Handler handler) {
        int value = ByteUtils.bytesToInt(msg.getData());
        handler.obtainMessage(391, value).sendToTarget();
    }

    public void handleIntReply271(DataChunk msg, Handler handler) {
        int value = ByteUtils.bytesToInt(msg.getData());
        handler.obtainMessage(271, value).sendToTarget();
    }

    public void handleIntReply235(DataChunk msg, Handler handler) {
        int value = ByteUtils.bytesToInt(msg.getData());
        handler.obtainMessage(235, value).sendToTarget();
    }

    public void handleIntReply234(DataChunk msg, Handler handler) {
        int value = ByteUtils.bytesToInt(msg.getData());
        handler.obtainMessage(234, value).sendToTarget();
    }

    public void handleIntReply248(DataChunk msg, Handler handler) {
        int value = ByteUtils.bytesToInt(msg.getData());
        handler.obtainMessage(248, value).sendToTarget();
    }

    /** 只解析数据，不发送消息 */
    public void ignoreReply(DataChunk msg, Handler handler) {
        ByteUtils.bytesToInt(msg.getData());
    }

    // ========================== 原始数据消息 ==========================

    public void forwardRawReply135(DataChunk msg, Handler handler) {
        // The payload array itself becomes obj; no copy is made in this method, so the receiver
        // sees whatever array getData returned.
        handler.obtainMessage(135, msg.getData()).sendToTarget();
    }

    public void forwardRawReply283(DataChunk msg, Handler handler) {
        handler.obtainMessage(283, msg.getData()).sendToTarget();
    }

    public void handleIntReply45(DataChunk msg, Handler handler) {
        int value = ByteUtils.bytesToInt(msg.getData());
        handler.obtainMessage(45, value).sendToTarget();
    }

    // ========================== 按 model 类型分发 ==========================

    /**
     * 按 model 类型转发原始数据
     *
     * @param model 当前设备型号（7/8/9 发送 200，10 发送 250）
     */
    public void forwardRawByModel(DataChunk msg, Handler handler, int model) {
        // Read once before the switch and posted unchanged.
        byte[] data = msg.getData();
        // Models 7, 8 and 9 share code 200 and model 10 gets 250. For example, model 9 posts (200,
        // data), while any other model, such as 0 or 11, falls to default and posts nothing.
        switch (model) {
            case 7:
                handler.obtainMessage(200, data).sendToTarget();
                break;
            case 8:
                handler.obtainMessage(200, data).sendToTarget();
                break;
            case 9:
                handler.obtainMessage(200, data).sendToTarget();
                break;
            case 10:
                handler.obtainMessage(250, data).sendToTarget();
                break;
            default:
                break;
        }
    }

    /** 7/8/9 发送 201，10 发送 251 */
    public void handleIntByModel201(DataChunk msg, Handler handler, int model) {
        // Decoded before the model is checked, so the parse runs even when the model matches no
        // case and nothing is posted.
        int value = ByteUtils.bytesToInt(msg.getData());
        switch (model) {
            case 7:
                handler.obtainMessage(201, value).sendToTarget();
                break;
            case 8:
                handler.obtainMessage(201, value).sendToTarget();
                break;
            case 9:
                handler.obtainMessage(201, value).sendToTarget();
                break;
            case 10:
                handler.obtainMessage(251, value).sendToTarget();
                break;
            default:
                break;
        }
    }

    /** 7/8/9 发送 203，10 发送 253 */
    public void handleIntByModel203(DataChunk msg, Handler handler, int model) {
        // Same routing shape as handleIntByModel201, with codes 203 and 253.
        int value = ByteUtils.bytesToInt(msg.getData());
        switch (model) {
            case 7:
                handler.obtainMessage(203, value).sendToTarget();
                break;
            case 8:
                handler.obtainMessage(203, value).sendToTarget();
                break;
            case 9:
                handler.obtainMessage(203, value).sendToTarget();
                break;
            case 10:
                handler.obtainMessage(253, value).sendToTarget();
                break;
            default:
                break;
        }
    }

    // ========================== 区分 MainActivity 与其它界面 ==========================

    /** 夜灯界面发送 100，容量控制界面发送 330 */
    public void handleNightLightCapacity(DataChunk msg, Handler handler, Context ctx) {
        // Routing uses the ctx argument, not the stored context. Any screen other than these two,
        // or a null handler, drops the value.
        int status = ByteUtils.bytesToInt(msg.getData());
        if (ctx instanceof NightLightActivity) {
            if (handler != null) {
                handler.obtainMessage(100, status).sendToTarget();
            }
        } else if (ctx instanceof CapacityControlActivity) {
            if (handler != null) {
                handler.obtainMessage(330, status).sendToTarget();
            }
        }
    }

    public void handleMainIntReply141(DataChunk msg, Handler handler, String deviceId) {
        int interval = ByteUtils.bytesToInt(msg.getData());
        // On the main screen the listener receives the whole chunk and deviceId, so interval is
        // unused there. Elsewhere, only a non-null handler gets code 141.
        if (context instanceof MainActivity) {
            DeviceListenerManager.getInstance().getMainDevListener().MsgMainDevData(msg, deviceId);
        } else if (handler != null) {
            handler.obtainMessage(141, interval).sendToTarget();
        }
    }

    /** 直接交给主设备数据处理 */
    public void forwardToMainDevice(DataChunk msg, String deviceId) {
        // Hands the chunk over undecoded whatever the screen; the listener returned by
        // getMainDevListener is dereferenced at once, so it must exist.
        DeviceListenerManager.getInstance().getMainDevListener().MsgMainDevData(msg, deviceId);
    }

    /** 设置插座开关结果（0 成功），发送 140 */
    public void handleIntReply140(DataChunk msg, Handler handler) {
        // Unlike the unchecked int replies, a null handler here just drops the result.
        int value = ByteUtils.bytesToInt(msg.getData());
        if (handler != null) {
            handler.obtainMessage(140, value).sendToTarget();
        }
    }

    public void handleIntReply381(DataChunk msg, Handler handler) {
        int value = ByteUtils.bytesToInt(msg.getData());
        handler.obtainMessage(381, value).sendToTarget();
    }

    public void handleIntReply101(DataChunk msg, Handler handler, String deviceId) {
        // Any screen other than the main one takes the else branch, which has no null check, so
        // handler must be live there.
        int mode = ByteUtils.bytesToInt(msg.getData());
        if (context instanceof MainActivity) {
            DeviceListenerManager.getInstance().getMainDevListener().MsgMainDevData(msg, deviceId);
        } else {
            handler.obtainMessage(101, mode).sendToTarget();
        }
    }

    /** 直接交给主设备数据处理 */
    public void forwardToMainDevice2(DataChunk msg, String deviceId) {
        // Same body as forwardToMainDevice.
        DeviceListenerManager.getInstance().getMainDevListener().MsgMainDevData(msg, deviceId);
    }

    /** 空应答，无需处理 */
    public void handleEmptyReply(DataChunk msg, Handler handler) {
    }

    public void handleIntReply121(DataChunk msg, Handler handler, String deviceId) {
        // Same routing as handleIntReply101, posting under 121 to non-main screens; handler must
        // be non-null on that path.
        int value = ByteUtils.bytesToInt(msg.getData());
        if (context instanceof MainActivity) {
            DeviceListenerManager.getInstance().getMainDevListener().MsgMainDevData(msg, deviceId);
        } else {
            handler.obtainMessage(121, value).sendToTarget();
        }
    }

    /** 转换前 24 字节后发送 120 */
    public void handleReply120(DataChunk msg, Handler handler) {
        // Takes bytes 0 to 23, passes them through toUnsignedInts and posts the resulting array as
        // obj; bytes past 24 are not read.
        handler.obtainMessage(120, ByteUtils.toUnsignedInts(ByteUtils.copyRange(msg.getData(), 0, 24))).sendToTarget();
    }

    /** 24 个双字节整数 + 8 字节长整数，分别发送 130 / 131 */
    public void handleIntArrayReply130(DataChunk msg, Handler handler, String deviceId) {
        byte[] data = msg.getData();
        // Bytes 0 to 47 hold 24 two-byte values; for example, i = 5 reads the pair at offsets 10
        // and 11.
        int[] values = new int[24];
        for (int i = 0; i < values.length; i++) {
            values[i] = ByteUtils.bytesToInt(ByteUtils.copyRange(data, i * 2, 2));
        }
        // Eight bytes from offset 48, right after the 24 pairs (24 × 2 = 48), form a long, so the
        // layout reaches byte 55.
        long ts = ByteUtils.bytesToLong(ByteUtils.copyRange(data, 48, 8));
        // Both values are decoded before this check, even though the main screen only receives the
        // raw chunk.
        if (context instanceof MainActivity) {
            DeviceListenerManager.getInstance().getMainDevListener().MsgMainDevData(msg, deviceId);
        } else {
            // 131 is queued before 130, and a Handler runs undelayed messages in send order, so
            // the receiver sees the long before the array.
            handler.obtainMessage(131, Long.valueOf(ts)).sendToTarget();
            handler.obtainMessage(130, values).sendToTarget();
        }
    }

    public void forwardRawReply110(DataChunk msg, Handler handler) {
        handler.obtainMessage(110, msg.getData()).sendToTarget();
    }

    public void forwardRawReply170(DataChunk msg, Handler handler, String deviceId) {
        byte[] data = msg.getData();
        // No bytes are parsed on either path: the listener gets the chunk and the handler gets the
        // data array.
        if (context instanceof MainActivity) {
            DeviceListenerManager.getInstance().getMainDevListener().MsgMainDevData(msg, deviceId);
        } else {
            handler.obtainMessage(170, data).sendToTarget();
        }
    }

    public void handleIntReply331(DataChunk msg, Handler handler) {
        int value = ByteUtils.bytesToInt(msg.getData());
        // A null handler drops the value here.
        if (handler != null) {
            handler.obtainMessage(331, value).sendToTarget();
        }
    }

    public void forwardRawReply180(DataChunk msg, Handler handler, String deviceId) {
        byte[] data = msg.getData();
        if (context instanceof MainActivity) {
            DeviceListenerManager.getInstance().getMainDevListener().MsgMainDevData(msg, deviceId);
        } else {
            handler.obtainMessage(180, data).sendToTarget();
        }
    }

    public void handleIntReply111(DataChunk msg, Handler handler) {
        int value = ByteUtils.bytesToInt(msg.getData());
        handler.obtainMessage(111, value).sendToTarget();
    }

    /** 解析两个单字节值，非主界面时放入 arg1 / arg2 发送 220 */
    public void handlePairReply220(DataChunk msg, Handler handler, String deviceId) {
        byte[] data = msg.getData();
        // Each copyRange takes a single byte, so first comes from byte 0 and second from byte 1,
        // decoded separately.
        int first = ByteUtils.bytesToInt(ByteUtils.copyRange(data, 0, 1));
        int second = ByteUtils.bytesToInt(ByteUtils.copyRange(data, 1, 1));
        if (context instanceof MainActivity) {
            DeviceListenerManager.getInstance().getMainDevListener().MsgMainDevData(msg, deviceId);
        } else {
            // Built by hand so the two values travel in arg1 and arg2 instead of obj; sendMessage
            // queues it the same way sendToTarget does.
            Message message = handler.obtainMessage();
            message.what = 220;
            message.arg1 = first;
            message.arg2 = second;
            handler.sendMessage(message);
        }
    }

    public void handleIntReply112(DataChunk msg, Handler handler) {
        int value = ByteUtils.bytesToInt(msg.getData());
        handler.obtainMessage(112, value).sendToTarget();
    }

    /** 1 字节 + 4 字节整数放入 arg1 / arg2，设备 ID 作为 obj */
    public void handleTwoIntReply231(DataChunk msg, Handler handler, String deviceId) {
        byte[] data = msg.getData();
        // Byte 0 becomes arg1 and bytes 1 to 4 become arg2, with the deviceId argument as obj.
        handler.obtainMessage(231, ByteUtils.bytesToInt(ByteUtils.copyRange(data, 0, 1)),
                ByteUtils.bytesToInt(ByteUtils.copyRange(data, 1, 4)), deviceId).sendToTarget();
    }

    /** 定时器界面发送 172，定时编辑界面发送 171 */
    public void handleTimerIntReply(DataChunk msg, Handler handler) {
        // Decoded even when context is null, in which case nothing is logged or posted.
        int value = ByteUtils.bytesToInt(msg.getData());
        if (context != null) {
            Logger.debug("-------intreqdata------" + value);
            Logger.debug("-------SwitchTimerActivity------" + (context instanceof SwitchTimerActivity));
            // Only these two screen types post; on any other non-null context the value is logged
            // and dropped.
            if (context instanceof SwitchTimerActivity) {
                handler.obtainMessage(172, value).sendToTarget();
            } else if (context instanceof TimerEditActivity) {
                handler.obtainMessage(171, value).sendToTarget();
            }
        }
    }

    /** 67 个 4 字节值，除以 1000 再除以 3600，保留 3 位小数 */
    public void handleFloatArrayReply192(DataChunk msg, Handler handler, String deviceId) {
        byte[] data = msg.getData();
        if (context instanceof MainActivity) {
            DeviceListenerManager.getInstance().getMainDevListener().MsgMainDevData(msg, deviceId);
        } else {
            // 67 values of four bytes each span offsets 0 to 267.
            float[] values = new float[67];
            for (int i = 0; i < 67; i++) {
                // Worked example: a raw 5400000 gives 5400000 / 1000 = 5400, then 5400 / 3600 =
                // 1.5. The division is done in float, so large raw values lose precision before
                // rounding.
                float value = ByteUtils.bytesToInt(ByteUtils.copyRange(data, i * 4, 4)) / 1000.0F / 3600.0F;
                // Rounding mode 4 is BigDecimal.ROUND_HALF_UP, so 1.2344 becomes 1.234. The float
                // is widened and its exact binary value is kept, so a value printed as an exact
                // half may round either way.
                values[i] = new BigDecimal(value).setScale(3, 4).floatValue();
            }
            handler.obtainMessage(192, values).sendToTarget();
        }
    }

    public void handleIntReply181(DataChunk msg, Handler handler) {
        int power = ByteUtils.bytesToInt(msg.getData());
        handler.obtainMessage(181, power).sendToTarget();
    }

    public void forwardRawReply24(DataChunk msg, Handler handler, String deviceId) {
        if (context instanceof MainActivity) {
            DeviceListenerManager.getInstance().getMainDevListener().MsgMainDevData(msg, deviceId);
        } else {
            handler.obtainMessage(24, msg.getData()).sendToTarget();
        }
    }

    // ========================== 设备信息相关消息 ==========================

    /** 二进制数据解析为 DeviceBean */
    public void handleDeviceInfoReply47(DataChunk msg, Handler handler) {
        byte[] data = msg.getData();
        String devSN = null;
        String devName = null;
        String ip1 = null;
        String ip2 = null;
        String wlanIp = null;
        String wifiSsid = null;
        String wifiKey = null;
        try {
            // UTF-8 strings are cut from fixed fields: the serial is bytes 0 to 39 and the name is
            // bytes 41 to 104, with byte 40 between them read as the type below.
            devSN = new String(ByteUtils.copyUntilZero(ByteUtils.copyRange(data, 0, 40)), "utf-8");
            devName = new String(ByteUtils.copyUntilZero(ByteUtils.copyRange(data, 41, 64)), "utf-8");
            ip1 = new String(ByteUtils.copyUntilZero(ByteUtils.copyRange(data, 113, 16)), "utf-8");
            ip2 = new String(ByteUtils.copyUntilZero(ByteUtils.copyRange(data, 129, 16)), "utf-8");
            wlanIp = new String(ByteUtils.copyUntilZero(ByteUtils.copyRange(data, 145, 16)), "utf-8");
            wifiSsid = new String(ByteUtils.copyUntilZero(ByteUtils.copyRange(data, 161, 64)), "utf-8");
            wifiKey = new String(ByteUtils.copyUntilZero(ByteUtils.copyRange(data, 225, 18)), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Numeric fields follow a fixed layout: type is byte 40, and the versions start at 105 and
        // 109. Class, signal level and cloud timeout start at 243, 247 and 251, four bytes each,
        // so the layout ends at byte 254.
        int devType = ByteUtils.bytesToInt(ByteUtils.copyRange(data, 40, 1));
        int softwareVersion = ByteUtils.bytesToInt(ByteUtils.copyRange(data, 105, 4));
        int kernelVersion = ByteUtils.bytesToInt(ByteUtils.copyRange(data, 109, 4));
        int deviceClass = ByteUtils.bytesToInt(ByteUtils.copyRange(data, 243, 4));
        int wifiSignalLevel = ByteUtils.bytesToInt(ByteUtils.copyRange(data, 247, 4));
        int cloudTimeoutInterval = ByteUtils.bytesToInt(ByteUtils.copyRange(data, 251, 4));

        // The device id stored in the bean comes from the payload's serial field, not from any
        // argument; the finished bean is the obj of message 47.
        DeviceBean devInfoBean = new DeviceBean();
        devInfoBean.setTimeOut(cloudTimeoutInterval);
        devInfoBean.setDevId(devSN);
        devInfoBean.setDevName(devName);
        devInfoBean.setType(devType);
        devInfoBean.setSoftVersion(softwareVersion);
        devInfoBean.setKernelVersion(kernelVersion);
        devInfoBean.setIp1(ip1);
        devInfoBean.setIp2(ip2);
        devInfoBean.setWlanIp(wlanIp);
        devInfoBean.setWifiSsid(wifiSsid);
        devInfoBean.setWifiKey(wifiKey);
        devInfoBean.setDeviceClass(deviceClass);
        devInfoBean.setSignalLevel(wifiSignalLevel);
        handler.obtainMessage(47, devInfoBean).sendToTarget();
    }

    /** 发送设备 ID（42） */
    public void forwardStringReply42(DataChunk msg, Handler handler, String deviceId) {
        // The payload is ignored; only the deviceId argument is posted.
        handler.obtainMessage(42, deviceId).sendToTarget();
    }

    // ========================== 连接相关消息 ==========================

    /** 解析两个 4 字节整数，分别放入 arg1 / arg2 */
    public void handleTwoIntReply190(DataChunk msg, Handler handler) {
        byte[] data = msg.getData();
        // Bytes 0 to 3 go into arg1 and bytes 4 to 7 into arg2, so eight bytes are read.
        int apInterval = ByteUtils.bytesToInt(ByteUtils.copyRange(data, 0, 4));
        int staInterval = ByteUtils.bytesToInt(ByteUtils.copyRange(data, 4, 4));
        Message message = handler.obtainMessage();
        message.what = 190;
        message.arg1 = apInterval;
        message.arg2 = staInterval;
        handler.sendMessage(message);
    }

    public void forwardRawReply277(DataChunk msg, Handler handler, String deviceId) {
        byte[] data = msg.getData();
        // Same main-screen split as forwardRawReply170; the data array is posted unparsed to other
        // screens.
        if (context instanceof MainActivity) {
            DeviceListenerManager.getInstance().getMainDevListener().MsgMainDevData(msg, deviceId);
        } else {
            handler.obtainMessage(277, data).sendToTarget();
        }
    }

    public void handleIntReply332(DataChunk msg, Handler handler) {
        // A null handler drops the value here.
        int enabled = ByteUtils.bytesToInt(msg.getData());
        if (handler != null) {
            handler.obtainMessage(332, enabled).sendToTarget();
        }
    }

    /**
     * 字符串列表解析
     * 5 条，每条 256 字节，跳过空字符串
     */
    public void handleStringListReply390(DataChunk msg, Handler handler, String deviceId) {
        if (context instanceof MainActivity) {
            DeviceListenerManager.getInstance().getMainDevListener().MsgMainDevData(msg, deviceId);
        } else {
            byte[] data = msg.getData();
            ArrayList<String> ssidList = new ArrayList<>();
            // Five slots of 256 bytes each, at offsets 0, 256, 512, 768 and 1024, give a 1280-byte
            // layout. Each slot has its own try, so a failure in one does not stop the rest.
            for (int i = 0; i < 5; i++) {
                try {
                    String ssid = new String(ByteUtils.copyUntilZero(
                            ByteUtils.copyRange(data, i * 256, 256)), "utf-8");
                    // Empty slots are skipped, so the list holds 0 to 5 entries and positions
                    // shift; for example, if only slot 2 is filled, it ends up at index 0.
                    if (!TextUtils.isEmpty(ssid)) {
                        ssidList.add(ssid);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            handler.obtainMessage(390, ssidList).sendToTarget();
        }
    }

    // ========================== 其他业务相关 ==========================

    public void handleIntReply230(DataChunk msg, Handler handler) {
        int threshold = ByteUtils.bytesToInt(msg.getData());
        handler.obtainMessage(230, threshold).sendToTarget();
    }

    public void handleIntReply247(DataChunk msg, Handler handler, String deviceId) {
        // The deviceId parameter is not used.
        int status = ByteUtils.bytesToInt(msg.getData());
        handler.obtainMessage(247, status).sendToTarget();
    }

    public void handleIntReply25(DataChunk msg, Handler handler) {
        int param = ByteUtils.bytesToInt(msg.getData());
        handler.obtainMessage(25, param).sendToTarget();
    }

    /**
     * 解析 status + 两个字符串
     */
    public void handleStringPairReply240(DataChunk msg, Handler handler) {
        byte[] data = msg.getData();
        // Layout: status is byte 0, then a 64-byte field at offset 1 and a 32-byte field at offset
        // 65, ending at byte 96.
        int status = ByteUtils.bytesToInt(ByteUtils.copyRange(data, 0, 1));
        String[] result = new String[2];
        try {
            result[0] = new String(ByteUtils.copyUntilZero(ByteUtils.copyRange(data, 1, 64)), "utf-8");
            result[1] = new String(ByteUtils.copyUntilZero(ByteUtils.copyRange(data, 65, 32)), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Status rides in arg1 and arg2 is fixed at -1; if decoding failed, the array entries stay
        // null.
        handler.obtainMessage(240, status, -1, result).sendToTarget();
    }

    public void handleIntReply241(DataChunk msg, Handler handler) {
        int value = ByteUtils.bytesToInt(msg.getData());
        handler.obtainMessage(241, value).sendToTarget();
    }

    public void handleIntReply242(DataChunk msg, Handler handler) {
        int value = ByteUtils.bytesToInt(msg.getData());
        handler.obtainMessage(242, value).sendToTarget();
    }

    public void handleIntReply278(DataChunk msg, Handler handler) {
        int value = ByteUtils.bytesToInt(msg.getData());
        handler.obtainMessage(278, value).sendToTarget();
    }

    public void handleIntReply233(DataChunk msg, Handler handler) {
        int value = ByteUtils.bytesToInt(msg.getData());
        handler.obtainMessage(233, value).sendToTarget();
    }

    /** 首字节为条数，之后每条 69 字节解析为 ApClientConnection */
    public void handleScheduleListReply244(DataChunk msg, Handler handler) {
        // Byte 0 is the record count, read as a single byte, and records follow back to back, 69
        // bytes each.
        int num = ByteUtils.bytesToInt(ByteUtils.copyRange(msg.getData(), 0, 1));
        ArrayList<ApClientConnection> connections = new ArrayList<ApClientConnection>();
        for (int i = 0; i < num; i++) {
            // Record i starts at 1 + 69 × i; for example, with num = 2 the second record covers
            // bytes 70 to 138, so the payload spans 139 bytes.
            byte[] scheduleDataRaw = ByteUtils.copyRange(msg.getData(), i * 69 + 1, 69);
            // Inside a record: ip at 0 (16 bytes), mac at 16 (18 bytes), description at 34 (32
            // bytes), status at 66 (1 byte) and speed at 67 (2 bytes).
            int status = ByteUtils.bytesToInt(ByteUtils.copyRange(scheduleDataRaw, 66, 1));
            // The cast to short keeps the low 16 bits, so a decoded value above 32767, such as
            // 40000, becomes -25536.
            short speed = (short) ByteUtils.bytesToInt(ByteUtils.copyRange(scheduleDataRaw, 67, 2));
            String ip = null;
            // A fresh object per record; its strings stay null if decoding throws.
            ApClientConnection connection = new ApClientConnection();
            String mac = null;
            String description = null;
            try {
                ip = new String(ByteUtils.copyUntilZero(ByteUtils.copyRange(scheduleDataRaw, 0, 16)), "utf-8");
                mac = new String(ByteUtils.copyUntilZero(ByteUtils.copyRange(scheduleDataRaw, 16, 18)), "utf-8");
                description = new String(ByteUtils.copyUntilZero(ByteUtils.copyRange(scheduleDataRaw, 34, 32)), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            connection.setIp(ip);
            connection.setMac(mac);
            connection.setDescription(description);
            connection.setStatus(status);
            connection.setSpeed(speed);
            connections.add(connection);
        }
        handler.obtainMessage(244, connections).sendToTarget();
    }

    /** 按当前界面类型发送不同的消息 */
    public void handleModeIntReply(DataChunk msg, Handler handler) {
        // Checked in this order, and the first matching screen type wins; a context of any other
        // type, or null, posts nothing.
        int mode = ByteUtils.bytesToInt(msg.getData());
        if (context instanceof MainActivity) {
            handler.obtainMessage(41, mode).sendToTarget();
        } else if (context instanceof PirActivity) {
            handler.obtainMessage(133, mode).sendToTarget();
        } else if (context instanceof OutLetControlAcitivity) {
            handler.obtainMessage(143, mode).sendToTarget();
        } else if (context instanceof BrightnessActivity) {
            handler.obtainMessage(123, mode).sendToTarget();
        } else if (context instanceof TempHumidityActivity) {
            handler.obtainMessage(222, mode).sendToTarget();
        } else if (context instanceof ActualPowerActivity) {
            handler.obtainMessage(193, mode).sendToTarget();
        } else if (context instanceof NightLightActivity) {
            handler.obtainMessage(103, mode).sendToTarget();
        }
    }

    /** 48 个单字节值 */
    public void handleRawArrayReply223(DataChunk msg, Handler handler) {
        byte[] data = msg.getData();
        int[] rawData = new int[48];
        for (int i = 0; i < rawData.length; i++) {
            // Each of the first 48 bytes becomes its own element.
            rawData[i] = ByteUtils.bytesToInt(ByteUtils.copyRange(data, i, 1));
        }
        handler.obtainMessage(223, rawData).sendToTarget();
    }

    public void handleIntReply245(DataChunk msg, Handler handler) {
        int value = ByteUtils.bytesToInt(msg.getData());
        handler.obtainMessage(245, value).sendToTarget();
    }

    /** 两个 64 字节字符串 */
    public void handleStringPairReply243(DataChunk msg, Handler handler) {
        byte[] data = msg.getData();
        String[] result = new String[2];
        try {
            // Charset names are case-insensitive, so "uTF-8" names the same charset as "utf-8";
            // the two fields are bytes 0 to 63 and 64 to 127.
            result[0] = new String(ByteUtils.copyUntilZero(ByteUtils.copyRange(data, 0, 64)), "uTF-8");
            result[1] = new String(ByteUtils.copyUntilZero(ByteUtils.copyRange(data, 64, 64)), "uTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        handler.obtainMessage(243, result).sendToTarget();
    }

    public void handleIntReply350(DataChunk msg, Handler handler) {
        int value = ByteUtils.bytesToInt(msg.getData());
        handler.obtainMessage(350, value).sendToTarget();
    }

}
