/*
 * Shows one saved remote control. onCreate reads a RemoteInfoBean from the launching intent,
 * finishing at once if there is none, and useSoftType places a control panel chosen by the bean's
 * type into control_layout. The action-bar button opens a popup. Its edit item sends custom
 * remotes (type 5) to a separate edit activity and opens a rename dialog for the rest. Its delete
 * item confirms, then removes the remote through RemoteDao. The handler passed to every panel
 * shows an offline dialog on message 21 and dismisses it on 22. The air-conditioner mode is
 * written back on leaving.
 */
package com.solmerix.controller.remote;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solmerix.controller.R;
import com.solmerix.controller.dialog.SolmerixDialog;
import com.solmerix.controller.ui.MainActivity;

import java.util.ArrayList;

import unnamed.ActionConstants;
import unnamed.DeviceEntry;
import unnamed.DialogEffect;
import unnamed.Logger;
import unnamed.RemoteDao;
import unnamed.RemoteInfoBean;
import unnamed.RemoteManager;
import unnamed.ToolUtils;

public class InfraredControlActivity extends Activity implements OnClickListener {
	/**
	 * Replaced by a fresh database row after a successful rename and on every resume of a custom
	 * remote.
	 */
	private RemoteInfoBean mRemoteInfoBean = null;
	private ImageButton actionbar_function = null;
	private ImageButton actionbar_back = null;
	private PopupWindow popupWindow;
	private TextView infrared_name = null;
	private RelativeLayout control_layout = null;
	/**
	 * Set only for type 2; when it is non-null, leaving the screen and getSaveInfor carry the
	 * panel's mode.
	 */
	private InfraredAirFramLayout mInfraredAirFramLayout = null;

	/**
	 * Set only for type 5; when it is non-null, onResume rebuilds the panel, and the edit action
	 * reads its entries.
	 */
	private InfraredCunstomControlFrameLayout minfraredDefinedControl = null;

	// 修改信息控件
	private EditText control_name = null;
	private ImageView image_infrared_bg = null;
	private ImageView image_infrared = null;
	private TextView confirm_save = null;
	private TextView cancel_save = null;

	/**
	 * The confirm_save and cancel_save branches of onClick reach the open edit dialog through this
	 * field, so it must be set by showInfDialog before those buttons exist.
	 */
	private SolmerixDialog modifyDialog = null;
	private SolmerixDialog delDialog = null;

	/**
	 * Created on the first message 21 and reused after that, so repeated messages show the same
	 * dialog rather than stacking new ones.
	 */
	private SolmerixDialog offdialogBuilder = null;
	Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			// Only what values 21 and 22 act; any other message is ignored.
			switch (msg.what) {
			case 21: // 设备离线
				if (offdialogBuilder == null) {
					offdialogBuilder = ToolUtils.createOfflineDialog(InfraredControlActivity.this);
				}
				offdialogBuilder.show();
				break;
			case 22: // 设备重新上线
				// The back-online toast appears only when the offline dialog is on screen at that
				// moment.
				if (offdialogBuilder != null && offdialogBuilder.isShowing()) {
					offdialogBuilder.dismiss();
					Toast.makeText(InfraredControlActivity.this, "设备重新上线了",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the bean there is nothing to show, so the activity closes before any layout is
		// set.
		mRemoteInfoBean = (RemoteInfoBean) getIntent().getSerializableExtra(
				"remoteInfoBean");
		if (mRemoteInfoBean == null) {
			finish();
			return;
		}

		setContentView(R.layout.activity_infrared_control);
		actionbar_back = (ImageButton) this
				.findViewById(R.id.actionbar_back);
		actionbar_function = (ImageButton) this
				.findViewById(R.id.actionbar_function);
		((TextView)findViewById(R.id.actionbar_devname)).setText("("+MainActivity.mDeviceBean.getDevName()+")");

		infrared_name = (TextView) this.findViewById(R.id.actionbar_title);
		control_layout = (RelativeLayout) this
				.findViewById(R.id.control_layout);

		// Must follow the lookup of control_layout, since every case adds its panel there.
		useSoftType(mRemoteInfoBean.getType());

		actionbar_back.setOnClickListener(this);
		actionbar_function.setOnClickListener(this);
		infrared_name.setText(mRemoteInfoBean.getName());
	}

	private void useSoftType(int type) {
		// Types 0 and 1 both use the TV-box panel, 7 to 9 the curtain panel (which gets the type
		// and remote id instead of the bean), 11 and 12 the magic-box panel; 6, 10 and any other
		// value add no panel and leave the area empty.
		switch (type) {
		case 0:
			InfraredTVBoxFramLayout infraredTVFramLayout = new InfraredTVBoxFramLayout(
					this, mRemoteInfoBean, handler, 0);
			control_layout.addView(infraredTVFramLayout);
			break;
		case 1:
			InfraredTVBoxFramLayout infraredTVBoxFramLayout = new InfraredTVBoxFramLayout(
					this, mRemoteInfoBean, handler, 0);
			control_layout.addView(infraredTVBoxFramLayout);
			break;

		case 2: // 空调
			mInfraredAirFramLayout = new InfraredAirFramLayout(
					this, mRemoteInfoBean, handler, 0);
			control_layout.addView(mInfraredAirFramLayout);
			Logger.info("第二次 这里实例化化显示空调温度的界面");
			break;
		case 3: // 音响
			InfraredSoundFramLayout infraredSoundFramLayout = new InfraredSoundFramLayout(
					this, mRemoteInfoBean, handler, 0);
			control_layout.addView(infraredSoundFramLayout);
			break;
		case 4: // 风扇
			InfraredFanFramLayout infraredFanFramLayout = new InfraredFanFramLayout(
					this, mRemoteInfoBean, handler, 0);
			control_layout.addView(infraredFanFramLayout);
			break;
		case 5: // 自定义
			minfraredDefinedControl = new InfraredCunstomControlFrameLayout(this, mRemoteInfoBean, handler, 0);
			control_layout.addView(minfraredDefinedControl);
			break;
		case 7:
			RfCurtainFramlayout curtainsFramlayout = new RfCurtainFramlayout(
					this, type, mRemoteInfoBean.getRemoteId(), handler, 0);
			control_layout.addView(curtainsFramlayout);
			break;
		case 8:
			RfCurtainFramlayout haveremterFramlayout = new RfCurtainFramlayout(
					this, type, mRemoteInfoBean.getRemoteId(), handler, 0);
			control_layout.addView(haveremterFramlayout);
			break;
		case 9:
			RfCurtainFramlayout curtainsWuFramlayout = new RfCurtainFramlayout(
					this, type, mRemoteInfoBean.getRemoteId(), handler, 0);
			control_layout.addView(curtainsWuFramlayout);
			break;
		case 11: // 小米盒子
			InfraredMagicBoxFramLayout miboxFramLayout = new InfraredMagicBoxFramLayout(
					this, mRemoteInfoBean, handler, 0);
			control_layout.addView(miboxFramLayout);
			break;
		case 12: // 魔法盒
			InfraredMagicBoxFramLayout mbBoxFramLayout = new InfraredMagicBoxFramLayout(
					this, mRemoteInfoBean, handler, 0);
			control_layout.addView(mbBoxFramLayout);
			break;

		default:
			break;
		}

	}

	public void showInfDialog() {

		// Builds the rename dialog, fills its name field, icon and background from the current
		// bean, and routes its confirm and cancel buttons to this activity's onClick.
		modifyDialog = SolmerixDialog.getInstance(this);
		modifyDialog.withResource(R.layout.infrared_save_dialog)
				.withPosition(Gravity.CENTER).withEffect(DialogEffect.SolmerixCenter)
				.withDuration(ActionConstants.defaultTimeout)
				.withDefault_width(ToolUtils.dpFromScreenWidth(this, 40)).show();

		control_name = (EditText) modifyDialog
				.findViewById(R.id.control_name);
		image_infrared_bg = (ImageView) modifyDialog
				.findViewById(R.id.image_infrared_bg);
		image_infrared = (ImageView) modifyDialog
				.findViewById(R.id.image_infrared);
		confirm_save = (TextView) modifyDialog
				.findViewById(R.id.confirm_save);
		cancel_save = (TextView) modifyDialog
				.findViewById(R.id.cancel_save);

		String name = mRemoteInfoBean.getName();
		mRemoteInfoBean.getTag();

		control_name.setText(name);

		image_infrared_bg.setBackgroundResource(mRemoteInfoBean
				.getBgRes());
		image_infrared.setImageResource(mRemoteInfoBean.getIconRes());

		confirm_save.setOnClickListener(this);
		cancel_save.setOnClickListener(this);

	}

	public void showWindow(View parent) {

		LayoutInflater layoutInflater = LayoutInflater.from(this);

		LinearLayout layout_view = (LinearLayout) layoutInflater.inflate(
				R.layout.layout_popu_function, null);
		// A new popup is built on every call and shown just below the given view; the empty
		// BitmapDrawable background together with outside-touchable and focusable lets a touch
		// outside it or the back key close it.
		popupWindow = new PopupWindow(parent);
		popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout_view);
		popupWindow.showAsDropDown(parent, 0, 0);

		LinearLayout popuwindow_layout1 = (LinearLayout) layout_view
				.findViewById(R.id.popuwindow_layout1);
		LinearLayout popuwindow_layout2 = (LinearLayout) layout_view
				.findViewById(R.id.popuwindow_layout2);
		ImageView popuwindow_img1 = (ImageView) layout_view
				.findViewById(R.id.popuwindow_img1);
		ImageView popuwindow_img2 = (ImageView) layout_view
				.findViewById(R.id.popuwindow_img2);

		TextView popuwindow_text1 = (TextView) layout_view
				.findViewById(R.id.popuwindow_text1);
		TextView popuwindow_text2 = (TextView) layout_view
				.findViewById(R.id.popuwindow_text2);
		popuwindow_img1.setImageResource(R.drawable.delay_modify_task);
		popuwindow_text1.setText("编\t\t辑");
		popuwindow_img2.setImageResource(R.drawable.delay_del_task);
		popuwindow_text2.setText("删\t\t除");

		popuwindow_layout1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Custom remotes edit their buttons in a separate activity, started only when the
				// panel holds at least one entry; with none, the popup just closes. Every other
				// type opens the rename dialog.
				if (mRemoteInfoBean.getType() == 5) {
					ArrayList<DeviceEntry> mDefinedBeans = minfraredDefinedControl
							.getmDefinedBeans();
					if (mDefinedBeans != null && mDefinedBeans.size() != 0) {
						Intent intent = new Intent(
								InfraredControlActivity.this,
								InfraredCustomModifyActivity.class);
						intent.putExtra("DefinedBean", mDefinedBeans);
						intent.putExtra("ElectricalInformationBean",
								mRemoteInfoBean);
						// Request code 300 is the one onActivityResult checks.
						startActivityForResult(intent, 300);
					}
				} else {
					showInfDialog();
				}
				popupWindow.dismiss();
			}
		});
		popuwindow_layout2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				detelInfrared();
				popupWindow.dismiss();
			}
		});
	}

	private void detelInfrared() {
		// Builds the delete confirmation; the texts of the reused dialog layout are replaced
		// before it is shown at the end of this method.
		delDialog = SolmerixDialog.getInstance(this);
		delDialog
				.withResource(R.layout.save_infrared_code_dialog)
				.withPosition(Gravity.CENTER).withEffect(DialogEffect.SolmerixCenter)
				.withDuration(ActionConstants.defaultTimeout)
				.withDefault_width(ToolUtils.dpFromScreenWidth(this, 0));

		TextView save_code = (TextView) delDialog
				.findViewById(R.id.save_code);
		TextView cancel_code = (TextView) delDialog
				.findViewById(R.id.cancle_code);
		TextView reminder_detel = (TextView) delDialog
				.findViewById(R.id.reminder_detel);
		reminder_detel.setText("提示 是否删除该红外遥控器？");
		save_code.setText("确定");
		cancel_code.setText("取消");

		save_code.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletes the remote's codes, then its info row, then its custom entries, each as
				// a separate call.
				long deletedevice_info = RemoteDao.getInstance(
						InfraredControlActivity.this).deleteCodes(
						mRemoteInfoBean.getDevId(),
						mRemoteInfoBean.getRemoteId());
				long deleteremote_infos = RemoteDao.getInstance(
						InfraredControlActivity.this).deleteRemoteInfo(
						mRemoteInfoBean.getDevId(),
						mRemoteInfoBean.getRemoteId());
				long deletecodes = RemoteDao.getInstance(InfraredControlActivity.this)
						.deleteDefined(mRemoteInfoBean.getRemoteId(),
								null, 0);
				// A negative result from any of the three deletes leaves the dialog open and shows
				// no message; only when all succeed does the screen close.
				if (deleteremote_infos < 0 || deletedevice_info < 0
						|| deletecodes < 0) {

				} else {
					delDialog.dismiss();
					finish();
				}
			}
		});

		cancel_code.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				delDialog.dismiss();
			}
		});
		delDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_function:
			showWindow(actionbar_function);
			break;
		case R.id.actionbar_back:
			// The air panel first stores its own state; the bean is written back only when the
			// panel's mode differs from the stored one. onBackPressed repeats this for the system
			// back key.
			if (mInfraredAirFramLayout != null) {
				mInfraredAirFramLayout.saveAirStus();
				if (mRemoteInfoBean.getMode() != mInfraredAirFramLayout.getMode()) {
					mRemoteInfoBean.setMode(mInfraredAirFramLayout.getMode());
					RemoteDao.getInstance(this).updateRemoteInfo(mRemoteInfoBean);
				}
			}
			finish();
			break;
		case R.id.confirm_save:

			// Spaces are removed for the empty and duplicate checks and for the title.
			// getSaveInfor reads the field again and removes them the same way.
			String name = control_name.getText().toString().replace(" ", "");
			// A name of spaces only counts as empty, e.g. "  " becomes "" and shows the no-name
			// message.
			if (TextUtils.isEmpty(name)) {
				Toast
						.makeText(this,
								getResources().getString(
										R.string.controler_no_name),
								Toast.LENGTH_SHORT).show();
			} else {
				// The current name is passed along with the new one to the duplicate check.
				if (RemoteManager.hasRemote(name, this,
						true, mRemoteInfoBean.getName())) {
					Toast.makeText(this, "遥控器名称不能相同，请重新输入!",
							Toast.LENGTH_SHORT).show();
				} else {
					// getSaveInfor builds a new bean instead of editing the current one, so only
					// the fields it sets reach updateRemoteInfo.
					long save_info = RemoteDao.getInstance(this)
							.updateRemoteInfo(getSaveInfor());
					if (save_info >= 0) {
						Toast.makeText(this,
								getResources().getString(R.string.save_suc),
								Toast.LENGTH_SHORT).show();

						// Reloaded so that later edits and the mode comparison on leaving start
						// from the stored row; the lookup uses MainActivity's device id, not the
						// bean's own.
						mRemoteInfoBean = RemoteDao.getInstance(this)
								.queryRemoteInfo(MainActivity.mDeviceBean.getDevId(), mRemoteInfoBean.getRemoteId());
						infrared_name.setText(name);
					} else {
						Toast.makeText(this, "编辑失败！", Toast.LENGTH_SHORT).show();
					}
					// Closes after any save attempt, whether it succeeded or failed, while an
					// empty or duplicate name keeps the dialog open for retyping.
					modifyDialog.dismiss();
				}
			}
			break;
		case R.id.cancel_save:
			modifyDialog.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Copies only id, type and device id from the current bean, fixes category at 0, and sets mode
	 * only when the air panel exists; icon and background are not carried over.
	 */
	private RemoteInfoBean getSaveInfor() {
		String name = control_name.getText().toString().replace(" ", "");
		RemoteInfoBean mInfraredSaveBean = new RemoteInfoBean();
		if (name != null) {
			mInfraredSaveBean.setName(name);
		}
		mInfraredSaveBean.setCategory(0);
		mInfraredSaveBean.setRemoteId(mRemoteInfoBean.getRemoteId());
		mInfraredSaveBean.setType(mRemoteInfoBean.getType());
		mInfraredSaveBean.setDevId(mRemoteInfoBean.getDevId());
		if (mInfraredAirFramLayout != null) {
			mInfraredSaveBean.setMode(mInfraredAirFramLayout.getMode());
		}
		return mInfraredSaveBean;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 100 from the custom edit screen is passed on to this activity's caller, and this
		// screen closes too.
		if (requestCode == 300 && resultCode == 100) {
			setResult(100);
			finish();
		}

	}

	@Override
	public void onBackPressed() {
		if (mInfraredAirFramLayout != null) {
			mInfraredAirFramLayout.saveAirStus();
			if (mRemoteInfoBean.getMode() != mInfraredAirFramLayout.getMode()) {
				mRemoteInfoBean.setMode(mInfraredAirFramLayout.getMode());
				RemoteDao.getInstance(this).updateRemoteInfo(mRemoteInfoBean);
			}
		}
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		// 重新加载自定义遥控器
		if (minfraredDefinedControl != null) {
			// Old views are removed first so panels are not stacked; this also runs on the first
			// resume after onCreate, so a custom panel is built twice on opening.
			control_layout.removeAllViews();
			mRemoteInfoBean = RemoteDao.getInstance(this)
					.queryRemoteInfo(MainActivity.mDeviceBean.getDevId(), mRemoteInfoBean.getRemoteId());
			infrared_name.setText(mRemoteInfoBean.getName());
			// Icon and background are set on the reloaded bean in memory only and are not written
			// back.
			mRemoteInfoBean.setIconRes(R.drawable.infaredremote_custom);
			mRemoteInfoBean.setBgRes(R.drawable.bg_circle4);
			minfraredDefinedControl = new InfraredCunstomControlFrameLayout(
					this, mRemoteInfoBean, handler, 0);
			control_layout.addView(minfraredDefinedControl);
		}
		super.onResume();
	}

}
