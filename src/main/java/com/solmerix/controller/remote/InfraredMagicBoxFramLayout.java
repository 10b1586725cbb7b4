/*
 * Shows an infrared remote pad for a TV box and connects its buttons to stored infrared codes for
 * one device and remote. A click or long click first turns the view id into a string flag. The
 * flag, with devID and remoteID, is the key for looking up a code in RemoteDao. A found code is
 * sent to the device, and a missing one starts learning. The device's replies come back through
 * DeviceListener, and ToolUtils posts them as messages to the inner handler. That handler stores
 * learned codes, closes progress dialogs and shows toasts. classify picks the mode: 0 sends and
 * lets codes be relearned, 1 is a transcription mode that reports each code to msgHandler instead.
 */
package com.solmerix.controller.remote;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solmerix.controller.R;
import com.solmerix.controller.dialog.SolmerixDialog;
import com.solmerix.controller.linktask.CapacityTranscribeActivity;
import com.solmerix.controller.ui.MainActivity;

import java.io.UnsupportedEncodingException;

import unnamed.DataChunk;
import unnamed.DeviceListener;
import unnamed.DeviceListenerManager;
import unnamed.DialogEffect;
import unnamed.InfraredCode;
import unnamed.Logger;
import unnamed.RemoteDao;
import unnamed.RemoteInfoBean;
import unnamed.RemoteManager;
import unnamed.ToolUtils;
import unnamed.ByteUtils;
import unnamed.ActionConstants;

/**
 * 魔盒遥控界面
 */
public class InfraredMagicBoxFramLayout extends FrameLayout implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, DeviceListener {
    /**
     * Remote whose codes this pad reads and writes, and part of every RemoteDao lookup key; -1
     * until a constructor sets it.
     */
    private int remoteID = -1;
    /**
     * Key name of the last button pressed; it stays null until setButtonFlag first matches an id,
     * and buttons with no case keep the previous value.
     */
    private String flag = null;
    private Context context = null;
    private String devID = null;
    private RemoteManager mDataOperate = null;
    private View view = null;
    private LayoutInflater inflater = null;
    private ImageView open;
    private ImageView minus_volume;
    private ImageView confirm;
    private ImageView add_volume;
    private ImageView minus_channel;
    private ImageView solmerix_right;
    private ImageView solmerix_left;
    /**
     * Only one dialog at a time is tracked: progress, learning or delete-confirm, whichever was
     * shown last, and every handler branch that closes a dialog closes this one.
     */
    private SolmerixDialog dialog = null;
    private LinearLayout infrared_main_handle;
    private LinearLayout reminber_infor;
    private ImageView menu, back, home, boxM;
    private ImageView add_channel;
    private ImageView volume_add;
    private ImageView volume_minus;
    private int layoutType = 0;
    /**
     * Gets device replies that ToolUtils.dispatchInfraredResponse posts, plus message 162 from
     * RemoteDao, and delayed messages from itself; it runs on the thread whose looper was current
     * when the view was built.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // In a CapacityTranscribeActivity the progress dialog is closed only while codes
                // remain (getRemainSize() > 0); anywhere else it is always closed.
                case 20:
                    if (context instanceof CapacityTranscribeActivity) {
                        if (((CapacityTranscribeActivity) context).getRemainSize() > 0) {
                            dialog.dismiss();
                        }
                    } else {
                        dialog.dismiss();
                    }
                    break;
                case 26:
                    // Closes the dialog only if one exists and is still showing; case 110 removes
                    // this message once a learning reply arrives.
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                    break;
                case 110:
                    // Learning reply, read byte by byte: byte 0 is a status (0 learned, 1 failed),
                    // and ByteUtils.bytesToInt turns the bytes read from offset 1 into a length
                    // value.
                    byte[] resData = (byte[]) msg.obj;
                    // A reply has come, so any pending message 26 is dropped and cannot dismiss
                    // the dialog later.
                    handler.removeMessages(26);
                    int code = ByteUtils.toUnsignedInt(resData[0]);
                    if (code == 0) {
                        byte[] len = ByteUtils.copyRange(resData, 1, 2);
                        int length = ByteUtils.bytesToInt(len);
                        int start = 3;
                        // The code bytes are copied from offset 3 up to the length value itself,
                        // so that value is used as an end position, not as a count added to start.
                        int end = length;
                        byte[] code_bytes = ByteUtils.copyRange(resData, start, end);
                        InfraredCode info = new InfraredCode();
                        // The code is saved under the flag of the button that started learning;
                        // with no flag yet, nothing is stored and no toast is shown.
                        if (flag != null) {
                            try {
                                // ISO-8859-1 maps every byte to exactly one char, so the raw
                                // infrared bytes go into a String unchanged and can be turned back
                                // into bytes later.
                                String codeString = new String(code_bytes, "ISO-8859-1");
                                info.setCode(codeString);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            info.setDevId(devID);
                            info.setRemoteId(remoteID);
                            info.setFlag(flag);
                            // Success is only a return value of exactly 1; any other count shows
                            // the save-failed toast.
                            long num = RemoteDao.getInstance(context).insertCode(info);
                            if (num == 1) {
                                if (dialog != null) {
                                    if (dialog.isShowing())
                                        dialog.dismiss();
                                }
                                mDataOperate.setEnabled(true);
                                Toast.makeText(context, "红外学习成功！", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "数据保存失败！", Toast.LENGTH_SHORT).show();
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        }
                    } else if (code == 1) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        Toast.makeText(context, "红外学习失败！！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 111: {
                    // Send result posted by the dispatcher: 1 shows a failure toast, 0 is only
                    // logged, and other values do nothing beyond re-arming message 20.
                    int resCode = (Integer) msg.obj;
                    // Any earlier pending 20 is removed before a new one is posted, so only one
                    // delayed dialog-close is queued, retryInterval after the latest send reply.
                    handler.removeMessages(20);
                    handler.sendEmptyMessageDelayed(20, ActionConstants.retryInterval);
                    if (resCode == 1) {
                        Toast.makeText(context, "红外发送失败！！", Toast.LENGTH_SHORT).show();
                    } else if (resCode == 0) {
                        Logger.info("Brightbox", "--红外发送成功--");
                    }
                    break;
                }
                case 112:
                    // Cancel reply: the dialog closes whatever the value is, and only a non-zero
                    // value also shows a failure toast.
                    int cancel = (Integer) msg.obj;
                    Logger.info("Brightbox", "--红外取消回复--cancel==" + cancel);
                    if (cancel == 0) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    } else {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        Toast.makeText(context, "取消失败！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 162:
                    // Row count from the delete started in onLongClick; any count above 0 goes
                    // straight to handleInfrafed(null), so relearning begins at once for the same
                    // flag.
                    Long deletedCount = (Long) msg.obj;
                    if (deletedCount > 0) {
                        Logger.info("Brightbox", "删除成功！");
                        handleInfrafed(null);
                    } else {
                        Toast.makeText(context, "删除失败！", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };
    private Handler msgHandler = null;
    private int classify = 0;

    /**
     * XML-inflation constructors only call super: no layout is inflated and init is not run, so
     * the button fields stay null here.
     */
    public InfraredMagicBoxFramLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InfraredMagicBoxFramLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 构造器1
     *
     * @param context
     * @param bean
     * @param msgHandler
     * @param classify
     */
    public InfraredMagicBoxFramLayout(Context context, RemoteInfoBean bean, Handler msgHandler, int classify) {
        super(context);
        // classify 0 is normal sending with long-click relearning; 1 is transcription mode, where
        // codes are reported to msgHandler.
        this.classify = classify;
        this.context = context;
        this.devID = bean.getDevId();
        this.remoteID = bean.getRemoteId();
        this.layoutType = bean.getType();
        this.msgHandler = msgHandler;
        inflater = LayoutInflater.from(context);
        // The layout is inflated with no parent and attached by addView after init has found the
        // child views and set up listeners.
        view = inflater.inflate(R.layout.layout_infrared_magic_box, null);
        init();
        addView(view);
    }

    /**
     * Same setup as the RemoteInfoBean constructor, with the device id, remote id and type given
     * one by one.
     */
    public InfraredMagicBoxFramLayout(Context context, String devID, int remoteID, int layoutType, Handler msgHandler, int classify) {
        super(context);
        this.context = context;
        this.classify = classify;
        this.layoutType = layoutType;
        this.devID = devID;
        this.remoteID = remoteID;
        this.msgHandler = msgHandler;
        inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.layout_infrared_magic_box, null);
        init();
        addView(view);
    }

    /**
     * 当前按下的按键
     *
     * @param btnId
     */
    private void currctPressButton(int btnId) {
        // Only the four arrow ids change the pad background. R.id.solmerix_light is drawn as the
        // right arrow (hw_right) and is flagged "right".
        switch (btnId) {
            case R.id.solmerix_up:
                infrared_main_handle.setBackgroundResource(R.drawable.hw_up);
                break;

            case R.id.solmerix_left:
                infrared_main_handle.setBackgroundResource(R.drawable.hw_left);
                break;
            case R.id.solmerix_light:
                infrared_main_handle.setBackgroundResource(R.drawable.hw_right);
                break;

            case R.id.solmerix_down:
                infrared_main_handle.setBackgroundResource(R.drawable.hw_down);
                break;

            default:
                break;
        }
    }

    /**
     * Registers this view with DeviceListenerManager so device replies reach
     * retReadDevInformation, then finds the buttons and sets up listeners.
     */
    private void init() {
        DeviceListenerManager.getInstance().addDeviceListener(this);
        mDataOperate = RemoteManager.getInstance(context);
        open = (ImageView) view.findViewById(R.id.open);
        add_channel = (ImageView) view.findViewById(R.id.solmerix_up);
        minus_volume = (ImageView) view.findViewById(R.id.minus_volume);
        confirm = (ImageView) view.findViewById(R.id.confirm);
        add_volume = (ImageView) view.findViewById(R.id.add_volume);
        minus_channel = (ImageView) view.findViewById(R.id.solmerix_down);
        solmerix_right = (ImageView) view.findViewById(R.id.solmerix_light);
        solmerix_left = (ImageView) view.findViewById(R.id.solmerix_left);
        infrared_main_handle = (LinearLayout) view.findViewById(R.id.infrared_main_handle);
        reminber_infor = (LinearLayout) view.findViewById(R.id.reminber_infor);
        // volume_add and volume_minus look up the same ids as add_volume and minus_volume, so they
        // refer to the same views.
        volume_add = (ImageView) view.findViewById(R.id.add_volume);
        volume_minus = (ImageView) view.findViewById(R.id.minus_volume);
        menu = (ImageView) view.findViewById(R.id.menu);
        back = (ImageView) view.findViewById(R.id.back);
        home = (ImageView) view.findViewById(R.id.home);
        boxM = (ImageView) view.findViewById(R.id.box_m);
        boxM.setOnClickListener(this);

        open.setOnClickListener(this);
        add_channel.setOnClickListener(this);
        minus_volume.setOnClickListener(this);
        confirm.setOnClickListener(this);
        add_volume.setOnClickListener(this);
        minus_channel.setOnClickListener(this);
        volume_add.setOnClickListener(this);
        volume_minus.setOnClickListener(this);
        menu.setOnClickListener(this);
        back.setOnClickListener(this);
        home.setOnClickListener(this);
        solmerix_left.setOnClickListener(this);
        solmerix_right.setOnClickListener(this);
        // Touch listeners go only on the four arrow views, the only ids currctPressButton changes
        // the pad background for.
        solmerix_left.setOnTouchListener(this);
        solmerix_right.setOnTouchListener(this);
        add_channel.setOnTouchListener(this);
        minus_channel.setOnTouchListener(this);

        // In transcription mode the hint row is hidden and no long-click listeners are set, so
        // stored codes cannot be deleted or relearned from this pad.
        if (classify == 1) {
            reminber_infor.setVisibility(View.GONE);
        } else {
            reminber_infor.setVisibility(View.VISIBLE);
            open.setOnLongClickListener(this);
            add_channel.setOnLongClickListener(this);
            minus_volume.setOnLongClickListener(this);
            confirm.setOnLongClickListener(this);
            add_volume.setOnLongClickListener(this);
            minus_channel.setOnLongClickListener(this);
            add_volume.setOnLongClickListener(this);
            add_volume.setOnLongClickListener(this);
            menu.setOnLongClickListener(this);
            back.setOnLongClickListener(this);
            home.setOnLongClickListener(this);
            solmerix_left.setOnLongClickListener(this);
            solmerix_right.setOnLongClickListener(this);
            boxM.setOnLongClickListener(this);
        }
    }

    /**
     * 设备信息回调
     */
    @Override
    public void retReadDevInformation(String devID, DataChunk chunk) {
        // Replies for other devices are ignored; for this device the dispatcher turns the chunk
        // into handler messages such as 110, 111 or 112.
        if (devID.equals(this.devID)) {

            ToolUtils.dispatchInfraredResponse(handler, chunk, context);
        }
    }

    /**
     * 断开连接
     */
    @Override
    public void devReadOffLine(String deviceID) {
        // Checks against MainActivity's current device rather than this pad's devID, then tells
        // the owner with message 21.
        if (MainActivity.mDeviceBean.getDevId().equals(deviceID)) {
            this.msgHandler.sendEmptyMessage(21);
        }
    }

    /**
     * 设备上线
     */
    @Override
    public void devReadOnline(String deviceID) {
        // Same check as going offline; the owner is told with message 22.
        if (MainActivity.mDeviceBean.getDevId().equals(deviceID)) {
            this.msgHandler.sendEmptyMessage(22);
        }
    }

    /**
     * 设置按键的标志
     *
     * @param btnId
     */
    private void setButtonFlag(int btnId) {
        // The flag string is the key name a code is saved and found under in RemoteDao; for
        // example, pressing solmerix_light saves and looks up "right". Ids not listed leave flag
        // unchanged.
        switch (btnId) {
            case R.id.home:
                flag = "home";
                break;
            case R.id.open:
                flag = "open";
                break;
            case R.id.solmerix_up:
                flag = "up";
                break;
            case R.id.solmerix_left:
                flag = "left";
                break;
            case R.id.confirm:
                flag = "confirm";
                break;
            case R.id.solmerix_light:
                flag = "right";
                break;
            case R.id.solmerix_down:
                flag = "down";
                break;
            case R.id.menu:
                flag = "menu";
                break;
            case R.id.sound:
                flag = "sound";
                break;
            case R.id.ch_add:
                flag = "channel_add";
                break;
            case R.id.ch_minus:
                flag = "channel_mis";
                break;
            case R.id.add_volume:
                flag = "volume_add";
                break;
            case R.id.minus_volume:
                flag = "volume_mis";
                break;
            case R.id.back:
                flag = "back";
                break;
            case R.id.box_m:
                flag = "box_m";
                break;
        }
    }

    /**
     * 处理红外相关的内容
     */
    public void handleInfrafed(InfraredCode code) {
        // A non-null code means one is already stored for the current flag, so it is sent; null
        // means nothing is stored, so learning starts.
        if (code != null) {
            if (classify == 0) {// 发送数据
                String data = code.getCode();
                if (data != null) {
                    // After sending, a progress dialog is shown that uses the inner handler; case
                    // 20, re-armed by the send reply in case 111, closes it later.
                    ToolUtils.sendCodeToDevice(data, context, false);
                    dialog = ToolUtils.showProgressDialog(context, handler);
                }
            } else if (classify == 1) {
                String data = code.getCode();// 红外转录之后发送数据
                if (data != null) {
                    ToolUtils.sendCodeToDevice(data, context, false);
                    // In transcription mode the progress dialog is shown only if more than one
                    // code remains, so none appears for the last one.
                    if (context instanceof CapacityTranscribeActivity) {
                        if (((CapacityTranscribeActivity) context).getRemainSize() > 1) {
                            dialog = ToolUtils.showProgressDialog(context, handler);
                        }
                    }
                }
                // Message 340 goes to the owner with the code even when its data is null, so each
                // pressed stored key is reported.
                msgHandler.obtainMessage(340, code).sendToTarget();
            }
        } else {// 红外不存在
            if (classify == 0) {
                // Shows the learning dialog, which is tied to the inner handler, where the learned
                // code comes back as message 110 and is stored under the current flag.
                dialog = ToolUtils.showInfraredDialog(context, handler);// 发送学习
            } else if (classify == 1) {
                // In transcription mode learning is left to the owner, who gets message 341.
                msgHandler.sendEmptyMessage(341);// 发送学习
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The flag must be set before the query, since the query and any later learning reply in
        // case 110 both use it.
        setButtonFlag(view.getId());
        Logger.debug(getClass().getSimpleName() + "  flag == " + flag + "  remoteID == " + remoteID);
        InfraredCode code = RemoteDao.getInstance(context).queryCode(devID, remoteID, flag);
        handleInfrafed(code);
    }

    @Override
    public boolean onLongClick(View view) {
        // Sets the flag so the query and a confirmed delete both target the long-pressed button.
        setButtonFlag(view.getId());
        InfraredCode code = RemoteDao.getInstance(context).queryCode(devID, remoteID, flag);
        if (code == null) {
            // No code stored for this button yet, so only a hint toast is shown.
            Toast.makeText(context, getResources().getString(R.string.infrared_study_sign), Toast.LENGTH_SHORT).show();
        } else {// 存在这个按键了
            dialog = SolmerixDialog.getInstance(context);
            dialog.withResource(R.layout.detele_code_layout).withPosition(Gravity.CENTER).withEffect(DialogEffect.Fall).withDuration(ActionConstants.defaultTimeout)
                    .withDefault_width(ToolUtils.dpFromScreenWidth(context, 0));
            TextView reminder = (TextView) dialog.findViewById(R.id.reminder_detel);
            TextView cancel = (TextView) dialog.findViewById(R.id.cancel_detel);
            TextView confirm = (TextView) dialog.findViewById(R.id.confirm_detel);
            reminder.setText("当前按键是否需要重新学习遥控码？");
            confirm.setText("重新学习");
            cancel.setText("取消");
            cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            confirm.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deletes using MainActivity's current device id rather than this.devID; the
                    // deleted row count comes back as message 162, which starts relearning when it
                    // is above 0.
                    RemoteDao.getInstance(context).sendDeleteCodeMessage(handler, MainActivity.mDeviceBean.getDevId(), remoteID, flag);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        // Returning true consumes the long press, so no click, and so no send or learn, follows
        // it.
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int viewID = view.getId();
        // Down shows the pressed-arrow background and up puts back the full pad image hw_totel.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currctPressButton(viewID);
                break;
            case MotionEvent.ACTION_UP:
                infrared_main_handle.setBackgroundResource(R.drawable.hw_totel);
                break;
        }
        // Returning false lets the same gesture still reach the click and long-click listeners.
        return false;
    }
}
