package com.solmerix.controller.remote;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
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

import unnamed.ActionConstants;
import unnamed.AppConfig;
import unnamed.DataChunk;
import unnamed.DeviceListener;
import unnamed.DeviceListenerManager;
import unnamed.DialogEffect;
import unnamed.InfraredCode;
import unnamed.Logger;
import unnamed.ByteUtils;
import unnamed.RemoteDao;
import unnamed.RemoteInfoBean;
import unnamed.RemoteManager;
import unnamed.ToolUtils;

/**
 * Acts as its own click, long-click, animation and device listener, so every callback runs on this
 * instance and works on the same fields; initData registers it with DeviceListenerManager.
 */
public class InfraredAirFramLayout extends FrameLayout implements View.OnClickListener, Animation.AnimationListener, View.OnLongClickListener, DeviceListener {
    /**
     * With 0 the panel sends found codes and learns missing ones itself; with 1 handleInfrafed
     * sends a found code and posts it to msgHandler as message 340, or posts 341 when it is
     * missing. Other values take neither branch in handleInfrafed or checkCodeExits.
     */
    private int classify = 0;

    /**
     * Index 0 to 4 into modeName and modeImage and the mode part of the flag. Mode 3 builds a flag
     * without temperature, and the dial neither moves the mark nor sends in that mode.
     */
    private int currentMode = 0;
    /**
     * Index 0 to 3 into speedImg and speedName and the speed part of the flag.
     */
    private int currentSpeed = 0;
    /**
     * Temperature in degrees; the dial sets it between 18 and 30 and getAirStus falls back to 24
     * when nothing is stored.
     */
    private int currentTemp = 0;
    private Context context;
    private int layoutType = 0;
    /**
     * Together with devID this forms the key of every RemoteDao lookup and of the stored dial
     * state in AppConfig.
     */
    private int remoteID = 0;
    /**
     * Shown for classify 0 and hidden for classify 1 by initData.
     */
    private LinearLayout reminber_infor = null;
    /**
     * Five entries, one per mode index; getAirStus uses length - 1, that is 4, as the default
     * mode.
     */
    private int[] modeName = new int[]{
            R.string.refrigeration_mode,
            R.string.hot_mode,
            R.string.damp_mode,
            R.string.ventilate_mode,
            R.string.auto_mode,
    };
    /**
     * Parallel to modeName, indexed by the same mode value.
     */
    private int[] modeImage = new int[]{
            R.drawable.zhileng,
            R.drawable.zhire,
            R.drawable.chushi,
            R.drawable.tongfeng,
            R.drawable.zidong,
    };
    /**
     * Four entries indexed by currentSpeed; getAirStus uses length - 1, that is 3, as the default,
     * and the speed key in setFlag wraps back to 0 after index 3.
     */
    private int[] speedImg = new int[]{
            R.drawable.difeng,
            R.drawable.zhongfeng,
            R.drawable.gaofeng,
            R.drawable.zidongfeng,
    };
    /**
     * Parallel to speedImg, shown as text when the speed key is tapped.
     */
    private int[] speedName = new int[]{
            R.string.air_windSpeed_difeng,
            R.string.air_windSpeed_zhongfeng,
            R.string.air_windSpeed_gaofeng,
            R.string.air_windSpeed_zidongfeng,
    };

    private Matrix matrix = new Matrix();
    /**
     * Last target angle given to startRotate by the dial, in degrees clockwise from the top: 0
     * until the first band match, then a multiple of 22.5 such as 45, 225 or 360.
     */
    private float mCurrentMarkDegree = 0;
    /**
     * Gates all ring input in dispatchTouchEvent: while false, ring touches are still consumed but
     * change nothing. It becomes true when a power-on code is sent or learned, and false as soon
     * as the close key is tapped, before any code is found.
     */
    private boolean mIsAirOpen = false;
    private boolean isAirStudyLayout = false;
    /**
     * Of the touch marks, only isIn_action_down and isIn_action_up change what checkCodeExits
     * does: each allows one send, and that method clears it once a stored code is found.
     */
    private boolean isIn_ACTION_move = false;
    private boolean isIn_action_up = false;
    private boolean isIn_action_down = false;
    private boolean isOut_ACTION_move = false;
    private boolean isOut_action_up = false;
    private boolean isOut_action_down = false;
    private boolean isTongfengMode = false;
    /**
     * One-shot marks set by the power keys and consumed by checkCodeExits only when no code exists
     * for the flag: after close the learn icon is hidden, after open it is shown.
     */
    private boolean isClickAirClose = false;
    private boolean isClickAirOpen = false;
    /**
     * Set by the speed key and cleared by the learn reply or by ACTION_UP once a code is found;
     * while set, a successful learn for an auto flag leaves the temperature text unchanged.
     */
    private boolean isClickAirSpeed = false;
    /**
     * Set by LongAginSet for the power keys so the next checkCodeExits keeps the "open" or "off"
     * flag instead of rebuilding it from the dial; checkCodeExits clears both in the same step.
     */
    private boolean isOpenLongClick = false;
    private boolean isCloseLongClick = false;
    ImageView mInfraredAirLayoutNewClose;
    TextView mInfraredAirLayoutNewTvText;
    ImageView mInfraredAirLayoutNewBigRound;
    ImageView mInfraredAirLayoutNewOpen;
    ImageView mInfraredAirLayoutNewSmallRoundMark;
    ImageView mInfraredAirLayoutNewSmallRound;
    /**
     * Replaced on every startRotate; onAnimationEnd cancels whichever animation is current.
     */
    private RotateAnimation mAnimation;
    ImageView mInfraredAirLayoutNewWindSpeed;
    ImageView mInfraredAirLayoutNewMode;
    ImageView mInfraredAirLayoutNewIvClickStudy;
    ImageView mInfraredAirLayoutNewMiddleRound;
    ImageView mInfraredAirLayoutNewIvTemperature;
    ImageView mInfraredAirLayoutNewIvModeShow;
    TextView mInfraredAirLayoutNewTvModeShow;
    /**
     * The big circle geometry is filled by the global layout listener in initData from the image
     * bounds in its parent; all of it stays 0 until the first layout pass, so mInRing and the dial
     * angles need a finished layout.
     */
    private int mBigRoundLeft;
    private int mBigRoundRight;
    private int mBigRoundTop;
    private int mBigRoundBottom;
    private int mBigRoundRadius;//大圆的半径
    private int mBigRoundCenterX;
    private int mBigRoundCenterY;

    /**
     * Inner edge of the touch ring, also 0 until the first layout pass.
     */
    private int mSmallRoundRadius;

    /**
     * Press position of the last ACTION_DOWN, used for the first dial update of a gesture.
     */
    private float mStartX;
    private float mStartY;
    private int mRadius;
    /**
     * Lookup key for RemoteDao and the key a learned code is saved under: "open", "off" or a
     * getFlag string. Clicks, long clicks and the dial all overwrite it, and message 110 reads it
     * later, so it must still name the learned key when the reply arrives.
     */
    private String flag;
    /**
     * Shared dialog: first the singleton from initData, later replaced by the progress or learning
     * dialog that ToolUtils returns; handler cases dismiss whichever one is current.
     */
    private SolmerixDialog mDialog;
    /**
     * Result of the last lookup made by the mode key, the speed key or ACTION_UP, used right after
     * to pick the learn icon or temperature display.
     */
    private InfraredCode remoteCodeBean;
    private LayoutInflater inflater;
    private View view;
    private RemoteManager mDataOperate;
    /**
     * Created with the no-argument Handler constructor, so messages run on the looper of the
     * thread that builds this view. It handles 20 and 26 for the dialog, 110 learn replies, 111
     * send replies, 112 cancel replies and 162 delete results; other codes are ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // In the transcribe activity the dialog is closed only while getRemainSize() is
                // above 0; at 0 it is left as it is.
                case 20: //发送后延时关闭对话框
                    if (context instanceof CapacityTranscribeActivity) {
                        if (((CapacityTranscribeActivity) context).getRemainSize() > 0) {
                            mDialog.dismiss();
                        }
                        break;
                    }
                    mDialog.dismiss();
                    break;
                case 26:
                    // Drops any further pending 26, closes the dialog and sends the packet that
                    // ToolUtils builds for command 91 with no payload to the device held by
                    // MainActivity.
                    handler.removeMessages(26);
                    mDialog.dismiss();
                    byte[] rebootBuffer = ToolUtils.buildPacket(91, null);
                    ToolUtils.sendToDevice(rebootBuffer, MainActivity.mDeviceBean, context);
                    break;
                case 110: //学习指令的回复
                    // A learn reply cancels the pending 26, so that step does not run once the
                    // device has answered.
                    handler.removeMessages(26);
                    byte[] data = (byte[]) msg.obj;
                    // Byte 0 is the learn status: 0 is success, 1 failure; any other value is
                    // ignored and leaves the dialog open.
                    int learnStatus = ByteUtils.toUnsignedInt(data[0]);
                    if (learnStatus == 0) {
                        // Bytes 1 and 2, converted by ByteUtils.bytesToInt, give the code length
                        // len, and len bytes starting at offset 3 are the code; a length of 5
                        // takes bytes 3 to 7.
                        int len = ByteUtils.bytesToInt(ByteUtils.copyRange(data, 1, 2));
                        byte[] datalen = ByteUtils.copyRange(data, 3, len);
                        Log.i("Solmerix", "--sendData--" + datalen.length);
                        InfraredCode remoteCode = new InfraredCode();
                        // The code is stored only while a key flag is pending; with flag null the
                        // reply is dropped and the dialog stays open.
                        if (flag != null) {
                            Logger.info("学子成功时的flag===" + flag);
                            Logger.info("学子成功时的devID===" + devID);
                            Logger.info("学子成功时的remoteID===" + remoteID);
                            try {
                                // ISO-8859-1 maps each byte value 0 to 255 to exactly one char, so
                                // the raw code bytes come back unchanged when the string is
                                // encoded the same way.
                                remoteCode.setCode(new String(datalen, "ISO-8859-1"));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            remoteCode.setDevId(devID);
                            remoteCode.setFlag(flag);
                            remoteCode.setRemoteId(remoteID);
                            // insertCode reports success as 1. Only then is the data operation
                            // re-enabled and the display updated for the learned key.
                            if (RemoteDao.getInstance(context).insertCode(remoteCode) == 1) {
                                mDataOperate.setEnabled(true);
                                mDialog.dismiss();
                                Toast.makeText(context, "红外学习成功！", Toast.LENGTH_SHORT).show();
                                mInfraredAirLayoutNewIvClickStudy.setVisibility(View.GONE);
                                // The display steps below run in order and later ones override
                                // earlier ones: an "open" flag first hides the temperature and
                                // shows the learn icon, but with currentMode 3 the next step shows
                                // the temperature again.
                                if (flag.equals("off")) {
                                    mInfraredAirLayoutNewTvModeShow.setVisibility(View.GONE);
                                    mInfraredAirLayoutNewIvTemperature.setVisibility(View.GONE);
                                }
                                if (flag.equals("open")) {
                                    mIsAirOpen = true;
                                    mInfraredAirLayoutNewIvClickStudy.setVisibility(View.VISIBLE);
                                    mInfraredAirLayoutNewTvModeShow.setVisibility(View.GONE);
                                    mInfraredAirLayoutNewIvTemperature.setVisibility(View.GONE);
                                }
                                // Mode 3 flags carry no temperature, so any non-off learn in that
                                // mode restores the temperature display from currentTemp.
                                if (currentMode == 3) {
                                    if (!flag.equals("off")) {
                                        mInfraredAirLayoutNewTvModeShow.setVisibility(View.VISIBLE);
                                        mInfraredAirLayoutNewIvTemperature.setVisibility(View.VISIBLE);
                                        mInfraredAirLayoutNewTvModeShow.setText(String.valueOf(currentTemp));
                                    }
                                }
                                // Substring tests on flag; more than one can match the same flag,
                                // and each only makes the temperature visible and sets its text.
                                if (flag.contains("auto")) {
                                    mInfraredAirLayoutNewTvModeShow.setVisibility(View.VISIBLE);
                                    // After a speed change the text already shows the temperature,
                                    // so only the mark is cleared and the icon shown.
                                    if (isClickAirSpeed) {
                                        mInfraredAirLayoutNewIvTemperature.setVisibility(View.VISIBLE);
                                        isClickAirSpeed = false;
                                    } else {
                                        mInfraredAirLayoutNewIvTemperature.setVisibility(View.VISIBLE);
                                        mInfraredAirLayoutNewTvModeShow.setText(String.valueOf(currentTemp));
                                    }
                                }
                                if (flag.contains("ref")) {
                                    mInfraredAirLayoutNewTvModeShow.setVisibility(View.VISIBLE);
                                    mInfraredAirLayoutNewIvTemperature.setVisibility(View.VISIBLE);
                                    mInfraredAirLayoutNewTvModeShow.setText(String.valueOf(currentTemp));
                                }
                                if (flag.contains("hot")) {
                                    mInfraredAirLayoutNewTvModeShow.setVisibility(View.VISIBLE);
                                    mInfraredAirLayoutNewIvTemperature.setVisibility(View.VISIBLE);
                                    mInfraredAirLayoutNewTvModeShow.setText(String.valueOf(currentTemp));
                                }
                                if (flag.contains("damp")) {
                                    mInfraredAirLayoutNewTvModeShow.setVisibility(View.VISIBLE);
                                    mInfraredAirLayoutNewIvTemperature.setVisibility(View.VISIBLE);
                                    mInfraredAirLayoutNewTvModeShow.setText(String.valueOf(currentTemp));
                                }
                            } else {
                                // On a failed insert the learn icon and mDataOperate keep their
                                // state, so the key can be learned again.
                                Toast.makeText(context, "数据保存失败！", Toast.LENGTH_SHORT).show();
                                if (mDialog != null) {
                                    mDialog.dismiss();
                                }
                            }
                        }
                    } else if (learnStatus == 1) {
                        // Learning failed on the device; the dialog closes and flag keeps the key
                        // so a retry learns the same one.
                        mDialog.dismiss();
                        Toast.makeText(context, "红外学习失败！！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 111:
                    int sendSucceed = (int) msg.obj;
                    // Every send reply, success or failure, restarts the 20 timer, so the dialog
                    // closes retryInterval after the latest reply.
                    handler.removeMessages(20);
                    handler.sendEmptyMessageDelayed(20, ActionConstants.retryInterval);
                    if (sendSucceed == 1) {
                        Toast.makeText(context, "红外发送失败！！", Toast.LENGTH_SHORT).show();
                    } else if (sendSucceed == 0) {
                        Logger.info("Solmerix", "--红外发送成功--");
                    }
                    break;
                case 112: //取消学习指令
                    // The dialog closes either way; a nonzero cancel result only adds a failure
                    // toast.
                    int cancelCode = (int) msg.obj;
                    Logger.info("Solmerix", "--红外取消回复--cancel==" + cancelCode);
                    if (cancelCode == 0) {
                        mDialog.dismiss();
                    } else {
                        mDialog.dismiss();
                        Toast.makeText(context, "取消失败！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 162:
                    // The delete result arrives as a long; any value above 0 counts as success, 0
                    // or less as failure.
                    long number = (long) msg.obj;
                    if (number > 0) {
                        Logger.info("Solmerix", "删除成功！");
                        mDataOperate.setEnabled(false);
                        // Passing null makes handleInfrafed open the learning dialog for classify
                        // 0 while flag still holds the key set back in the re-learn confirm
                        // listener, so the new code is saved under the same flag.
                        handleInfrafed(null);
                    } else {
                        Toast.makeText(context, "删除失败！", Toast.LENGTH_SHORT).show();
                    }
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Holds -1 until setAirMode runs in initData; a bean type other than 0 or 1 leaves it at -1.
     */
    private int airMode = -1;

    public void setMode(int mode) {
        airMode = mode;
    }

    public int getMode() {
        return airMode;
    }

    /**
     * Looks up the code for flag and, for classify 0, either sends it when a press or release mark
     * is pending, or shows the missing-code state. Each dial band match calls it, as do both
     * ACTION_UP paths.
     */
    private void checkCodeExits() {
        // A pending power long-click keeps its "open" or "off" flag for this one lookup, and both
        // marks are cleared so the next call rebuilds the flag from the dial.
        if (!isOpenLongClick && !isCloseLongClick) {
            flag = getFlag(currentMode, currentSpeed, currentTemp);
            Logger.info("flag=====" + flag);
        } else {
            isOpenLongClick = false;
            isCloseLongClick = false;
        }
        InfraredCode code = RemoteDao.getInstance(context)
                .queryCode(devID, remoteID, flag);
        if (code != null) {
            if (classify == 0) {
                String code1 = code.getCode();
                if (code1 != null) {
                    Logger.info("isIn_action_down===" + isIn_action_down);
                    Logger.info("isOut_action_up===" + isOut_action_up);
                    // Only a pending press or release sends, and never in mode 3; a found code
                    // clears the mark, so a release after a press sends again.
                    if (isIn_action_down) {
                        Logger.info("isIn_action_down");
                        if (currentMode != 3) {
                            ToolUtils.sendCodeToDevice(code1, context, false);
                        }
                        isIn_action_down = false;
                    }

                    if (isIn_action_up) {
                        Logger.info("isIn_action_up");

                        if (currentMode != 3) {
                            ToolUtils.sendCodeToDevice(code1, context, false);
                        }
                        isIn_action_up = false;
                    }
                }
            }
        } else {
            // No code for the flag: the temperature is hidden and the learn icon is offered, but
            // only while power is on.
            if (classify == 0) {
                Logger.info("dddddddddddddddddddddddddd");
                mInfraredAirLayoutNewTvModeShow.setVisibility(View.GONE);
                mInfraredAirLayoutNewIvTemperature.setVisibility(View.GONE);
                if (mIsAirOpen) {
                    mInfraredAirLayoutNewIvClickStudy.setVisibility(View.VISIBLE);
                }
                // These one-shot marks override the power test above: after close the learn icon
                // is hidden and after open it is shown, whatever mIsAirOpen holds.
                if (isClickAirClose) {
                    Logger.info("isClickAirClose");
                    isClickAirClose = false;
                    mInfraredAirLayoutNewIvClickStudy.setVisibility(View.GONE);
                }
                if (isClickAirOpen) {
                    Logger.info("isClickAirOpen");
                    isClickAirOpen = false;
                    mInfraredAirLayoutNewIvClickStudy.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 设置当前空调的状态
     */
    private void getAirStus() {
        // State is stored per main device ID and remoteID; it is saved by saveAirStus.
        AppConfig appConfig = AppConfig.getInstance(context);
        currentTemp = appConfig.getTemp(MainActivity.mDeviceBean.getDevId(), remoteID);
        currentMode = appConfig.getMode(MainActivity.mDeviceBean.getDevId(), remoteID);
        currentSpeed = appConfig.getSpeed(MainActivity.mDeviceBean.getDevId(), remoteID);
        // A stored 0 counts as unset, so mode 0 comes back as 4, speed 0 as 3 and temperature 0 as
        // 24.
        if (currentMode == 0) {
            currentMode = modeName.length - 1;
        }

        if (currentTemp == 0) {
            currentTemp = 24;
        }

        if (currentSpeed == 0) {
            currentSpeed = speedImg.length - 1;
        }

        // A stored mode 3 is restored as mode 4 with isTongfengMode set; the mode-4 code is only
        // looked up and logged, not sent.
        if (currentMode == 3) {
            currentMode = 4;
            mInfraredAirLayoutNewTvModeShow.setText(String.valueOf(0));
            isTongfengMode = true;
            flag = getFlag(currentMode, currentSpeed, currentTemp);
            InfraredCode tongfengCode = RemoteDao.getInstance(context).queryCode(devID, remoteID, flag);
            if (tongfengCode != null) {
                String code1 = tongfengCode.getCode();
                if (code1 != null) {
                    Logger.info("发送通风");
                }
            } else {
                Logger.info("通风还没有学");
            }
        } else {
            isTongfengMode = false;
            mInfraredAirLayoutNewTvModeShow.setText(String.valueOf(currentTemp));
        }
        // Only the last text and image calls in this method stay in effect: the text ends as
        // currentTemp and the icon as modeImage[currentMode].
        mInfraredAirLayoutNewTvModeShow.setText(modeName[currentMode]);
        mInfraredAirLayoutNewIvModeShow.setImageResource(modeImage[currentMode]);
        setAirMode(currentMode);
        mInfraredAirLayoutNewTvModeShow.setText(String.valueOf(currentTemp));
        mInfraredAirLayoutNewIvModeShow.setImageResource(modeImage[currentMode]);
        // Puts the mark at the stored temperature without touching mCurrentMarkDegree; each degree
        // away from 24 is 22.5 degrees, negative below 24. For example 20 is 4 below, so -90, and
        // -135 for 18 points where the dial's 225 does. 24 and values outside 18 to 30 leave the
        // mark unrotated.
        switch (currentTemp) {
            case 18:
                startRotate(0.0f, -135.0f);
                break;
            case 19:
                startRotate(0.0f, -112.5f);
                break;
            case 20:
                startRotate(0.0f, -90.0f);
                break;
            case 21:
                startRotate(0.0f, -67.5f);
                break;
            case 22:
                startRotate(0.0f, -45.0f);
                break;
            case 23:
                startRotate(0.0f, -22.5f);
                break;
            case 25:
                startRotate(0.0f, 22.5f);
                break;
            case 26:
                startRotate(0.0f, 45.0f);
                break;
            case 27:
                startRotate(0.0f, 67.5f);
                break;
            case 28:
                startRotate(0.0f, 90.0f);
                break;
            case 29:
                startRotate(0.0f, 112.5f);
                break;
            case 30:
                startRotate(0.0f, 135.0f);
                break;
            default:
                break;
        }
    }

    /**
     *
     * 根据状态获取flag
     *
     */
    private String getFlag(int mode, int speed, int tem) {
        // Joins the mode and speed entries from ActionConstants with "-" and appends the
        // temperature for every mode except 3; mode 1, speed 2 and temperature 26 give
        // modeFlags[1] + "-" + speedFlags[2] + "-26". Mode 3 thus has one code per speed, and a
        // mode outside 0 to 4 returns null.
        String flag = null;
        switch (mode) {
            case 0:
                flag = ActionConstants.modeFlags[mode] + "-" + ActionConstants.speedFlags[speed] + "-" + tem;
                break;
            case 1:
                flag = ActionConstants.modeFlags[mode] + "-" + ActionConstants.speedFlags[speed] + "-" + tem;
                break;
            case 2:
                flag = ActionConstants.modeFlags[mode] + "-" + ActionConstants.speedFlags[speed] + "-" + tem;
                break;
            case 3:
                flag = ActionConstants.modeFlags[mode] + "-" + ActionConstants.speedFlags[speed];
                break;
            case 4:
                flag = ActionConstants.modeFlags[mode] + "-" + ActionConstants.speedFlags[speed] + "-" + tem;
                break;
            default:
                break;
        }
        return flag;
    }

    /**
     * 获取象限，我们这里将屏幕分成四个象限 {第一象限是x轴到y轴右侧象限} {第二象限是x轴到y轴左的象限}。。。。。。
     *
     * @param x x坐标
     * @param y y坐标
     * @return 当前点的所在的象限
     */
    private int getQuadrant(float x, float y) {
        // Shifts the point by half of mRadius, using integer division, and returns 1 above right,
        // 2 above left, 3 below left and 4 below right with y growing downward; a coordinate of 0
        // after the shift counts as right or below.
        int tmpX = (int) (x - mRadius / 2);
        int tmpY = (int) (y - mRadius / 2);
        if (tmpX >= 0) {
            return tmpY >= 0 ? 4 : 1;
        } else {
            return tmpY >= 0 ? 3 : 2;
        }
    }

    private void initData() {
        // Start state: only the open key is enabled, so close, mode and speed wait for a power-on.
        mInfraredAirLayoutNewOpen.setEnabled(true);
        mInfraredAirLayoutNewClose.setEnabled(false);
        mInfraredAirLayoutNewMode.setEnabled(false);
        mInfraredAirLayoutNewWindSpeed.setEnabled(false);
        // Both are shared instances taken from their getInstance calls.
        mDataOperate = RemoteManager.getInstance(context);
        mDialog = SolmerixDialog.getInstance(context);
        //注册设备注册监听
        DeviceListenerManager.getInstance().addDeviceListener(this);
        // The reminder row is shown only when the panel learns codes itself.
        if (classify == 1) {
            Logger.info("classify==" + classify);
            reminber_infor.setVisibility(View.GONE);
        } else {
            Logger.info("classify==" + classify);
            reminber_infor.setVisibility(View.VISIBLE);
        }
        // Runs after initView because it writes to the mode views; layout has not happened yet, so
        // the mark is set before any touch geometry exists.
        getAirStus();
        Logger.info("getAirStus()");
        setAirMode();
        Logger.info("setAirMode()");
        // The listener is never removed, so each layout pass refreshes the radius and center. Left
        // 100, top 50 and width 600 give radius 300 and center (400, 350).
        mInfraredAirLayoutNewBigRound.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //当控件完成绘制时调用
                mBigRoundRadius = mInfraredAirLayoutNewBigRound.getWidth() / 2;//获取大圆的半径
                Logger.info("大圆的半径 " + mBigRoundRadius);
                //获取大圆图片的四个角跟父控件的坐标
                mBigRoundLeft = mInfraredAirLayoutNewBigRound.getLeft();
                mBigRoundRight = mInfraredAirLayoutNewBigRound.getRight();
                mBigRoundTop = mInfraredAirLayoutNewBigRound.getTop();
                mBigRoundBottom = mInfraredAirLayoutNewBigRound.getBottom();
                mBigRoundCenterX = mBigRoundLeft + mBigRoundRadius;//获取大圆的中心坐标x
                mBigRoundCenterY = mBigRoundTop + mBigRoundRadius;//获取大圆的中心坐标y
                Logger.info("图片各个角Left：" + mBigRoundLeft + "Right：" + mBigRoundRight + "Top：" + mBigRoundTop + "Bottom：" + mBigRoundBottom);
                Logger.info("大圆的中心坐标 " + mBigRoundCenterX + "," + mBigRoundCenterY);
            }
        });
        // The small circle's half width is the inner edge used by mInRing.
        mInfraredAirLayoutNewSmallRound.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //当控件完成绘制时调用
                mSmallRoundRadius = mInfraredAirLayoutNewSmallRound.getWidth() / 2;//获取小圆的半径
                Logger.info("小圆的半径 " + mSmallRoundRadius);
            }
        });
    }

    /**
     * All five keys go to onClick and from there to setFlag.
     */
    private void initListener() {
        mInfraredAirLayoutNewIvClickStudy.setOnClickListener(this);
        mInfraredAirLayoutNewOpen.setOnClickListener(this);
        mInfraredAirLayoutNewClose.setOnClickListener(this);
        mInfraredAirLayoutNewMode.setOnClickListener(this);
        mInfraredAirLayoutNewWindSpeed.setOnClickListener(this);
        // The learning layout gets no long-click handlers. The re-learn dialog in onLongClick
        // reads remoteInfoBean, which only the control constructor sets. The recorder (classify 1)
        // gets none either, as in the other panels: it cannot learn, so a re-learn would only
        // delete the code.
        if (!isAirStudyLayout && classify == 0) {
            // These three keys take long presses, which start the re-learn dialog in onLongClick.
            mInfraredAirLayoutNewSmallRound.setOnLongClickListener(this);
            mInfraredAirLayoutNewOpen.setOnLongClickListener(this);
            mInfraredAirLayoutNewClose.setOnLongClickListener(this);
        }
    }

    /**
     * Must run before initListener and initData, which use every view found here.
     */
    private void initView() {
        mInfraredAirLayoutNewTvText = (TextView) view.findViewById(R.id.infrared_air_layout_new_iv_text);
        mInfraredAirLayoutNewIvClickStudy = (ImageView) view.findViewById(R.id.infrared_air_layout_new_iv_click_study);
        mInfraredAirLayoutNewIvTemperature = (ImageView) view.findViewById(R.id.infrared_air_layout_new_iv_temperature);
        mInfraredAirLayoutNewOpen = (ImageView) view.findViewById(R.id.infrared_air_layout_new_open);
        mInfraredAirLayoutNewClose = (ImageView) view.findViewById(R.id.infrared_air_layout_new_close);
        mInfraredAirLayoutNewMode = (ImageView) view.findViewById(R.id.infrared_air_layout_new_mode);
        mInfraredAirLayoutNewWindSpeed = (ImageView) view.findViewById(R.id.infrared_air_layout_new_wind_speed);
        mInfraredAirLayoutNewBigRound = (ImageView) view.findViewById(R.id.infrared_air_layout_new_bigRound);
        mInfraredAirLayoutNewMiddleRound = (ImageView) view.findViewById(R.id.infrared_air_layout_new_middleRound);
        mInfraredAirLayoutNewSmallRound = (ImageView) view.findViewById(R.id.infrared_air_layout_new_smallRound);
        mInfraredAirLayoutNewSmallRoundMark = (ImageView) view.findViewById(R.id.infrared_air_layout_new_smallRound_mark);
        mInfraredAirLayoutNewIvModeShow = (ImageView) view.findViewById(R.id.infrared_air_layout_new_iv_mode_show);
        mInfraredAirLayoutNewTvModeShow = (TextView) view.findViewById(R.id.infrared_air_layout_new_tv_mode_show);

        reminber_infor = (LinearLayout) view.findViewById(R.id.reminber_infor);
    }

    /**
     * 判断当前手指触摸的点是否在圆图片环形范围内
     *
     * @param x 手指触摸点的x坐标
     * @param y 手指触摸点的y坐标
     * @return 如果触摸点在环内返回true
     */
    private boolean mInRing(float x, float y) {
        //思想：该点到圆中心的距离大于“大圆半径” 或者 小于“小圆半径”，那么我们就认为该点不是环形范围内。
        double distance = Math.sqrt(Math.pow((x - mBigRoundCenterX), 2) + Math.pow((y - mBigRoundCenterY), 2));
        return distance >= mSmallRoundRadius && distance <= mBigRoundRadius;
    }

    private void setAirMode() {
        // Copies the bean type 0 or 1 into airMode; without a bean, as in the learning
        // constructor, the mode is 0.
        if (remoteInfoBean != null) {
            if (remoteInfoBean.getType() == 0) {
                setMode(0);
            } else if (remoteInfoBean.getType() == 1) {
                setMode(1);
            }
        } else {
            setMode(0);
        }

    }

    private void setAirMode(int mode) {
        // Mode 3 shows the speedImg[3] drawable; getAirStus and the mode key then set
        // modeImage[currentMode] on the same view.
        switch (mode) {
            case 0:
                mInfraredAirLayoutNewIvModeShow.setImageResource(R.drawable.zhileng);
                break;
            case 1:
                mInfraredAirLayoutNewIvModeShow.setImageResource(R.drawable.zhire);
                break;
            case 2:
                mInfraredAirLayoutNewIvModeShow.setImageResource(R.drawable.chushi);
                break;
            case 3:
                mInfraredAirLayoutNewIvModeShow.setImageResource(R.drawable.zidongfeng);
                break;
            case 4:
                mInfraredAirLayoutNewIvModeShow.setImageResource(R.drawable.zidong);
                break;
            default:
                break;
        }
    }

    private void startRotate(float fromDegrees, float toDegrees) {
        // Rotates about the mark's own center; duration 0 with fill-after leaves the mark at
        // toDegrees after the call.
        mAnimation = new RotateAnimation(fromDegrees, toDegrees, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mAnimation.setDuration(0);
        mAnimation.setFillAfter(true);//旋转结束后停在结束的位置
        mAnimation.setAnimationListener(this);
        Logger.info("当前的模式===" + currentMode);
        // In mode 3 the mark keeps its last position.
        if (currentMode != 3) {
            mInfraredAirLayoutNewSmallRoundMark.startAnimation(mAnimation);//设置动画
        }


    }

    /**
     * Puts the long-pressed key's flag into the shared flag before onLongClick looks it up: "open"
     * or "off" for the power keys, with a mark so checkCodeExits keeps it, or the dial's current
     * flag for the small circle.
     */
    public void LongAginSet(int id) {
        switch (id) {
            case R.id.infrared_air_layout_new_open:
                flag = "open";
                isOpenLongClick = true;
                break;
            case R.id.infrared_air_layout_new_close:
                flag = "off";
                isCloseLongClick = true;
                break;
            case R.id.infrared_air_layout_new_smallRound:
                flag = getFlag(currentMode, currentSpeed, currentTemp);
                break;
            default:

                break;
        }
    }


    @Override
    public void devReadOffLine(String devID) {
        Logger.info("devReadOffLine");
        // Only events for the device selected in MainActivity reach the parent handler, as message
        // 21 when it goes offline.
        if (MainActivity.mDeviceBean.getDevId().equals(devID)) {
            msgHandler.sendEmptyMessage(21);
        }
    }

    @Override
    public void devReadOnline(String devID) {
        Logger.info("devReadOnline");
        // Message 22 tells the parent handler that the selected device is online again.
        if (MainActivity.mDeviceBean.getDevId().equals(devID)) {
            msgHandler.sendEmptyMessage(22);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float eventX = ev.getX();
        float eventY = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //按下的时候记录坐标
                mStartX = ev.getX();
                mStartY = ev.getY();
                //只有在是环形范围的时候才能响应触摸事件
                if (mInRing(ev.getX(), ev.getY())) {
                    Logger.info("触摸点在环内");
                    // With power off an in-ring press is consumed but changes nothing.
                    if (mIsAirOpen) {//当前的空调状态是开着的
                        isIn_action_down = true;
                        if (currentMode != 3) {
                            // A press alone already moves the mark and sets the temperature; with
                            // the press mark set, the band's checkCodeExits sends at once.
                            getRotationBetweenLines(mBigRoundCenterX, mBigRoundCenterY, mStartX, mStartY);
                        }
                        Logger.info("mStartX==" + mStartX);
                        Logger.info("mStartY==" + mStartY);
                    }
                    return true;
                } else {
                    isOut_action_down = true;
                }
                break;
            // MOVE sets no mark that checkCodeExits reads, so a drag sends only while the press
            // mark from DOWN is still set, which happens when the press found no code or hit no
            // band.
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                float moveY = ev.getY();
                if (mInRing(moveX, moveY))
                {
                    //只有在是环形范围的时候才能响应触摸事件
                    if(mIsAirOpen) {
                        //当前的空调状态是开着的
                        isIn_ACTION_move = true;
                        if (currentMode != 3) {
                            getRotationBetweenLines(mBigRoundCenterX, mBigRoundCenterY, moveX, moveY);
                            // While dragging the temperature is shown and the learn icon hidden,
                            // even before the new flag is looked up.
                            mInfraredAirLayoutNewTvModeShow.setVisibility(View.VISIBLE);
                            mInfraredAirLayoutNewIvTemperature.setVisibility(View.VISIBLE);
                            mInfraredAirLayoutNewIvClickStudy.setVisibility(View.GONE);
                        } else {
                            // In mode 3 the dial does not change temperature; the text just shows
                            // the current value.
                            mInfraredAirLayoutNewTvModeShow.setText(String.valueOf(currentTemp));
                            mInfraredAirLayoutNewIvTemperature.setVisibility(View.VISIBLE);
                        }
                    }
                    return true;
                }else{
                    isOut_ACTION_move = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                float onUpX = ev.getX();
                float onUpY = ev.getY();
                if (mInRing(onUpX, onUpY)) {//在环形范围类滑动
                    //只有在是环形范围的时候才能响应触摸事件
                    if (mIsAirOpen) {
                        //当前的空调状态是开着的
                        isIn_action_up = true;
                        if (currentMode != 3) {
                            // The band found here sets currentTemp and, through checkCodeExits,
                            // sends the release code.
                            getRotationBetweenLines(mBigRoundCenterX, mBigRoundCenterY, onUpX, onUpY);

                        } else {
                            mInfraredAirLayoutNewTvModeShow.setText(String.valueOf(currentTemp));
                        }
                        // If a band matched, its checkCodeExits already sent and cleared the
                        // release mark; otherwise, as in the dead zone or in mode 3, this call
                        // makes the send check.
                        checkCodeExits();
                        // The display is refreshed from a fresh lookup of the final dial state.
                        flag = getFlag(currentMode, currentSpeed, currentTemp);
                        remoteCodeBean = RemoteDao.getInstance(context)
                                .queryCode(devID, remoteID, flag);
                        if (remoteCodeBean == null) {
                            if (mIsAirOpen) {
                                mInfraredAirLayoutNewIvClickStudy.setVisibility(View.VISIBLE);
                                mInfraredAirLayoutNewTvModeShow.setVisibility(View.GONE);
                                mInfraredAirLayoutNewIvTemperature.setVisibility(View.GONE);
                            }
                        } else {
                            mInfraredAirLayoutNewIvClickStudy.setVisibility(View.GONE);
                            Logger.info("mIsAirOpen===" + mIsAirOpen);
                            if (mIsAirOpen) {
                                if (isClickAirSpeed) {
                                    isClickAirSpeed = false;
                                }
                                mInfraredAirLayoutNewTvModeShow.setVisibility(View.VISIBLE);
                            }
                        }


                    }

                } else {//在环形范围外
                    // A release outside the ring still refreshes the learn icon and temperature
                    // display for the current flag.
                    isOut_action_up = true;
                    // Runs first so a power long-press flag is used for its lookup; it clears both
                    // long-click marks, so the test below always rebuilds the flag from the dial.
                    checkCodeExits();
                    Logger.info("触摸点在环外");
                    if (isOpenLongClick || isCloseLongClick) {
                        isOpenLongClick = false;
                        isCloseLongClick = false;
                    } else {
                        flag = getFlag(currentMode, currentSpeed, currentTemp);
                    }
                    remoteCodeBean = RemoteDao.getInstance(context)
                            .queryCode(devID, remoteID, flag);

                    if (remoteCodeBean == null) {
                        if (mIsAirOpen) {
                            mInfraredAirLayoutNewIvClickStudy.setVisibility(View.VISIBLE);
                            mInfraredAirLayoutNewTvModeShow.setVisibility(View.GONE);
                            mInfraredAirLayoutNewIvTemperature.setVisibility(View.GONE);
                        }
                    } else {
                        mInfraredAirLayoutNewIvClickStudy.setVisibility(View.GONE);
                        Logger.info("mIsAirOpen===" + mIsAirOpen);
                        if (mIsAirOpen) {
                            if (isClickAirSpeed) {
                                isClickAirSpeed = false;
                            }
                            mInfraredAirLayoutNewTvModeShow.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * 获取两条线当间的角度
     *
     * @param centerX 圆心x坐标
     * @param centerY 圆心y坐标
     * @param xInView 触摸点x坐标
     * @param yInView 触摸点y坐标
     * @return 触摸点对应的角度
     */
    public int getRotationBetweenLines(float centerX, float centerY, float xInView, float yInView) {

        double rotation = 0;
        // k1 is the slope of the horizontal line through the center, 0 for any nonzero centerX, so
        // tmpDegree reduces to atan(|k2|): the angle of the touch line above or below horizontal,
        // 0 to 90.
        double k1 = (double) (centerY - centerY) / (2 * centerX - centerX);
        double k2 = (double) (yInView - centerY) / (xInView - centerX);
        //公式：角α= atan(|k1-k2|/(1+k1k2))，再由弧度换算成角度
        double tmpDegree = Math.atan(Math.abs(k1 - k2) / (1 + k1 * k2)) / Math.PI * 180;

        // Angles run clockwise from the top with y growing downward. An offset of (+50, -50) gives
        // k2 = -1, tmpDegree 45 and rotation 45, which falls in the 33.75 to 56.25 band: 26
        // degrees with the mark at 45.
        if (xInView > centerX && yInView < centerY) {  //第一象限
            rotation = 90 - tmpDegree;
            Logger.info("第一象限 : " + rotation);
            // Each band is 22.5 degrees wide around a multiple of 22.5 and one degree apart, from
            // 0 for 24 to 135 for 30. The bounds are strict, so an exact edge such as 11.25
            // matches no band and leaves temperature and mark unchanged. The top maps to 360 so it
            // matches the upper-left value.
            if (rotation >= 0 && rotation < 11.25) {
                if (mCurrentMarkDegree != 0) {
                    startRotate(mCurrentMarkDegree, 360);   //从当前角度旋转到目标角度
                } else {
                    startRotate(mCurrentMarkDegree, 360);

                }
                //新的角度变成当前角度
                mCurrentMarkDegree = 360;
                mInfraredAirLayoutNewTvModeShow.setText("24");
                currentTemp = 24;
                checkCodeExits();
            }
            if (rotation > 11.25 && rotation < 33.75) {
                if (mCurrentMarkDegree != 0) {
                    startRotate(mCurrentMarkDegree, 22.5f);
                } else {
                    startRotate(mCurrentMarkDegree, 22.5f);
                }
                mCurrentMarkDegree = 22.5f;//新的角度变成当前角度
                mInfraredAirLayoutNewTvModeShow.setText("25");
                currentTemp = 25;
                checkCodeExits();
            }
            if (rotation > 33.75 && rotation < 56.25) {
                if (mCurrentMarkDegree != 0) {
                    startRotate(mCurrentMarkDegree, 45);
                } else {
                    startRotate(mCurrentMarkDegree, 45);
                }
                mCurrentMarkDegree = 45; //新的角度变成当前角度
                mInfraredAirLayoutNewTvModeShow.setText("26");
                currentTemp = 26;
                checkCodeExits();
            }

            if (rotation > 56.25 && rotation < 78.75) {
                if (mCurrentMarkDegree != 0) {
                    startRotate(mCurrentMarkDegree, 67.5f);
                } else {
                    startRotate(mCurrentMarkDegree, 67.5f);
                }
                mCurrentMarkDegree = 67.5f; //新的角度变成当前角度
                mInfraredAirLayoutNewTvModeShow.setText("27");
                currentTemp = 27;
                checkCodeExits();
            }

            if (rotation > 78.75 && rotation <= 90) {
                if (mCurrentMarkDegree != 0) {
                    startRotate(mCurrentMarkDegree, 90);
                } else {
                    startRotate(mCurrentMarkDegree, 90);
                }
                mCurrentMarkDegree = 90; //新的角度变成当前角度
                mInfraredAirLayoutNewTvModeShow.setText("28");
                currentTemp = 28;
                checkCodeExits();
            }

        } else if (xInView > centerX && yInView > centerY) {//第二象限

            // Lower right gives 90 to 180; 90 is the same 28 as the upper-right band.
            rotation = 90 + tmpDegree;
            Logger.info("第二象限 : " + rotation);

            if (rotation >= 90 && rotation < 101.25) {
                if (mCurrentMarkDegree != 0) {
                    startRotate(mCurrentMarkDegree, 90);
                } else {
                    startRotate(mCurrentMarkDegree, 90);
                }
                mCurrentMarkDegree = 90; //新的角度变成当前角度
                mInfraredAirLayoutNewTvModeShow.setText("28");
                currentTemp = 28;
                checkCodeExits();
            }
            if (rotation > 101.25 && rotation < 123.75) {
                if (mCurrentMarkDegree != 0) {
                    startRotate(mCurrentMarkDegree, 112.5f);   //从当前角度旋转到目标角度
                } else {
                    startRotate(mCurrentMarkDegree, 112.5f);
                }
                mCurrentMarkDegree = 112.5f;//新的角度变成当前角度
                mInfraredAirLayoutNewTvModeShow.setText("29");
                currentTemp = 29;
                checkCodeExits();
            }
            // This band runs to 160, and nothing matches between 160 and 200, so the bottom of the
            // ring is a dead zone between 30 and 18.
            if (rotation > 123.75 && rotation < 160) {
                if (mCurrentMarkDegree != 0) {
                    startRotate(mCurrentMarkDegree, 135);   //从当前角度旋转到目标角度
                } else {
                    startRotate(mCurrentMarkDegree, 135);
                }
                mCurrentMarkDegree = 135;//新的角度变成当前角度
                mInfraredAirLayoutNewTvModeShow.setText("30");
                currentTemp = 30;
                checkCodeExits();
            }

        } else if (xInView < centerX && yInView > centerY) {//第三象限

            // Lower left gives 180 to 270; the first band starts at 200, just after the dead zone.
            rotation = 270 - tmpDegree;
            Logger.info("第三象限 : " + rotation);
            if (rotation > 200 && rotation < 236.25) {
                if (mCurrentMarkDegree != 0) {
                    startRotate(mCurrentMarkDegree, 225);
                } else {
                    startRotate(mCurrentMarkDegree, 225);
                }
                mCurrentMarkDegree = 225;//新的角度变成当前角度
                mInfraredAirLayoutNewTvModeShow.setText("18");
                currentTemp = 18;
                checkCodeExits();
            }
            if (rotation > 236.25 && rotation < 258.75) {
                if (mCurrentMarkDegree != 0) {
                    startRotate(mCurrentMarkDegree, 247.5f);
                } else {
                    startRotate(mCurrentMarkDegree, 247.5f);
                }
                mCurrentMarkDegree = 247.5f;//新的角度变成当前角度
                mInfraredAirLayoutNewTvModeShow.setText("19");
                currentTemp = 19;
                checkCodeExits();
            }
            if (rotation > 258.75 && rotation <= 270) {
                if (mCurrentMarkDegree != 0) {
                    startRotate(mCurrentMarkDegree, 270);
                } else {
                    startRotate(mCurrentMarkDegree, 270);
                }
                mCurrentMarkDegree = 270;//新的角度变成当前角度
                mInfraredAirLayoutNewTvModeShow.setText("20");
                currentTemp = 20;
                checkCodeExits();
            }
        } else if (xInView < centerX && yInView < centerY) {//第四象限

            // Upper left gives 270 to 360, covering 20 to 24.
            rotation = 270 + tmpDegree;
            Logger.info("第四象限 : " + rotation);
            if (rotation >= 270 && rotation < 281.25) {
                if (mCurrentMarkDegree != 0) {
                    startRotate(mCurrentMarkDegree, 270);
                } else {
                    startRotate(mCurrentMarkDegree, 270);
                }
                mCurrentMarkDegree = 270;//新的角度变成当前角度
                mInfraredAirLayoutNewTvModeShow.setText("20");
                currentTemp = 20;
                checkCodeExits();
            }
            if (rotation > 281.25 && rotation < 303.75) {
                if (mCurrentMarkDegree != 0) {
                    startRotate(mCurrentMarkDegree, 292.5f);
                } else {
                    startRotate(mCurrentMarkDegree, 292.5f);
                }
                mCurrentMarkDegree = 292.5f;//新的角度变成当前角度
                mInfraredAirLayoutNewTvModeShow.setText("21");
                currentTemp = 21;
                checkCodeExits();
            }
            if (rotation > 303.75 && rotation < 326.25) {
                if (mCurrentMarkDegree != 0) {
                    startRotate(mCurrentMarkDegree, 315);
                } else {
                    startRotate(mCurrentMarkDegree, 315);
                }
                mCurrentMarkDegree = 315;//新的角度变成当前角度
                mInfraredAirLayoutNewTvModeShow.setText("22");
                currentTemp = 22;
                checkCodeExits();
            }

            if (rotation > 326.25 && rotation < 348.75) {
                if (mCurrentMarkDegree != 0) {
                    startRotate(mCurrentMarkDegree, 337.5f);
                } else {
                    startRotate(mCurrentMarkDegree, 337.5f);
                }
                mCurrentMarkDegree = 337.5f; //新的角度变成当前角度
                mInfraredAirLayoutNewTvModeShow.setText("23");
                currentTemp = 23;
                checkCodeExits();
            }

            // Reaching the top from the left gives 24 with the mark at 360, the same position the
            // upper-right side uses.
            if (rotation > 348.75 && rotation <= 360) {
                if (mCurrentMarkDegree != 0) {
                    startRotate(mCurrentMarkDegree, 360);
                } else {
                    startRotate(mCurrentMarkDegree, 360);
                }
                mCurrentMarkDegree = 360; //新的角度变成当前角度
                mInfraredAirLayoutNewTvModeShow.setText("24");
                currentTemp = 24;
                checkCodeExits();
            }
        } else if (xInView == centerX && yInView < centerY) {
            rotation = 0;
        } else if (xInView == centerX && yInView > centerY) {
            rotation = 180;
        }
        Logger.info("当前触摸点对应的角度: " + rotation);
        // The angle is truncated to an int; the callers in this class ignore it.
        return (int) rotation;
    }

    /**
     * Acts on a looked-up code: for classify 0 it updates power state, sends the code and shows a
     * progress dialog, or opens the learning dialog when code is null; for classify 1 it sends and
     * reports to msgHandler.
     */
    public void handleInfrafed(InfraredCode code) {
        if (code != null) {
            if (classify == 0) {
                      String code1 = code.getCode();
                    if (code1 != null) {
                       Logger.info("xxxxxxxxxx flag==" + flag);
                        Logger.debug("遥控器的framlayout引用类别==0,并且该键已经学习了");
                        // flag decides whether the send also switches the panel to its on or off
                        // state; any other flag only sends.
                        if (flag.equals("open")) {
                            mIsAirOpen = true;
                            airOpenState();
                        } else {
                            Logger.info("xxxxxxxxxx 00000000 ");
                        }

                        if (flag == "off") {
                            mIsAirOpen = false;
                            airCloseState();
                        }

                        Logger.info("DFFFFFDDDDDDDDDDD");
                        // The progress dialog is given handler, whose cases 20 and 26 close it.
                        ToolUtils.sendCodeToDevice(code1, context, false);
                        mDialog = ToolUtils.showProgressDialog(context, handler);
                       }
            } else if (classify == 1) {
                    // Classify 1 sends the code, shows progress only while more than one item
                    // remains in the transcribe activity, and always hands the code to the parent,
                    // even when its text is null.
                    String code1 = code.getCode();
                    if (code1 != null) {
                        Logger.info("sdsdfdssf");
                        ToolUtils.sendCodeToDevice(code1, context, false);
                        if (context instanceof CapacityTranscribeActivity) {
                            if (((CapacityTranscribeActivity) context).getRemainSize() > 1)
                                mDialog = ToolUtils.showProgressDialog(context, handler);
                        }
                    }
                    msgHandler.obtainMessage(340, code).sendToTarget(); // 把InfraredCode 带给父层
            }
        } else {
            // No code: classify 0 opens the learning dialog on handler, so the reply arrives as
            // message 110 and is saved under the current flag.
            if (classify == 0) {
                Logger.info("还没有学习");
                mDialog = ToolUtils.showInfraredDialog(context, handler);
                mInfraredAirLayoutNewIvClickStudy.setVisibility(View.VISIBLE);
                mInfraredAirLayoutNewTvModeShow.setVisibility(View.GONE);
            } else if (classify == 1) {
                msgHandler.sendEmptyMessage(341);
            }
        }
    }

    /**
     * Off state: mode, speed and the small circle are disabled and every mode and temperature
     * indicator is hidden.
     */
    private void airCloseState() {
        mInfraredAirLayoutNewMode.setEnabled(false);
        mInfraredAirLayoutNewWindSpeed.setEnabled(false);
        mInfraredAirLayoutNewSmallRound.setEnabled(false);
        mInfraredAirLayoutNewMiddleRound.setVisibility(View.GONE);
        mInfraredAirLayoutNewTvModeShow.setVisibility(View.GONE);
        mInfraredAirLayoutNewIvModeShow.setVisibility(View.GONE);
        mInfraredAirLayoutNewIvTemperature.setVisibility(View.GONE);
        mInfraredAirLayoutNewIvClickStudy.setVisibility(View.GONE);
        mInfraredAirLayoutNewMode.setImageResource(R.drawable.air_mode_close);
        mInfraredAirLayoutNewWindSpeed.setImageResource(R.drawable.air_wind_speed_close);
    }

    /**
     * On state: enables mode, speed and the small circle; the speed icon is reset to the
     * speedImg[3] drawable rather than the one for currentSpeed.
     */
    private void airOpenState() {
        mInfraredAirLayoutNewMode.setEnabled(true);
        mInfraredAirLayoutNewWindSpeed.setEnabled(true);
        mInfraredAirLayoutNewSmallRound.setEnabled(true);
        mInfraredAirLayoutNewMiddleRound.setVisibility(View.VISIBLE);
        mInfraredAirLayoutNewTvModeShow.setVisibility(View.VISIBLE);
        mInfraredAirLayoutNewIvClickStudy.setVisibility(View.GONE);
        mInfraredAirLayoutNewIvModeShow.setVisibility(View.VISIBLE);
        mInfraredAirLayoutNewMode.setImageResource(R.drawable.air_mode_open);
        mInfraredAirLayoutNewWindSpeed.setImageResource(R.drawable.zidongfeng);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Cancels the current animation once it ends; fill-after keeps the mark at its last angle.
        mAnimation.cancel();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onClick(View v) {
        // Every key tap goes through setFlag, which sets flag for the key and acts on it.
        setFlag(v.getId());
        Logger.debug(getClass().getSimpleName() + "flag == " + flag + ",type == " + remoteID);
    }

    @Override
    public boolean onLongClick(View v) {
        // The key's flag is set first, so the lookup below checks whether that particular key has
        // a code.
        LongAginSet(v.getId());
        // Lifting the finger recomputes flag from the dial, so the key's flag is kept for confirm.
        final String relearnFlag = flag;
        InfraredCode code = RemoteDao.getInstance(context).queryCode(devID, remoteID, flag);
        Logger.info("长按时当前的 flag==" + flag);
        Logger.info("长按时当前的 remoteID==" + remoteID);
        Logger.info("长按时当前的 devID==" + devID);
        // A key with no code has nothing to re-learn, so only a hint toast is shown.
        if (code == null) {
            Toast.makeText(context, getResources().getString(R.string.infrared_study_sign), Toast.LENGTH_SHORT).show();
        } else {
            // The re-learn dialog reuses the panel's shared dialog instance.
            if (mDialog != null) {
                // The shared dialog is reset to the delete layout before its text views are looked
                // up, so findViewById must follow withResource.
                mDialog.withResource(R.layout.detele_code_layout)
                        .withPosition(Gravity.CENTER).withEffect(DialogEffect.SolmerixCenter)
                        .withDuration(ActionConstants.defaultTimeout)
                        .withDefault_width(ToolUtils.dpFromScreenWidth(context, 15));
                //初始化删除具有相同flag和remoteID的红外指令
                TextView tvReminder = (TextView) mDialog.findViewById(R.id.reminder_detel);
                TextView tvCancel = (TextView) mDialog.findViewById(R.id.cancel_detel);
                TextView tvConfirm = (TextView) mDialog.findViewById(R.id.confirm_detel);
                String reminder = "重新学习将清除当前遥控码，是否需要重新学习？";
                tvReminder.setText(reminder);
                tvConfirm.setText("确定");
                tvCancel.setText("取消");
                tvCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.info("取消");
                        mDialog.dismiss();

                    }
                });
                tvConfirm.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.info("确定");
                        // Deletes the code for this flag and remote. The result comes back through
                        // handler as message 162, and the key is learned again under the same flag.
                        flag = relearnFlag;
                        // The delete key uses the main device's ID and the bean's remote ID, not
                        // the devID and remoteID fields.
                        RemoteDao.getInstance(context).sendDeleteCodeMessage(handler,
                                MainActivity.mDeviceBean.getDevId(),
                                remoteInfoBean.getRemoteId(),
                                flag);
                        mDialog.dismiss();
                    }
                });
                mDialog.show();
            }
        }
        // Returning true consumes the long press, so no click follows on release.
        return true;
    }


    @Override
    public void retReadDevInformation(String devID, DataChunk dataChunk) {
        // Chunks for other devices are ignored; matching ones go to
        // ToolUtils.dispatchInfraredResponse with this view's handler as target.
        if (devID.equals(this.devID)) {
            ToolUtils.dispatchInfraredResponse(handler, dataChunk, context);
        }
    }

    /**
     * Saves temperature, mode and speed for the main device and remoteID, which getAirStus reads
     * back; a saved 0 mode or speed comes back as the default 4 or 3.
     */
    public void saveAirStus() {
        AppConfig appConfig = AppConfig.getInstance(context);
        appConfig.saveState(MainActivity.mDeviceBean.getDevId(), currentTemp, currentMode, currentSpeed, remoteID);

    }

    /**
     * Handles a key tap by id: sets flag and the power, mode or speed state, then sends the code
     * or offers learning. Ids not listed do nothing.
     */
    public void setFlag(int id) {
        switch (id) {
            case R.id.infrared_air_layout_new_open:
                Logger.info("空调打开按键被点击");
                // isClickAirOpen is consumed by the next checkCodeExits that finds no code, which
                // then shows the learn icon.
                flag = "open";
                isClickAirOpen = true;
                mInfraredAirLayoutNewOpen.setImageResource(R.drawable.open_press);
                mInfraredAirLayoutNewClose.setImageResource(R.drawable.close_normal);
                mInfraredAirLayoutNewClose.setEnabled(true);
                mInfraredAirLayoutNewOpen.setEnabled(false);
                airOpenState();
                // Sends power-on, or starts learning it when it is missing. Then the learn icon is
                // set for the code of the current mode, speed and temperature.
                handleInfrafed(RemoteDao.getInstance(context)
                        .queryCode(devID, remoteID, flag));
                Logger.info("空调 : " + "devID==" + devID + "  remoteID== " + remoteID + "  flag== " + flag);
                String crrt_flag = getFlag(currentMode, currentSpeed, currentTemp);
                InfraredCode autoCode = RemoteDao.getInstance(context).queryCode(devID, remoteID, crrt_flag);
                if (autoCode == null) {
                    mInfraredAirLayoutNewIvClickStudy.setVisibility(View.VISIBLE);
                    mInfraredAirLayoutNewTvModeShow.setVisibility(View.GONE);
                    mInfraredAirLayoutNewIvTemperature.setVisibility(View.GONE);
                } else {
                    mInfraredAirLayoutNewIvClickStudy.setVisibility(View.GONE);
                    mInfraredAirLayoutNewTvModeShow.setVisibility(View.VISIBLE);
                    mInfraredAirLayoutNewIvTemperature.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.infrared_air_layout_new_close:
                // Power is marked off before any code is found, so the ring stops responding even
                // when power-off still has to be learned.
                flag = "off";
                isClickAirClose = true;
                mIsAirOpen = false;
                mInfraredAirLayoutNewClose.setImageResource(R.drawable.close_press);
                mInfraredAirLayoutNewOpen.setImageResource(R.drawable.open_normal);
                mInfraredAirLayoutNewOpen.setEnabled(true);
                mInfraredAirLayoutNewClose.setEnabled(false);
                airCloseState();
                Logger.info("空调关闭按键被点击");
                Logger.info("空调 : " + "devID==" + devID + "  remoteID== " + remoteID + "  +flag== " + flag);
                // If power-off is missing, the learning dialog opens instead of sending.
                InfraredCode code = RemoteDao.getInstance(context).queryCode(devID, remoteID, flag);
                if (code != null) {
                    String code1 = code.getCode();
                    if (code1 != null) {
                        ToolUtils.sendCodeToDevice(code1, context, false);
                    }
                } else {
                    // Reapplies the off state before opening the learning dialog; the dialog's
                    // reply is saved under "off".
                    airCloseState();
                    mDialog = ToolUtils.showInfraredDialog(context, handler);
                }
                break;
            case R.id.infrared_air_layout_new_mode:
                /*空调模式切换*/
                Logger.info("模式按键被点击");
                mInfraredAirLayoutNewIvTemperature.setVisibility(View.GONE);
                // Cycles 0, 1, 2, 3, 4 and back to 0; from 4 the next mode is 0.
                if (currentMode == 4)
                    currentMode = 0;
                else {
                    currentMode++;
                    isTongfengMode = false;
                }
                if (currentMode == 3) {
                    isTongfengMode = true;
                }
                // The temperature icon is hidden and shown again in the same pass, so it ends
                // visible unless the lookup below finds no code.
                mInfraredAirLayoutNewIvTemperature.setVisibility(View.VISIBLE);
                setAirMode(currentMode);
                mInfraredAirLayoutNewTvText.setText(modeName[currentMode]);
                mInfraredAirLayoutNewIvModeShow.setImageResource(modeImage[currentMode]);
                // Changing mode sends at once the code for the new mode with the current speed and
                // temperature, or shows the learn icon when that code is missing.
                flag = getFlag(currentMode, currentSpeed, currentTemp);
                remoteCodeBean = RemoteDao.getInstance(context)
                        .queryCode(devID, remoteID, flag);

                if (remoteCodeBean == null) {
                    mInfraredAirLayoutNewTvModeShow.setVisibility(View.GONE);
                    mInfraredAirLayoutNewIvTemperature.setVisibility(View.GONE);
                    mInfraredAirLayoutNewIvClickStudy.setVisibility(View.VISIBLE);
                }
                if (remoteCodeBean != null) {
                    // A stored entry with null code text changes neither the display nor the
                    // device.
                    String code2 = remoteCodeBean.getCode();
                    if (code2 != null) {
                        mInfraredAirLayoutNewIvClickStudy.setVisibility(View.GONE);
                        mInfraredAirLayoutNewTvModeShow.setVisibility(View.VISIBLE);
                        ToolUtils.sendCodeToDevice(code2, context, false);
                    }
                }
                break;
            case R.id.infrared_air_layout_new_wind_speed:
                Logger.info("风速按键被点击");
                isClickAirSpeed = true;
                // Cycles 0 to 3 and wraps, so after speed 3 comes speed 0.
                if (currentSpeed == 3) {
                    currentSpeed = 0;
                } else {
                    currentSpeed++;
                }
                mInfraredAirLayoutNewTvText.setText(speedName[currentSpeed]);
                mInfraredAirLayoutNewWindSpeed.setImageResource(speedImg[currentSpeed]);
                flag = getFlag(currentMode, currentSpeed, currentTemp);
                remoteCodeBean = RemoteDao.getInstance(context)
                        .queryCode(devID, remoteID, flag);

                if (remoteCodeBean == null) {
                    mInfraredAirLayoutNewTvModeShow.setVisibility(View.GONE);
                    mInfraredAirLayoutNewIvTemperature.setVisibility(View.GONE);
                    mInfraredAirLayoutNewIvClickStudy.setVisibility(View.VISIBLE);
                } else {

                    mInfraredAirLayoutNewIvClickStudy.setVisibility(View.GONE);
                    mInfraredAirLayoutNewIvTemperature.setVisibility(View.VISIBLE);
                    mInfraredAirLayoutNewTvModeShow.setVisibility(View.VISIBLE);
                    mInfraredAirLayoutNewTvModeShow.setText(String.valueOf(currentTemp));
                    // As with the mode key, the code for the new combination is sent at once when
                    // it exists.
                    ToolUtils.sendCodeToDevice(remoteCodeBean.getCode(), context, false);
                }
                break;
            case R.id.infrared_air_layout_new_iv_click_study:
                Logger.info("点击开始学习");
                Logger.debug(getClass().getSimpleName() + "flag == " + flag + ",type == " + remoteID);
                // The flag is rebuilt from the current state, so the learn icon always learns or
                // sends the code for the displayed mode, speed and temperature.
                flag = getFlag(currentMode, currentSpeed, currentTemp);
                handleInfrafed(RemoteDao.getInstance(context)
                        .queryCode(devID, remoteID, flag));
                Logger.info("空调 : " + "devID==" + devID + "  remoteID== " + remoteID + "  +flag== " + flag);
                break;
            default:
                break;
        }
    }

    /**
     * 空调控制界面用
     */
    public InfraredAirFramLayout(Context context, RemoteInfoBean remoteInfoBean, Handler infraredHandler, int classify) {
        super(context);
        this.context = context;
        this.classify = classify;
        this.remoteInfoBean = remoteInfoBean;
        // remoteInfoBean must be non-null; its device ID, type and remote ID fill the fields the
        // lookups use.
        devID = remoteInfoBean.getDevId();
        layoutType = remoteInfoBean.getType();
        remoteID = remoteInfoBean.getRemoteId();
        this.msgHandler = infraredHandler;
        inflater = LayoutInflater.from(context);
        Logger.info("空调控制界面");
        // Inflating with a null root drops the layout's own root layout parameters; addView then
        // uses the FrameLayout defaults.
        view = inflater.inflate(R.layout.infrared_air_layout_new, null);
        addView(view);
        // initView must come first, then listeners, then initData, which reads views and stored
        // state.
        initView();
        initListener();
        initData();
    }

    public InfraredAirFramLayout(Context context, AttributeSet attrs) {
        // The attribute constructors only call super; without initView, initListener and initData
        // the fields stay unset, so only the two explicit constructors build a working panel.
        super(context, attrs);
    }

    public InfraredAirFramLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Set by the constructors; remoteInfoBean stays null for the learning constructor.
     */
    private String devID;
    private RemoteInfoBean remoteInfoBean;
    private Handler msgHandler;

    /**
     * 此方法是在设备学习时用
     */
    public InfraredAirFramLayout(Context context, String devID, int remoteID, int layoutType, Handler infraredHandler, int classify) {
        // Takes the device and remote IDs directly; with no bean, setAirMode sets airMode to 0.
        super(context);
        this.context = context;
        this.classify = classify;
        this.devID = devID;
        this.layoutType = layoutType;
        this.remoteID = remoteID;
        this.msgHandler = infraredHandler;
        inflater = LayoutInflater.from(context);
        // Must be set before initListener so the long-click handlers are skipped.
        this.isAirStudyLayout = true;
        Logger.info("空调学习界面");
        view = inflater.inflate(R.layout.infrared_air_layout_new, null);
        addView(view);
        initView();
        initListener();
        initData();
    }


}
