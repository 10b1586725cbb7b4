/*
 * Edits a device's list of up to five notification email addresses and a daily start/stop time
 * window for a snapshot linkage task, then sends both to the device. On creation it requests the
 * email list (command 110) and the linkage task of kind 13 (command 54). Replies come in through
 * retReadDevInformation, go through ToolUtils.handleDeviceResponse to the handler, and fill
 * showList and the time fields. Two wheels edit either the start or the stop time, as wheelType
 * selects. Save checks the list and opens a confirm dialog whose confirm button sends both
 * settings. The screen closes once messages 391 and 25 have both arrived with status 0.
 */
package com.solmerix.controller.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.solmerix.controller.R;
import com.solmerix.controller.dialog.SolmerixDialog;
import com.solmerix.controller.wheel.WheelView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AppConfig;
import unnamed.ByteUtils;
import unnamed.DataChunk;
import unnamed.ActionConstants;
import unnamed.DeviceListener;
import unnamed.DeviceListenerManager;
import unnamed.DialogEffect;
import unnamed.EmailListAdapter;
import unnamed.LinkActionBean;
import unnamed.LinkCondition;
import unnamed.LinkageTask;
import unnamed.LinkageTaskData;
import unnamed.Logger;
import unnamed.NumericWheelAdapter;
import unnamed.OnWheelChangedListener;
import unnamed.OnWheelScrollListener;
import unnamed.ToolUtils;

/**
 * init registers the activity as a DeviceListener so that device replies reach
 * retReadDevInformation. It is also the TextWatcher for both email setting fields and the click
 * handler for the confirm-dialog buttons built in showInfDialog.
 */
public class EmailRemindActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, TextWatcher, DeviceListener {

	private ImageButton back;// 返回按钮
	private TextView actionbarSave;// 保存按钮
	/**
	 * emailremind_set shows or hides the email settings block. toggle turns the timed snapshot
	 * link on and off, and time editing only works while toggle is checked.
	 */
	private ToggleButton emailremind_set, emailremind_set_toggle, toggle;
	private ListView lvEmail;
	private LinearLayout ll_email_set, layoutLink1;
	private RelativeLayout layoutLink2;
	private EditText email_et_account, email_et_password;
	private EmailListAdapter adapter;

	/**
	 * Stays null until a kind-13 reply is parsed in the handler. setLink reuses it when present so
	 * the loaded task's other fields are sent back, and creates a new one otherwise.
	 */
	private LinkageTask mLinkageTaskBean;
	private TextView time1, time2, timeOk, timeCancel;
	private WheelView hourView, minView;
	private ImageView bgTime1, bgTime2, add_email;

	private NumericWheelAdapter hourAdapter;
	private NumericWheelAdapter minAdapter;
	/**
	 * startHour/startMin/stopHour/stopMin follow the wheels as they move. The saved* fields hold the last
	 * confirmed start and stop times, and Cancel restores from them.
	 */
	private int startHour, startMin, stopHour, stopMin, savedStartHour, savedStartMin,
			savedStopHour, savedStopMin = 0;// 时间当前选中值
	/**
	 * Both wheel listeners and the OK/Cancel buttons read this value to decide which pair of time
	 * fields to update or restore.
	 */
	private int wheelType = 1;// 1表示开始时间，2表示结束时间

	/**
	 * The same list object is handed to EmailListAdapter, so changes made here appear only after
	 * freshAdapter notifies it. The add button keeps it at five entries at most, and it may hold a
	 * single "" placeholder row.
	 */
	private ArrayList<String> showList = new ArrayList<String>();
	/**
	 * isFinish1 is set by a successful 391 reply and isFinish2 by a successful 25 reply. The
	 * screen closes only when both are true, whichever arrives first.
	 */
	private boolean isFinish1 = false, isFinish2 = false;

	/**
	 * Holds whichever dialog was shown last. The snapshot_cancel_save case dismisses through this
	 * field, so it depends on showInfDialog having assigned it most recently.
	 */
	private SolmerixDialog dialogBuilder;

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// The watcher also observes the password field, so only the length is logged
		Logger.info("ssssss====" + s.length());
	}

	/**
	 * Receives parsed device replies. The type of msg.obj depends on msg.what: an Integer status
	 * for 391 and 25, a list of strings for 390, and raw reply bytes for 24.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 391:
				// Only a status of 0 counts as success. Any other value leaves the screen open.
				if ((Integer) msg.obj == 0) {
					isFinish1 = true;
					// Stores the current list locally, then reads the list back from the device.
					// That reply comes in again through case 390.
					saveEmail();
					getEmail();
					if (isFinish1 && isFinish2)
						onBackPressed();
				}
				break;
			case 25:
				if ((Integer) msg.obj == 0) {
					isFinish2 = true;
					if (isFinish1 && isFinish2)
						onBackPressed();
				}

				break;
			case 390:
				ArrayList<String> list = (ArrayList<String>) msg.obj;
				showList.clear();
				for (int i = 0; i < list.size(); i++) {
					if (!TextUtils.isEmpty(list.get(i)))
						showList.add(list.get(i));
				}
				if (showList.size() == 0)
					showList.add("");
				freshAdapter();

				// The filtered list, including a lone "" placeholder, is written to local storage.
				saveEmail();

				break;
			case 24:
				byte[] data = (byte[]) msg.obj;

				// Only a reply whose first byte is 13 is parsed. This matches the kind requested
				// in getLinkTask, and other replies are ignored.
				if (data != null && data.length != 0
						&& ByteUtils.bytesToInt(ByteUtils.copyRange(data, 0, 1)) == 13) {

					mLinkageTaskBean = ToolUtils.parseLinkageTask(data);

					if (mLinkageTaskBean != null) {
						// A repeat value of 0 means the link is off. setChecked here triggers
						// onCheckedChanged, but the emailremind_toggle branch ignores it because
						// the button is not pressed.
						if (mLinkageTaskBean.getRepeat() == 0) {
							layoutLink1.setVisibility(View.GONE);
							layoutLink2.setVisibility(View.GONE);
							toggle.setChecked(false);
						} else {
							layoutLink1.setVisibility(View.VISIBLE);
							layoutLink2.setVisibility(View.VISIBLE);
							toggle.setChecked(true);
						}
						LinkCondition condition = mLinkageTaskBean
								.getLinkCondition();
						// Times are taken only when the first action is a snapshot and the
						// condition kind is 1. Otherwise the labels show "--:--" while the time
						// fields keep their earlier values, which start at 0.
						if (mLinkageTaskBean.getLinkActions().get(0).getType() == ActionConstants.ActionType.ACTION_TYPE_SNAPSHOT
								&& condition.getKind() == 1) {
							// The condition fields map to the times in this order: op is the start
							// hour, threshold the start minute, min value the stop hour and max
							// value the stop minute. Each is also copied into its saved* field so that a
							// later cancel goes back to the loaded time.
							savedStartHour = startHour = condition.getOp();
							savedStartMin = startMin = condition.getThreshold();
							savedStopHour = stopHour = condition.getMinValue();
							savedStopMin = stopMin = condition.getMaxValue();
							setTimeText(true, true);
						} else {
							time1.setText("--:--");
							time2.setText("--:--");
						}
					}
				}
				break;
			}
		}
	};

	private boolean hasSameEmail() {
		ArrayList<String> list = showList;

		for (int i = 0; i < list.size(); i++) {
			String tempValue = list.get(i);
			for (int j = i + 1; j < list.size(); j++) {
				if (tempValue.equals(list.get(j))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * pos must be a valid index into showList. ArrayList.remove throws IndexOutOfBoundsException
	 * otherwise.
	 */
	private void delEmail(int pos) {
		showList.remove(pos);
		freshAdapter();
	}

	/**
	 * Must follow every change to showList so the adapter redraws and the ListView height is
	 * recomputed from its rows.
	 */
	private void freshAdapter() {
		adapter.notifyDataSetChanged();
		ToolUtils.setListViewHeightByContent(lvEmail);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_emailremind);
		// init runs before both requests because the handler touches views and the adapter as soon
		// as replies arrive.
		init();
		getEmail();
		getLinkTask();
	}

	private void init() {
		DeviceListenerManager.getInstance().addDeviceListener(this);
		((TextView) findViewById(R.id.actionbar_devname)).setText("("
				+ MainActivity.mDeviceBean.getDevName() + ")");

		lvEmail = (ListView) findViewById(R.id.emailremind_lv_email);
		lvEmail.setVisibility(View.VISIBLE);
		email_et_account = (EditText) findViewById(R.id.email_et_account);
		email_et_password = (EditText) findViewById(R.id.email_et_password);
		email_et_account.addTextChangedListener(this);
		email_et_password.addTextChangedListener(this);
		ll_email_set = (LinearLayout) findViewById(R.id.ll_email_set);
		emailremind_set = (ToggleButton) findViewById(R.id.emailremind_set_toggle);
		emailremind_set.setOnCheckedChangeListener(this);

		add_email = (ImageView) findViewById(R.id.button_add_email);
		add_email.setOnClickListener(this);

		back = (ImageButton) findViewById(R.id.actionbar_back);
		back.setOnClickListener(this);
		actionbarSave = (TextView) findViewById(R.id.actionbar_save);
		actionbarSave.setOnClickListener(this);
		toggle = (ToggleButton) findViewById(R.id.emailremind_toggle);
		toggle.setOnCheckedChangeListener(this);
		time1 = (TextView) findViewById(R.id.emailremind_tv_time1);
		time2 = (TextView) findViewById(R.id.emailremind_tv_time2);
		time1.setOnClickListener(this);
		time2.setOnClickListener(this);
		layoutLink1 = (LinearLayout) findViewById(R.id.emailremind_layout_link1);
		layoutLink2 = (RelativeLayout) findViewById(R.id.emailremind_layout_link2);
		bgTime1 = (ImageView) findViewById(R.id.emailremind_iv_time1);
		bgTime2 = (ImageView) findViewById(R.id.emailremind_iv_time2);
		bgTime1.setVisibility(View.INVISIBLE);
		bgTime2.setVisibility(View.INVISIBLE);

		timeOk = (TextView) findViewById(R.id.email_confirm_set);
		timeCancel = (TextView) findViewById(R.id.email_cancel_set);
		timeOk.setOnClickListener(this);
		timeCancel.setOnClickListener(this);
		hourView = (WheelView) findViewById(R.id.email_hour);
		minView = (WheelView) findViewById(R.id.email_min);

		// The adapter is built over showList itself rather than a copy, so both share the same
		// entries.
		adapter = new EmailListAdapter(this, showList);

		lvEmail.setAdapter(adapter);
		setWheelView();
	}

	private boolean isEmail(String strEmail) {
		String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p;
		Matcher m;

		p = Pattern.compile(strPattern);
		m = p.matcher(strEmail);

		return m.matches();
	}

	/**
	 * With noneList false the entry is removed at once. With noneList true a confirm dialog is
	 * shown first, and its OK button performs the same removal.
	 */
	public void delClick(final int pos, final boolean noneList) {

		if (!noneList) {
			delEmail(pos);
		} else {
			dialogBuilder = SolmerixDialog.getInstance(this);
			dialogBuilder.withResource(R.layout.save_infrared_code_dialog)
					.withPosition(Gravity.CENTER)
					.withEffect(DialogEffect.SolmerixCenter)
					.withDuration(ActionConstants.defaultTimeout).show();
			TextView saveInfraredCode = (TextView) dialogBuilder
					.findViewById(R.id.save_code);

			TextView cancleInfraredCode = (TextView) dialogBuilder
					.findViewById(R.id.cancle_code);
			TextView reminderdetel = (TextView) dialogBuilder
					.findViewById(R.id.reminder_detel);
			reminderdetel.setText("\t是否确定删除？");
			saveInfraredCode.setText("确定");
			cancleInfraredCode.setText("取消");
			saveInfraredCode.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					delEmail(pos);
					dialogBuilder.dismiss();
				}
			});
			cancleInfraredCode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogBuilder.dismiss();
				}
			});
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both toggles share this listener and are told apart by view id.
		switch (buttonView.getId()) {
		case R.id.emailremind_set_toggle:
			// Switching on shows an info dialog and reveals the settings block. Switching off only
			// hides the block.
			if (isChecked) {
				dialogBuilder = SolmerixDialog.getInstance(this);
				dialogBuilder
						.withResource(R.layout.activity_email_set_dialog)
						.withPosition(Gravity.CENTER)
						.withEffect(DialogEffect.SolmerixCenter)
						.withDuration(ActionConstants.defaultTimeout)
						.withDefault_width(
								ToolUtils.dpFromScreenWidth(EmailRemindActivity.this,
										40)).show();
				Button known = (Button) dialogBuilder
						.findViewById(R.id.i_know);
				known.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
					}
				});
				ll_email_set.setVisibility(View.VISIBLE);
			} else {
				ll_email_set.setVisibility(View.GONE);
			}

			break;
		case R.id.emailremind_toggle:
			// isPressed filters out programmatic setChecked calls, from the handler or from the
			// revert lines below, so only a real tap is validated.
			if (buttonView.isPressed()) {
				if (isChecked) {

					// Enabling needs at least one entry and no entry that is blank after removing
					// spaces. Otherwise the toggle is forced back off. For example, [""] counts as
					// blank and is reverted.
					if (showList.size() > 0) {
						boolean isAnyEmailNull = false;
						for (int i = 0; i < showList.size(); i++) {
							if (TextUtils.isEmpty(showList.get(i).replace(" ",
									"")))
								isAnyEmailNull = true;
						}

						if (isAnyEmailNull) {
							Toast.makeText(this, "请先设置接收邮箱", Toast.LENGTH_SHORT)
									.show();
							toggle.setChecked(false);
						} else {
							bgTime1.setVisibility(View.VISIBLE);
							bgTime2.setVisibility(View.INVISIBLE);
							setTimeText(true, true);
							layoutLink1.setVisibility(View.VISIBLE);
							layoutLink2.setVisibility(View.VISIBLE);
						}
					} else {
						Toast.makeText(this, "请先设置接收邮箱", Toast.LENGTH_SHORT)
								.show();
						toggle.setChecked(false);
					}
				} else {
					bgTime1.setVisibility(View.INVISIBLE);
					bgTime2.setVisibility(View.INVISIBLE);
					layoutLink1.setVisibility(View.GONE);
					layoutLink2.setVisibility(View.GONE);
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * The flags pick which label to refresh. Each value is formatted as two digits within its
	 * range, hours 0–23 and minutes 0–59.
	 */
	private void setTimeText(boolean start, boolean stop) {

		if (start)
			time1.setText(ToolUtils.formatOffsetValue(startHour, 0, 23, "%02d")
					+ ":"
					+ ToolUtils.formatOffsetValue(startMin, 0, 59, "%02d"));
		if (stop)
			time2.setText(ToolUtils.formatOffsetValue(stopHour, 0, 23, "%02d")
					+ ":"
					+ ToolUtils.formatOffsetValue(stopMin, 0, 59, "%02d"));
	}

	/**
	 * The wheel ranges start at 0, so a wheel's current item index equals the hour or minute it
	 * shows. Both wheels are cyclic, so scrolling past 23 or 59 wraps around to 00.
	 */
	private void setWheelView() {
		hourAdapter = new NumericWheelAdapter(this, 0, 23, "%02d");
		hourAdapter.setTextColor(getResources().getColor(R.color.timer_edit_color));
		hourAdapter.setTextSize(23);
		minAdapter = new NumericWheelAdapter(this, 0, 59, "%02d");
		minAdapter.setTextColor(getResources().getColor(R.color.timer_edit_color));
		minAdapter.setTextSize(23);
		hourView.setCyclic(true);
		hourView.setViewAdapter(hourAdapter);
		minView.setViewAdapter(minAdapter);
		minView.setCyclic(true);
		hourView.addChangingListener(chanListener);
		minView.addChangingListener(chanListener);
		hourView.addScrollingListener(scrollListener);
		minView.addScrollingListener(scrollListener);
	}

	/**
	 * When scrolling ends, the final wheel position is copied into the pair that wheelType
	 * selects, and both labels are refreshed.
	 */
	private OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			if (wheelType == 1) {
				if (wheel == hourView)
					startHour = hourView.getCurrentItem();
				else if (wheel == minView)
					startMin = minView.getCurrentItem();
			} else if (wheelType == 2) {
				if (wheel == hourView)
					stopHour = hourView.getCurrentItem();
				else if (wheel == minView)
					stopMin = minView.getCurrentItem();
			}
			setTimeText(true, true);
		}
	};

	/**
	 * Applies the same update as scrollListener on every step of the wheel's motion, so the labels
	 * follow the wheel while it turns.
	 */
	private OnWheelChangedListener chanListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (wheelType == 1) {
				if (wheel == hourView)
					startHour = hourView.getCurrentItem();
				else if (wheel == minView)
					startMin = minView.getCurrentItem();
			} else if (wheelType == 2) {
				if (wheel == hourView)
					stopHour = hourView.getCurrentItem();
				else if (wheel == minView)
					stopMin = minView.getCurrentItem();
			}
			setTimeText(true, true);
		}
	};

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			onBackPressed();
			break;
		case R.id.actionbar_save:
			// Stops at the first blank or badly formatted entry. Duplicates are checked only after
			// every entry passes.
			for (int i = 0; i < showList.size(); i++) {
				if (TextUtils.isEmpty(showList.get(i).replace(" ", ""))) {
					Toast.makeText(this, "邮箱不能为空！", Toast.LENGTH_SHORT).show();
					return;
				} else if (!isEmail(showList.get(i))) {
					Toast.makeText(this, "邮箱格式不正确！", Toast.LENGTH_SHORT).show();
					return;
				}
			}

			if (hasSameEmail()) {
				Toast.makeText(this, "不能包含相同邮箱！", Toast.LENGTH_SHORT).show();
				return;
			}

			// With an empty list the toggle is unchecked, so setLink sends repeat 0.
			if (showList.size() <= 0) {
				toggle.setChecked(false);
			}

			showInfDialog();

			break;
		case R.id.button_add_email:
			// The first press adds an entry. Further presses are refused while the last entry is
			// still blank, and entries stop at five, so a sixth press on five filled entries only
			// shows a toast.
			if (showList.size() == 0) {
				showList.add("");
				freshAdapter();
			} else if (TextUtils.isEmpty(showList.get(showList.size() - 1)
					.replace(" ", ""))) {
				return;
			} else if (showList.size() < 5) {
				showList.add("");
				freshAdapter();
			} else
				Toast.makeText(this, "最多只能设置5个接收邮箱!", Toast.LENGTH_SHORT)
						.show();
			break;
		case R.id.emailremind_tv_time1:
			// wheelType is set before the wheels move, so any change callback from setCurrentItem
			// writes into the start fields and not the stop ones.
			if (toggle.isChecked()) {
				wheelType = 1;
				bgTime1.setVisibility(View.VISIBLE);
				bgTime2.setVisibility(View.INVISIBLE);
				((TextView) findViewById(R.id.email_text_title)).setText("开始时间");
				layoutLink2.setVisibility(View.VISIBLE);
				setTimeText(true, false);
				hourView.setCurrentItem(startHour);
				minView.setCurrentItem(startMin);
			}
			break;
		case R.id.emailremind_tv_time2:
			if (toggle.isChecked()) {
				wheelType = 2;
				bgTime1.setVisibility(View.INVISIBLE);
				bgTime2.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.email_text_title)).setText("结束时间");
				layoutLink2.setVisibility(View.VISIBLE);
				setTimeText(false, true);
				hourView.setCurrentItem(stopHour);
				minView.setCurrentItem(stopMin);
			}
			break;
		// Restores only the pair being edited from its saved copy, discarding wheel moves that
		// were not confirmed.
		case R.id.email_cancel_set:
			bgTime1.setVisibility(View.INVISIBLE);
			bgTime2.setVisibility(View.INVISIBLE);
			((TextView) findViewById(R.id.email_text_title)).setText("设置时间");
			layoutLink2.setVisibility(View.GONE);
			if (wheelType == 1) {
				startHour = savedStartHour;
				startMin = savedStartMin;
				setTimeText(true, false);
			} else if (wheelType == 2) {
				stopHour = savedStopHour;
				stopMin = savedStopMin;
				setTimeText(false, true);
			}
			break;
		// Commits the edited pair to its saved fields. getLinkTaskConditionData sends only these
		// saved values.
		case R.id.email_confirm_set:
			bgTime1.setVisibility(View.INVISIBLE);
			bgTime2.setVisibility(View.INVISIBLE);
			((TextView) findViewById(R.id.email_text_title)).setText("设置时间");
			layoutLink2.setVisibility(View.GONE);
			if (wheelType == 1) {
				savedStartHour = startHour;
				savedStartMin = startMin;
			} else if (wheelType == 2) {
				savedStopHour = stopHour;
				savedStopMin = stopMin;
			}
			break;
		// These two ids belong to the dialog built in showInfDialog, whose buttons route their
		// clicks here.
		case R.id.snapshot_cancel_save:
			dialogBuilder.dismiss();
			break;
		case R.id.snapshot_confirm_save:
			// Sends the email list first and then the linkage task. The dialog is not dismissed
			// here.
			setEmail();
			setLink();
			break;
		}
	}

	/**
	 * Requests the stored list with command 110 and no payload. The answer is handled in handler
	 * case 390.
	 */
	private void getEmail() {
		ToolUtils.sendToDevice(
				ToolUtils.buildPacket(110, null),
				MainActivity.mDeviceBean, this);
	}

	/**
	 * Each address is converted at length 256, blank fields pad the list up to five, and a 64-byte
	 * blank field follows. If stringToBytes returns exactly the requested length, the payload is 5
	 * × 256 + 64 = 1344 bytes.
	 */
	private void setEmail() {
		byte[] content = null;

		for (int i = 0; i < showList.size(); i++) {
			content = ByteUtils.concat(content,
					ByteUtils.stringToBytes(showList.get(i), 256));
		}

		for (int i = 0; i < 5 - showList.size(); i++) {
			content = ByteUtils.concat(content,
					ByteUtils.stringToBytes("", 256));
		}

		content = ByteUtils.concat(content, ByteUtils.stringToBytes("", 64));

		ToolUtils.sendToDevice(
				ToolUtils.buildPacket(108, content),
				MainActivity.mDeviceBean, this);
	}

	/**
	 * Sends command 54 with the single byte 13. That is the value handler case 24 checks in the
	 * reply's first byte.
	 */
	private void getLinkTask() {
		ToolUtils
				.sendToDevice(ToolUtils.buildPacket(
						54,
						ByteUtils.intToBytes(13, 1)), MainActivity.mDeviceBean,
						this);
	}

	/**
	 * Repeat follows the toggle: 1 when checked, 0 otherwise. The task is always sent under kind
	 * 13.
	 */
	private void setLink() {
		if (mLinkageTaskBean == null)
			mLinkageTaskBean = new LinkageTask();
		if (toggle.isChecked())
			mLinkageTaskBean.setRepeat(1);
		else
			mLinkageTaskBean.setRepeat(0);
		mLinkageTaskBean.setLinkageName("snapshot");
		mLinkageTaskBean.setLinkCondition(getLinkTaskConditionData());
		mLinkageTaskBean.setLinkActions(getLinkTaskActionData());
		LinkageTaskData.getInstance(this).sendLinkageTask(mLinkageTaskBean, 13);
	}

	private LinkCondition getLinkTaskConditionData() {
		LinkCondition condition = new LinkCondition();
		LinkageTaskData.getInstance(this).setMotionCondition(condition, 1);
		condition.setHour(255);
		// Only confirmed times (the saved* fields) are sent. A wheel position the user never confirmed with
		// OK does not reach the device.
		LinkageTaskData.getInstance(this).setTimeCondition(condition, 1, savedStartHour, savedStartMin, savedStopHour, savedStopMin);

		return condition;
	}

	/**
	 * Builds five actions: one snapshot action followed by four no-action entries. The handler
	 * recognises the loaded task by the type of action 0.
	 */
	private ArrayList<LinkActionBean> getLinkTaskActionData() {
		ArrayList<LinkActionBean> aList = new ArrayList<LinkActionBean>();
		aList.add(LinkageTaskData.getInstance(this).createAction(ActionConstants.ActionType.ACTION_TYPE_SNAPSHOT, null, 0, 1, 0, 0, 0));
		for (int i = 0; i < 4; i++) {
			aList.add(LinkageTaskData.getInstance(this).createAction(ActionConstants.ActionType.ACTION_TYPE_NO_ACTION, null, 0, 0, 0, 0, 0));
		}
		return aList;
	}

	/**
	 * Ends the analytics page and session. These calls pair with the start calls in onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	/**
	 * Replies for any device other than the current one are dropped. Accepted data is handed to
	 * handleDeviceResponse with the handler, so the view updates run in handleMessage.
	 */
	@Override
	public void retReadDevInformation(String deviceID, DataChunk dataChunk) {

		if (deviceID.equals(MainActivity.mDeviceBean.getDevId())) {
			ToolUtils.handleDeviceResponse(deviceID, handler, this, dataChunk);
		}
	}

	/**
	 * Both buttons use this activity as their click listener, so confirm and cancel are handled in
	 * onClick.
	 */
	public void showInfDialog() {// 保存信息
		dialogBuilder = SolmerixDialog.getInstance(this);
		dialogBuilder
				.withResource(R.layout.layout_dialog_save_snapshot)
				.withPosition(Gravity.CENTER)
				.withEffect(DialogEffect.SolmerixCenter)
				.withDuration(ActionConstants.defaultTimeout)
				.withDefault_width(
						ToolUtils.dpFromScreenWidth(EmailRemindActivity.this, 40))
				.show();
		TextView submit = (TextView) dialogBuilder
				.findViewById(R.id.snapshot_confirm_save);
		TextView cancel = (TextView) dialogBuilder
				.findViewById(R.id.snapshot_cancel_save);
		submit.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	/**
	 * Stores showList in AppConfig under the current device's id.
	 */
	protected void saveEmail() {
		AppConfig.getInstance(this).saveEmailList(MainActivity.mDeviceBean.getDevId(), showList);
	}

	/**
	 * Online and offline events are received but cause no change on this screen.
	 */
	@Override
	public void devReadOffLine(String deviceID) {
	}

	@Override
	public void devReadOnline(String deviceID) {
	}

}
