/*
 * Turns speech into device commands: each tap of the microphone button configures an iFlytek
 * recognizer and shows its dialog, then the partial results are joined into one sentence and run
 * through RemoteManager.matchCommands. getSpeechText chooses among direct device control, guest
 * Wi-Fi, ad blocking and infrared remote keys from the match types found, and posts the user's
 * words and a reply into a chat ListView. Guest Wi-Fi changes take two device round trips, and
 * setGuestRsp moves them forward using guestAction, guestStatus and guestPwd. The chosen
 * recognition language is read from AppConfig on every session, and the recording path is set in
 * setParam.
 */
package com.solmerix.controller.framlayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.solmerix.controller.R;
import com.solmerix.controller.dialog.SolmerixDialog;
import com.solmerix.controller.ui.MainActivity;

import java.io.File;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SpeechListAdapter;
import unnamed.DataChunk;
import unnamed.DeviceBean;
import unnamed.RemoteInfo;
import unnamed.InfraredCode;
import unnamed.RemoteInfoBean;
import unnamed.ChatMessage;
import unnamed.ControlState;
import unnamed.CommandMatch;
import unnamed.DeviceListenerManager;
import unnamed.DeviceListener;
import unnamed.RemoteDao;
import unnamed.DialogEffect;
import unnamed.ByteUtils;
import unnamed.ActionConstants;
import unnamed.RemoteManager;
import unnamed.SpeechResultParser;
import unnamed.Logger;
import unnamed.AppConfig;
import unnamed.ToolUtils;

public class MainRecognizerLayout extends FrameLayout implements View.OnClickListener, DeviceListener {

	private View view;
	private Context context;
	private SpeechRecognizer recognizer;
	private Toast mToast;
	private ImageButton btnRecognizer;
	private RecognizerDialog recognizerDialog;
	/**
	 * Step of the guest Wi-Fi exchange: 0 means the first request has been sent and a second is
	 * still due; 1 means the last request has been sent. setGuestRsp reads it together with
	 * guestStatus (0 open, 1 close).
	 */
	private int guestAction = 0;
	private int guestStatus = 0;
	/**
	 * Stays null until a guest Wi-Fi voice command runs, and the same value is sent again by
	 * setGuestRsp in the second step.
	 */
	private String guestPwd;
	/**
	 * Keyed by the result's "sn" field; the LinkedHashMap keeps arrival order, and a repeated sn
	 * replaces the text it had. recognizerBtn clears it for each new session.
	 */
	private HashMap<String, String> recognizerMap = new LinkedHashMap<String, String>();
	private String mEngineType = SpeechConstant.TYPE_CLOUD;
	private RadioGroup radioGroup;
	private RadioButton radioButton1;
	private RadioButton radioButton2;
	private RadioButton radioButton3;
	private SolmerixDialog builder;
	private SolmerixDialog dialog;
	private TextView tvLanguage;
	private ListView lvContent;
	private SpeechListAdapter adapter;
	/**
	 * Backs the chat ListView through adapter; entries are only ever appended, then freshAdapter
	 * shows the change.
	 */
	private List<ChatMessage> list = new ArrayList<ChatMessage>();

	public MainRecognizerLayout(Context context) {
		super(context);
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.layout_main_recognizer,
				null);
		// Device replies keep going to MainActivity (the one registered listener), which passes
		// the guest Wi-Fi reply on to setGuestRsp.
		btnRecognizer = (ImageButton) view
				.findViewById(R.id.main_recognizer_btn);
		lvContent = (ListView) view.findViewById(R.id.main_recognizer_lv_content);
		// The list starts with one type-2 entry with empty text before any speech is added.
		list.add(new ChatMessage(2, ""));
		adapter = new SpeechListAdapter(context, list);
		lvContent.setAdapter(adapter);
		btnRecognizer.setOnClickListener(this);
		tvLanguage = (TextView) view.findViewById(R.id.main_recognizer_tv_language);
		view.findViewById(R.id.main_layout_language).setOnClickListener(this);
		setLanguage();
		addView(view);
		// Runs last, but mInitListener and handler already exist, because field initializers run
		// before the constructor body.
		initSpeech();
	}

	/**
	 * Returns the text of the first type-1 match, or "" if there is none; the three getters below
	 * do the same for types 2, 3 and 4.
	 */
	private String getControlCmd(ArrayList<CommandMatch> list) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getType() == 1) {
				return list.get(i).getText();
			}
		}
		return "";
	}

	private String getControlObj(ArrayList<CommandMatch> list) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getType() == 2) {
				return list.get(i).getText();
			}
		}
		return "";
	}

	private String getRemoteName(ArrayList<CommandMatch> list) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getType() == 3) {
				return list.get(i).getText();
			}
		}
		return "";
	}

	private String getRemoteFlag(ArrayList<CommandMatch> list) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getType() == 4) {
				return list.get(i).getText();
			}
		}
		return "";
	}

	/**
	 * Returns an index into MainActivity.mDeviceBeans, or -1 when that device is offline
	 * (devStatus -1), -2 when devValidate is not 1, and -3 when no name matches.
	 */
	private int getDeviceIndex(ArrayList<CommandMatch> list) {
		String name = "";
		for (int i = 0; i < list.size(); i++) {
			// With several type-0 matches, the last one is kept.
			if (list.get(i).getType() == 0) {
				name = list.get(i).getText();
			}
		}
		for (int i = 0; i < MainActivity.mDeviceBeans.size() - 1; i++) {
			DeviceBean device = MainActivity.mDeviceBeans.get(i);
			if (device.getDevName().equals(name)) {
				if (device.getDevStatus() == -1) {
					return -1;// 设备离线
				} else if (device.getDevValidate() != 1) {
					return -2;// 设备未授权
				}
				return i;
			}
		}
		return -3;
	}

	/**
	 * Empty text is ignored. Otherwise the user's line is appended, then exactly one reply path is
	 * taken: all four parts empty, command plus target, remote plus key, only one of command or
	 * target, or a missing remote or key.
	 */
	private void getSpeechText(String text) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		list.add(new ChatMessage(0, text));
		Logger.info("type=====0");
		freshAdapter();
		// This local list shadows the chat field, which is why the replies below go through
		// this.list.
		ArrayList<CommandMatch> list = RemoteManager.matchCommands(context,
				MainActivity.mDeviceBeans, text);
		for (int i = 0; i < list.size(); i++) {
			Logger.info("SpeechParseBean===" + list.get(i).toString());
		}
		// No match at all gets the same retry reply as the case where a device was found but
		// nothing else was.
		if (list == null || list.size() == 0) {
			this.list.add(new ChatMessage(1, "未识别控制,请重试！"));
			freshAdapter();
			return;
		}
		ControlState controlState = new ControlState();
		// The device check comes first, so even a remote-key command fails here if the device is
		// offline, unauthorised or unknown.
		int index = getDeviceIndex(list);
		if (index == -1) {
			this.list.add(new ChatMessage(1, "设备已离线!"));
			freshAdapter();
			return;
		} else if (index == -2) {
			this.list.add(new ChatMessage(1, "设备未授权!"));
			freshAdapter();
			return;
		} else if (index == -3) {
			this.list.add(new ChatMessage(1, "未识别到设备!\n(如:Zento)"));
			freshAdapter();
			return;
		}
		controlState.setDeviceBean(MainActivity.mDeviceBeans.get(index));
		String controlCmd = getControlCmd(list);
		String controlObj = getControlObj(list);
		String remoteName = getRemoteName(list);
		String remoteFlag = getRemoteFlag(list);
		Logger.info("1===" + controlCmd + ",2====" + controlObj + ",3===" + remoteName + ",4===" + remoteFlag);
		// An order such as "打开 插座" fills both command and target and takes the next branch, while
		// a remote name plus key flag skips down to the infrared branch.
		if (TextUtils.isEmpty(controlCmd) && TextUtils.isEmpty(controlObj)
				&& TextUtils.isEmpty(remoteName) && TextUtils.isEmpty(remoteFlag)) {
			this.list.add(new ChatMessage(1, "未识别控制,请重试！"));
			freshAdapter();
		} else if (!TextUtils.isEmpty(controlCmd) && !TextUtils.isEmpty(controlObj)) {
			controlState.setContent(controlCmd);
			controlState.setTarget(controlObj);
			// The echo is the command text, then the device name, then the target text.
			this.list.add(new ChatMessage(1, controlState.getContent() + controlState.getDeviceBean().getDevName() + controlState.getTarget()));
			freshAdapter();
			if (controlObj.contains("访客")) {
				// When the selected device's mode is 0, only packet 132 with a 4-byte value of 1
				// is sent, the same packet as the confirm button in showAPSetDialog, and guest
				// Wi-Fi is left unchanged.
				if (MainActivity.mDeviceBean.getMode() == 0){
					ToolUtils.sendToDevice(ToolUtils
							.buildPacket(132, ByteUtils.intToBytes(1, 4)),
							MainActivity.mDeviceBean, context);
				} else {
					// Each voice command gets a random password, which the guest WiFi screen reads
					// back from the plug.
					guestPwd = String.format("%09d", new SecureRandom().nextInt(1000000000));
					// Open words start at step 0, so setGuestRsp sends a second request; close
					// words start at step 1, so the first success reply is final. Other command
					// words send nothing.
					if (controlCmd.contains("打开") || controlCmd.contains("开启") || controlCmd.contains("启动")) {
						guestAction = 0;
						guestStatus = 0;
						RemoteManager.setGuestWifi(context, guestStatus,
								guestAction, "Zento访客WiFi", guestPwd);
					} else if (controlCmd.contains("关闭") || controlCmd.contains("关掉")) {
						guestStatus = 1;
						guestAction = 1;
						RemoteManager.setGuestWifi(context, guestStatus,
								guestAction, "Zento访客WiFi", guestPwd);
					}
				}
			} else if (controlObj.contains("广告屏蔽")) {
				// Same mode-0 behaviour as the guest branch; otherwise ad blocking is set to 1 for
				// the open words and 0 for the close words on the matched device.
				if (MainActivity.mDeviceBean.getMode() == 0){
					ToolUtils.sendToDevice(ToolUtils
							.buildPacket(132, ByteUtils.intToBytes(1, 4)),
							MainActivity.mDeviceBean, context);
				} else {
					if (controlCmd.contains("打开") || controlCmd.contains("开启") || controlCmd.contains("启动")) {
						RemoteManager.setAdblock(context, 1, controlState.getDeviceBean());
					} else if (controlCmd.contains("关闭") || controlCmd.contains("关掉")) {
						RemoteManager.setAdblock(context, 0, controlState.getDeviceBean());
					}
				}
			} else {
				// Any other target is passed whole, with the device, command and target, to
				// RemoteManager.executeCommand.
				RemoteManager.executeCommand(controlState, context);
			}
		} else if (!TextUtils.isEmpty(remoteName) && !TextUtils.isEmpty(remoteFlag)) {
			RemoteManager.getInstance(context);
			RemoteInfo remoteInfo = RemoteManager.findRemoteByName(context,
					MainActivity.mDeviceBeans.get(index), remoteName);
			if (remoteInfo != null) {
				// Types 0 to 5 and type 11 look up a key code by device id, remote id and flag;
				// the key name shown in the reply comes from AppConfig.getKeyName.
				if ((remoteInfo.getType() >= 0 && remoteInfo
						.getType() <= 5) || remoteInfo.getType() == 11) {
					InfraredCode infraredCode = RemoteDao.getInstance(context)
							.queryCode(
									MainActivity.mDeviceBeans.get(index)
											.getDevId(), remoteInfo.getRemoteId(),
									remoteFlag);
					if (infraredCode == null) {
						this.list.add(new ChatMessage(1, "未识别到遥控器有效控制码"));
						freshAdapter();
						return;
					}
					String code = infraredCode.getCode();
					if (!TextUtils.isEmpty(code)) {
						// The key goes to the plug that holds the remote, which may not be the
						// one selected on the main screen.
						ToolUtils.sendCodeToDevice(code, controlState.getDeviceBean(), context, false);
						// Flags containing "vent" get a fixed reply. Dashed flags are split, so
						// "x-y-26" becomes getKeyName("x")/getKeyName("y")/26℃.
						if (remoteFlag.contains("vent")) {
							this.list.add(new ChatMessage(1, "空调通风"));
						} else if (remoteFlag.contains("-")) {
							String[] strs = remoteFlag.split("-");
							if (strs.length == 3) {
								StringBuffer sb = new StringBuffer();
								sb.append(
										AppConfig
												.getInstance(context)
												.getKeyName(
														strs[0]))
										.append("/")
										.append(AppConfig
												.getInstance(context)
												.getKeyName(
														strs[1]))
										.append("/")
										.append(strs[2]
												+ "℃");
								this.list.add(new ChatMessage(1,
										MainActivity.mDeviceBeans.get(index)
												.getDevName()
												+ remoteName
												+ sb.toString()));
							} else {
								// A dashed flag without three parts uses only its last part, so
								// "x-27" shows "27℃键".
								this.list.add(new ChatMessage(1,
										MainActivity.mDeviceBeans.get(index)
												.getDevName()
												+ remoteName
												+ strs[strs.length-1] + "℃键"));
							}
						} else {
							this.list.add(new ChatMessage(1,
									MainActivity.mDeviceBeans.get(index)
											.getDevName()
											+ remoteName
											+ AppConfig.getInstance(context)
													.getKeyName(remoteFlag) + "键"));
						}
						freshAdapter();
					} else {
						this.list.add(new ChatMessage(1, "未识别到遥控器有效控制码"));
						freshAdapter();
					}
				} else if (remoteInfo.getType() >= 7
						&& remoteInfo.getType() <= 11) {
					// Types 7 to 10 reach this branch, since 11 is already taken above. The code
					// is read through the RemoteInfoBean's remote id and sent without a device
					// argument.
					RemoteInfoBean remoteInfoBean = RemoteDao.getInstance(
							context).queryRemoteInfo(
							MainActivity.mDeviceBeans.get(index).getDevId(),
							remoteInfo.getRemoteId());
					String code = RemoteDao
							.getInstance(context)
							.queryCode(
									MainActivity.mDeviceBeans.get(index)
											.getDevId(), remoteInfoBean.getRemoteId(),
									remoteFlag).getCode();
					if (!TextUtils.isEmpty(code)) {
						ToolUtils.sendCodeToDevice(code, context, true);
						this.list.add(new ChatMessage(1,
								MainActivity.mDeviceBeans.get(index).getDevName()
										+ remoteName
										+ AppConfig.getInstance(context)
												.getKeyName(remoteFlag) + "键"));
						freshAdapter();
					} else {
						this.list.add(new ChatMessage(1, "未识别到遥控器有效控制码"));
						freshAdapter();
					}
				}
			} else {
				this.list.add(new ChatMessage(1, "未识别到遥控器"));
				freshAdapter();
			}
		} else if ((TextUtils.isEmpty(controlCmd) && !TextUtils.isEmpty(controlObj))
				|| (TextUtils.isEmpty(controlObj) && !TextUtils.isEmpty(controlCmd))) {
			// Exactly one of command or target is empty here, and the reply asks for the missing
			// part.
			if (TextUtils.isEmpty(controlCmd)) {
				this.list.add(new ChatMessage(1, "未识别到控制动作!\n(如:打开,关闭...)"));
				freshAdapter();
			} else if (TextUtils.isEmpty(controlObj)) {
				this.list
						.add(new ChatMessage(1, "未识别到控制目标!\n(如:插座,夜灯...)"));
				freshAdapter();
			}
		} else if (TextUtils.isEmpty(remoteName) || TextUtils.isEmpty(remoteFlag)) {
			// Reached when the remote fields are only partly filled and the control fields are
			// both empty.
			if (TextUtils.isEmpty(remoteName)) {
				this.list.add(new ChatMessage(1, "未识别到遥控器"));
				freshAdapter();
			} else if (TextUtils.isEmpty(remoteFlag)) {
				this.list.add(new ChatMessage(1, "未识别到遥控器有效按键"));
				freshAdapter();
			}
		}
	}

	/**
	 * Maps the stored code to a label: -1 English, 1 Mandarin, 2 Cantonese, 3 Henanese. Any other
	 * code leaves the label as it is.
	 */
	private void setLanguage() {
		int type = AppConfig.getInstance(context).getLanguage();
		if (type == -1) {
			tvLanguage.setText("英语");
		} else if (type == 1) {
			tvLanguage.setText("普通话");
		} else if (type == 2) {
			tvLanguage.setText("粤语");
		} else if (type == 3) {
			tvLanguage.setText("河南话");
		}
	}

	/**
	 * Receives device replies passed on by retReadDevInformation. Only what 248 with an Integer
	 * obj of 0 does anything: it asks for AP status.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 248:
				Logger.info("WIFI增强");
				if (((int) msg.obj) == 0) {
                    // 获取AP状态
					getApStatus();
                }
			}
		}
	};

	/**
	 * Shows a confirm dialog whose OK button dismisses it and sends packet 132 with a 4-byte value
	 * of 1 to the selected device, using the context passed in, not the layout's own.
	 */
	@SuppressWarnings("unused")
	private void showAPSetDialog(final Context dialogContext) {
		dialog = SolmerixDialog.getInstance(dialogContext);
		dialog.withResource(R.layout.save_infrared_code_dialog)
				.withPosition(Gravity.CENTER)
				.withEffect(DialogEffect.SolmerixCenter)
				.withDuration(ActionConstants.defaultTimeout);
		TextView reminderDetel = (TextView) dialog
				.findViewById(R.id.reminder_detel);
		TextView saveCode = (TextView) dialog.findViewById(R.id.save_code);
		TextView canelCode = (TextView) dialog.findViewById(R.id.cancle_code);
		reminderDetel.setText("此功能需开启WiFi增强!\n是否立即开启？");
		saveCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				ToolUtils.sendToDevice(ToolUtils
						.buildPacket(132, ByteUtils.intToBytes(1, 4)),
						MainActivity.mDeviceBean, dialogContext);
			}
		});
		canelCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Deletes files under fileName whose name has a weekday digit at index 6 equal to dayForWeek
	 * and whose characters 8 to 15 are not today's yyyyMMdd. With "zento_" being six characters, a
	 * file "zento_3_…" has '3' at index 6. Every file listed needs at least 16 characters and a
	 * digit there, or substring or Integer.valueOf throws.
	 */
	private void delOldFile(int dayForWeek, String fileName) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		File directory = new File(fileName);
		for (File file : ToolUtils.listFilesRecursive(directory)) {
			String name = file.getName();
			if (dayForWeek == Integer.valueOf(name.substring(6, 7))
					&& !name.substring(8, 16).equals(
							format.format(new Date(System.currentTimeMillis())))) {
				file.delete();
			}
		}
	}

	/**
	 * Redraws the list and scrolls to the newest entry; with the one seed entry, getCount() - 1 is
	 * 0.
	 */
	private void freshAdapter() {
		adapter.notifyDataSetChanged();
		lvContent.setSelection(adapter.getCount() - 1);
	}

	/**
	 * Called by recognizerBtn before each session, so a language changed in the dialog takes
	 * effect on the next tap.
	 */
	public void setParam() {
		// Setting PARAMS to null clears the recognizer's earlier parameters before the ones below
		// are applied.
		recognizer.setParameter(SpeechConstant.PARAMS, null);
		recognizer.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
		// 设置返回结果格式
		recognizer.setParameter(SpeechConstant.RESULT_TYPE,
				"json");
		// -1 selects US English with no accent. Other codes select Chinese, and 1, 2 or 3 add an
		// accent; other values leave the accent unset.
		int type = AppConfig.getInstance(context).getLanguage();
		if (type == -1) {
			recognizer.setParameter(SpeechConstant.LANGUAGE,
					"en_us");
		} else {
			recognizer.setParameter(SpeechConstant.LANGUAGE,
					"zh_cn");
			if (type == 1) {
				recognizer.setParameter(SpeechConstant.ACCENT,
						"mandarin");
			} else if (type == 2) {
				recognizer.setParameter(SpeechConstant.ACCENT,
						"cantonese");
			} else if (type == 3) {
				recognizer.setParameter(SpeechConstant.ACCENT,
						"henanese");
			}
		}
		// Silence limits in milliseconds: 3000 before speech starts and 1000 after it ends.
		recognizer.setParameter(SpeechConstant.VAD_BOS,
				"3000");

		recognizer.setParameter(SpeechConstant.VAD_EOS,
				"1000");

		// "1" asks for punctuation in the returned text.
		recognizer.setParameter(SpeechConstant.ASR_PTT,
				"1");

		recognizer.setParameter(SpeechConstant.AUDIO_FORMAT,
				"wav");
		// The file name carries Calendar's DAY_OF_WEEK (1 to 7). Old files for the same weekday
		// are deleted before the new path is set, so recordings rotate by weekday.
		Calendar calendar = Calendar.getInstance();
		int dayForWeek = calendar.get(Calendar.DAY_OF_WEEK);
        String fileName = ToolUtils.getAppDataDir(context) + File.separator + "ZentoAudio";
        delOldFile(dayForWeek, fileName);
		// The name is "zento_", the weekday digit, "_", then the TIMESTAMP_FORMAT text; delOldFile
		// reads characters 8 to 15 of this as the date.
		recognizer.setParameter(
				SpeechConstant.ASR_AUDIO_PATH,
				fileName
						+ File.separator
						+ "zento_"
						+ dayForWeek
						+ "_"
						+ ToolUtils.TIMESTAMP_FORMAT.format(new Date(System
								.currentTimeMillis())) + ".wav");
	}

	/**
	 * One Toast is created and reused by showTip. The recognizer and its dialog share
	 * mInitListener.
	 */
	private void initSpeech() {
		mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		recognizer = SpeechRecognizer.createRecognizer(context, mInitListener);
		recognizerDialog = new RecognizerDialog(context, mInitListener);
	}

	/**
	 * Each result is stored under its sn, then the whole map is concatenated and parsed again. If
	 * sn results 1 and 2 hold "打开" and "插座", the command text becomes "打开插座".
	 */
	private void showResult(RecognizerResult result) {
		String text = SpeechResultParser.parseSpeechWords(result
				.getResultString());
		Logger.info("返回的text===" + text);
		String sn = null;
		// 读取json结果中的sn字段
		try {
			JSONObject resultJson = new JSONObject(result.getResultString());
			Logger.info("resultJson==" + resultJson.toString());
			// If the JSON cannot be parsed, sn stays null and the text is stored under the null
			// key, which LinkedHashMap accepts.
			sn = resultJson.optString("sn");
			Logger.info("sn===" + sn);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		recognizerMap.put(sn, text);

		StringBuffer resultBuffer = new StringBuffer();
		for (String key : recognizerMap.keySet()) {
			resultBuffer.append(recognizerMap.get(key));
		}
		Logger.info("resultBuffer===" + resultBuffer.toString());
		getSpeechText(resultBuffer.toString());
	}

	/**
	 * Needs a network connection, a selected device and at least one online device; each failing
	 * check shows a toast and returns before the dialog opens.
	 */
	public void recognizerBtn() {
		boolean isNetAva = ToolUtils.isNetworkAvailable(context);
		if (isNetAva) {
			if (MainActivity.mDeviceBean == null) {
				showTip("当前无设备，请先添加设备!");
				return;
			} else if (ToolUtils
					.countOnlineDevices(MainActivity.mDeviceBeans) == 0) {
				showTip("当前无可用设备，请检查设备连接!");
				return;
			}
			// Clearing here keeps results from an earlier session out of the joined text.
			recognizerMap.clear();
			setParam();
			recognizerDialog.setListener(mRecognizerDialogListener);
			recognizerDialog.show();
		} else {
			showTip("当前网络不可用，请稍后重试!");
		}
	}

	/**
	 * 初始化监听。
	 */
	private InitListener mInitListener = new InitListener() {

		// Any code other than ErrorCode.SUCCESS is shown to the user in a toast.
		@Override
		public void onInit(int code) {
			Logger.debug("SpeechRecognizer init() code = " + code);
			if (code != ErrorCode.SUCCESS) {
				showTip("初始化失败，错误码：" + code);
			}
		}
	};

	/**
	 * 听写监听器。
	 */
	private RecognizerListener mRecognizerListener = new RecognizerListener() {

		@Override
		public void onBeginOfSpeech() {
		}

		@Override
		public void onError(SpeechError error) {
		}

		@Override
		public void onEndOfSpeech() {
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// This listener handles only the final result of a session and ignores the partial
			// ones.
			if (isLast) {
				showResult(results);
			}
		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			Logger.info("onVolumeChanged====" + volume);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	/**
	 * 听写UI监听器
	 */
	private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
		public void onResult(RecognizerResult results, boolean isLast) {
			// The dialog listener passes on each result with isLast false, and each call re-parses
			// the whole joined map.
			if (!isLast) {
				showResult(results);
			}
		}

		/**
		 * 识别回调错误.
		 */
		public void onError(SpeechError error) {
			Logger.info(error.getPlainDescription(false));
		}

	};

	/**
	 * Reusing one Toast means a new tip replaces the text on screen instead of queuing behind it.
	 */
	private void showTip(String string) {
		mToast.setText(string);
		mToast.show();
	}

	@Override
	public void retReadDevInformation(String devBSSID, DataChunk dataChunk) {
		// Hands the device reply and this layout's handler to ToolUtils.handleDeviceResponse.
		ToolUtils.handleDeviceResponse(devBSSID, handler, context, dataChunk);
	}

	@Override
	public void devReadOnline(String bssid) {
	}

	@Override
	public void devReadOffLine(String bssid) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_layout_language:
			builder = SolmerixDialog.getInstance(context);
			builder.withDuration(ActionConstants.defaultTimeout)
					.withPosition(Gravity.CENTER)
					.withEffect(DialogEffect.SolmerixCenter)
					.withResource(R.layout.layout_dialog_speech_language)
					.withDefault_height(200).withDefault_width(290).show();
			builder.setCanceledOnTouchOutside(true);
			radioGroup = (RadioGroup) builder
					.findViewById(R.id.speech_radiogroup);
			radioButton1 = (RadioButton) builder.findViewById(R.id.speech_radio1);
			radioButton2 = (RadioButton) builder.findViewById(R.id.speech_radio2);
			radioButton3 = (RadioButton) builder.findViewById(R.id.speech_radio3);
			// English (-1) has no radio button, so the dialog opens with nothing checked;
			// confirming with nothing checked keeps the stored language.
			int type = AppConfig.getInstance(context).getLanguage();
			if (type == 1) {
				radioGroup.check(R.id.speech_radio1);
			} else if (type == 2) {
				radioGroup.check(R.id.speech_radio2);
			} else if (type == 3) {
				radioGroup.check(R.id.speech_radio3);
			}
			Button commit = (Button) builder.findViewById(R.id.speech_ok);
			Button cancel = (Button) builder.findViewById(R.id.speech_cancel);
			commit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (radioGroup.getCheckedRadioButtonId() == radioButton1
							.getId()) {
						AppConfig.getInstance(context).setLanguage(1);
					} else if (radioGroup.getCheckedRadioButtonId() == radioButton2
							.getId()) {
						AppConfig.getInstance(context).setLanguage(2);
					} else if (radioGroup.getCheckedRadioButtonId() == radioButton3
							.getId()) {
						AppConfig.getInstance(context).setLanguage(3);
					}
					// Updates the label at once; the recognizer picks up the change at the next
					// setParam.
					setLanguage();
					builder.dismiss();
				}

			});
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					builder.dismiss();
				}
			});
			break;
		case R.id.main_recognizer_btn:
			recognizerBtn();
			break;

		default:
			break;
		}
	}

	/**
	 * Only a status of 0 moves the exchange forward. At step 0 it switches to step 1 and sends the
	 * same status and password again, so opening runs (0,0) then (0,1).
	 */
	public void setGuestRsp(int status) {
		if (status == 0) {
			if (guestAction == 0) {
				guestAction = 1;
				RemoteManager.setGuestWifi(context, guestStatus, guestAction,
						"Zento访客WiFi", guestPwd);
			} else if (guestAction == 1) {
				if (guestStatus == 0) {
					MainActivity.mDeviceBean.setLastGust(String.valueOf(System
							.currentTimeMillis()));
				} else if (guestStatus == 1) {
					// After the final step, lastGust is stored as the current time for open, or
					// 120000 ms (two minutes) earlier for close.
					MainActivity.mDeviceBean.setLastGust(String
							.valueOf(System.currentTimeMillis()
									- 120000L));
				}
			}
		}
	}
	
	/**
	 * Packet 130 carries no payload and goes to the selected device, MainActivity.mDeviceBean.
	 */
	private void getApStatus(){
        ToolUtils.sendToDevice(ToolUtils.buildPacket(130, null), MainActivity.mDeviceBean, context);
    }
}
