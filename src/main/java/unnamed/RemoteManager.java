/*
 * Turns recognized text into device and infrared-remote command matches and sends control packets
 * to a smart device, and also checks for app and firmware updates and installs an APK.
 * matchCommands scans the text for power verbs, a target device, device-type words, remote names
 * and key names, and tags each hit with a type code and its index. executeCommand maps a
 * content/target pair from a ControlState onto one of the setter methods. Each setter builds a
 * packet with ToolUtils.buildPacket and sends it to a DeviceBean, wrapped in analytics begin/end
 * events. getRemotes merges three fixed-slot remotes with stored ones from RemoteDao, and update
 * checks report back only through Handler messages. Several paths read the shared static
 * MainActivity.mDeviceBean instead of a passed device.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solmerix.controller.R;
import com.solmerix.controller.dialog.SolmerixDialog;
import com.solmerix.controller.ui.MainActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备的操作命令管理类
 * 
 */

public class RemoteManager {
	/**
	 * Shared by showWifiBoostDialog and its click listeners, which dismiss whatever dialog this
	 * field holds at click time; each call to showWifiBoostDialog replaces it.
	 */
	private static SolmerixDialog dialog;
	/**
	 * On verbs come first and off verbs last. matchCommands tags each one found as type 1, and
	 * executeCommand looks for the same words when choosing on (1) or off (0).
	 */
	public static final String[] powerWords = { "打开", "开启", "启动", "关闭", "关掉" };
	/**
	 * Each word found in the text becomes a type 2 match in matchCommands; executeCommand routes a
	 * target containing one of them to the matching setter.
	 */
	public static final String[] deviceTypeWords = { "开关", "插座", "夜灯", "指示灯",
			"访客", "增强" };
	private static RemoteManager instance = null;
	/**
	 * Only stored and returned by the two accessors below; nothing else in this class reads it.
	 */
	private boolean enabled = false;

	/**
	 * The context is ignored; the instance holds no state besides the enabled flag.
	 */
	private RemoteManager(Context context) {

	}

	public void setEnabled(boolean enable) {
		this.enabled = enable;
	}

	public boolean getEnabled() {
		return this.enabled;
	}

	/**
	 * 当前设备是否已有同名遥控器；编辑时原名称不算重复
	 */
	public static boolean hasRemote(String name, Context context, boolean editing, String oldName) {
		// Renaming a remote to its own current name is not a clash, so the lookup is skipped.
		// Otherwise the name is compared exactly against every remote stored for
		// MainActivity.mDeviceBean, not for a passed device, and a null list means no clash.
		if (editing && name.equals(oldName)) {
			return false;
		}
		ArrayList<RemoteInfoBean> remotes = RemoteDao.getInstance(context).queryRemoteInfos(MainActivity.mDeviceBean.getDevId());
		if (remotes != null) {
			for (int i = 0; i < remotes.size(); i++) {
				if (name.equals(remotes.get(i).getName())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the first remote from getRemotes, fixed slots included, whose name equals the given
	 * one exactly, or null when none does.
	 */
	public static RemoteInfo findRemoteByName(Context context,
			DeviceBean deviceBean, String name) {
		ArrayList<RemoteInfo> remoteInfos = getRemotes(context, deviceBean);
		for (int i = 0; i < remoteInfos.size(); i++) {
			if (remoteInfos.get(i).getName().equals(name)) {
				return remoteInfos.get(i);
			}
		}
		return null;
	}

	/**
	 * Reads the url, maxver and Descrip keys into a NetworkInfo2. If the text is not JSON or any
	 * of the three keys is missing, the JSONException is caught and null is returned, so callers
	 * must check for null.
	 */
	public static NetworkInfo2 parseUpdateInfo(String data) {
		NetworkInfo2 info = new NetworkInfo2();
		try {
			JSONObject jsonObject = new JSONObject(data);
			String url = jsonObject.getString("url");
			String maxver = jsonObject.getString("maxver");
			String descrip = jsonObject.getString("Descrip");
			info.setUrl(url);
			info.setVersion(maxver);
			info.setDescription(descrip);
		} catch (JSONException e) {
			e.printStackTrace();
			info = null;
		}
		return info;
	}

	/**
	 * Collects each recognized token in txt as a CommandMatch with a type code (0 device, 1 power
	 * verb, 2 device-type word, 3 remote name, 4 remote key or air-conditioner command) and the
	 * index of its first occurrence. The list is in discovery order, not text order. For example,
	 * with txt "打开X" and a device named X, the verb gives type 1 at 0 and the device type 0 at 2.
	 */
	public static ArrayList<CommandMatch> matchCommands(Context context,
			ArrayList<DeviceBean> deviceBeans, String txt) {
		ArrayList<CommandMatch> commandMatches = new ArrayList<CommandMatch>();
		DeviceBean deviceBean = null;
		// Each power word adds at most one match, at its first index; "打开" and "开启" can both match
		// in the same text.
		for (int i = 0; i < powerWords.length; i++) {
			String command = powerWords[i];
			if (txt.contains(command)) {
				CommandMatch commandMatch = new CommandMatch();
				commandMatch.setText(command);
				commandMatch.setPosition(txt.indexOf(command));
				commandMatch
						.setType(1);
				commandMatches.add(commandMatch);
			}
		}
		// With more than two entries, the last entry of deviceBeans is left out of both scans
		// below. With exactly two, MainActivity.mDeviceBean becomes the target. With fewer, no
		// device is chosen, so no remote matching happens.
		if (deviceBeans.size() > 2)
		{
			// The first device whose full name appears in txt wins, and the break keeps it to a
			// single type 0 match.
			for (int i = 0; i < deviceBeans.size() - 1; i++) {
				DeviceBean deviceBeanT = deviceBeans.get(i);
				if (txt.contains(deviceBeanT.getDevName())) {
					int position = txt.indexOf(deviceBeanT.getDevName());
					CommandMatch commandMatch = new CommandMatch();
					commandMatch.setText(deviceBeans.get(i).getDevName());
					deviceBean = deviceBeans.get(i);
					commandMatch.setPosition(position);
					commandMatch
							.setType(0);
					commandMatches.add(commandMatch);
					break;
				}
			}
			// 找设备
			if (deviceBean == null) {
				int online = ToolUtils.countOnlineDevices(deviceBeans);
				if (online == 1) {
					for (int i = 0; i < deviceBeans.size() - 1; i++) {
						// A device qualifies only when its status is not -1 and its validate value
						// is 1, the same tests setGuestWifi uses for its offline and unauthorised
						// toasts.
						if (deviceBeans.get(i).getDevStatus() != -1
								&& deviceBeans.get(i).getDevValidate() == 1) {
							CommandMatch commandMatch = new CommandMatch();
							commandMatch.setText(deviceBeans.get(i)
									.getDevName());
							deviceBean = deviceBeans.get(i);
							commandMatch.setPosition(txt.length());
							commandMatch
									.setType(0);
							commandMatches.add(commandMatch);
							break;
						}
					}
				}
			}
		} else if (deviceBeans.size() == 2) {
			CommandMatch commandMatch = new CommandMatch();
			// The list entries are not consulted here; the current device from MainActivity is
			// used, at position txt.length() as in the implicit case above.
			deviceBean = MainActivity.mDeviceBean;
			commandMatch.setText(deviceBean.getDevName());
			commandMatch.setPosition(txt.length());
			commandMatch.setType(0);
			commandMatches.add(commandMatch);
		}
		// deviceTypeWords
		// 设备类型
		for (int i = 0; i < deviceTypeWords.length; i++) {
			String deviceTypeWord = deviceTypeWords[i];
			if (txt.contains(deviceTypeWord)) {
				CommandMatch commandMatch = new CommandMatch();
				commandMatch.setText(deviceTypeWord);
				commandMatch.setPosition(txt.indexOf(deviceTypeWord));
				commandMatch
						.setType(2);
				commandMatches.add(commandMatch);
			}
		}

		// 遍历
		if (deviceBean != null && !TextUtils.isEmpty(deviceBean.getDevName())) {
			Logger.info("获取遥控器列表" + "===" + deviceBean.getDevId());
			RemoteManager.getInstance(context);
			ArrayList<RemoteInfo> remotes = RemoteManager
					.getRemotes(context, deviceBean);
			for (int i = 0; i < remotes.size(); i++) {
				Logger.info("---=======" + remotes.get(i));
			}
			// Every remote whose name appears in txt is handled, not only the first; each adds a
			// type 3 match followed by its key matches.
			if (remotes.size() != 0) {
				for (int i = 0; i < remotes.size(); i++) {
					RemoteInfo remoteTemp = remotes.get(i);
					String proName = remoteTemp.getName();
					if (txt.contains(proName)) {
						Logger.info("识别到遥控器" + "===" + proName);
						CommandMatch commandMatch = new CommandMatch();
						commandMatch.setText(proName);
						commandMatch.setPosition(txt.indexOf(proName));
						commandMatch
								.setType(3);
						commandMatches.add(commandMatch);
						// Air-conditioner remotes (type 2) get fixed command names from
						// addAirconditionerMatches instead of stored learned codes.
						if (remotes.get(i).getType() == 2) {
							addAirconditionerMatches(commandMatches, txt, remotes.get(i), context);
						} else {
							// Gathers the flag of every infrared code stored for this device and
							// remote; each flag is then mapped to a spoken key name through
							// AppConfig.getKeyName.
							ArrayList<String> codeFlags = new ArrayList<String>();
							ArrayList<InfraredCode> infraredCodeBeans = RemoteDao
									.getInstance(context)
									.queryCodes(deviceBean.getDevId(),
											remotes.get(i).getRemoteId());
							Logger.info("==infraredCodeBeans size==" + infraredCodeBeans.size());
							for (int j = 0; j < infraredCodeBeans.size(); j++) {
								codeFlags.add(infraredCodeBeans.get(j).getFlag());
							}
							for (int j = 0; j < codeFlags.size(); j++) {
								String cmdName = codeFlags.get(j);
								String keyName = AppConfig.getInstance(context)
										.getKeyName(cmdName);
								// A key name holding "/" lists alternative spoken forms. The first
								// alternative found in txt adds one type 4 match whose text is the
								// code flag, not the spoken word, and break stops the search for
								// that flag. For example, key name "A/B" with only B in txt adds
								// the flag at B's index.
								if (keyName.contains("/")) {
									String[] keyNames = keyName.split("/");
									for (int k = 0; k < keyNames.length; k++) {
										if (txt.contains(keyNames[k])) {
											CommandMatch commandMatchTemp = new CommandMatch();
											commandMatchTemp.setText((codeFlags.get(j)));
											commandMatchTemp
													.setPosition(txt.indexOf(keyNames[k]));
											commandMatchTemp
													.setType(4);
											commandMatches.add(commandMatchTemp);
											break;
										}

									}
								} else if (txt.contains(keyName)) {
									CommandMatch commandMatchTemp = new CommandMatch();
									commandMatchTemp.setText((codeFlags.get(j)));
									commandMatchTemp
											.setPosition(txt.indexOf(keyName));
									commandMatchTemp
											.setType(4);
									commandMatches.add(commandMatchTemp);
								}
							}
						}
					}
				}
			}
		}
		return commandMatches;
	}

	/**
	 * Creates the single instance on first use; synchronized so two concurrent first calls cannot
	 * create two instances.
	 */
	public synchronized static RemoteManager getInstance(Context context) {
		if (instance == null) {
			instance = new RemoteManager(context);
		}
		return instance;
	}

	/**
	 * 获取自定义遥控器列表
	 * 
	 * @param deviceBean
	 */
	private static void addStoredRemotes(DeviceBean deviceBean,
			ArrayList<RemoteInfo> remoteInfos, RemoteManager remoteManager, Context context) {
		RemoteDao remoteDao = null;
		remoteDao = RemoteDao.getInstance(context);
		// Only remotes returned by queryRemoteInfosFrom with the value 1 are read here. The fixed
		// slots -1 to -3 were added earlier by getRemotes, so these follow them in the list.
		ArrayList<RemoteInfoBean> remoteBeans = remoteDao.queryRemoteInfosFrom(
				deviceBean.getDevId(), 1);
		if (remoteBeans != null && remoteBeans.size() != 0) {
			for (int j = 0; j < remoteBeans.size(); j++) {
				RemoteInfoBean remote = remoteBeans.get(j);
				// Each stored type picks a background and an icon. Type 11 is listed as type 5
				// with its own icon, and any other type is skipped, so it never reaches getRemotes
				// or matchCommands.
				switch (remote.getType()) {
				case 0:
					remoteInfos.add(new RemoteInfo(R.drawable.bg_circle2,
							R.drawable.infaredremote_tv, remote.getName(),
							0, remote.getRemoteId()));
					break;
				case 1:
					remoteInfos.add(new RemoteInfo(R.drawable.bg_circle6,
							R.drawable.infaredremote_topbox, remote.getName(),
							1, remote.getRemoteId()));
					break;
				case 2:
					remoteInfos.add(new RemoteInfo(R.drawable.bg_circle5,
							R.drawable.infaredremote_airconditioning, remote.getName(),
							2, remote.getRemoteId()));
					break;
				case 3:
					remoteInfos.add(new RemoteInfo(R.drawable.bg_circle1,
							R.drawable.infaredremote_sound, remote.getName(),
							3, remote.getRemoteId()));
					break;
				case 4:
					remoteInfos.add(new RemoteInfo(R.drawable.bg_circle7,
							R.drawable.infaredremote_funner, remote.getName(),
							4, remote.getRemoteId()));
					break;
				case 5:
					remoteInfos.add(new RemoteInfo(R.drawable.bg_circle4,
							R.drawable.infaredremote_custom, remote.getName(),
							5, remote.getRemoteId()));
					break;
				case 11:
					remoteInfos.add(new RemoteInfo(R.drawable.bg_circle1,
							R.drawable.infaredremote_mibox, remote.getName(),
							5, remote.getRemoteId()));
					break;
				default:
					break;
				}
			}
		}
		// 补充附加遥控器
		addRemotesExtra(deviceBean, remoteInfos, remoteManager, context);
	}

	/**
	 * 附加遥控器
	 */
	private static void addRemotesExtra(DeviceBean deviceBean,
			ArrayList<RemoteInfo> remoteInfos, RemoteManager remoteManager,
			Context context) {

	}

	/**
	 * Asks the update server about the device at index value in MainActivity.mDeviceBeans, sending
	 * the kernel version for type 5 and the software version for type 4; any other type sends
	 * "null" as the version. The HTTP call blocks the calling thread, so this must run off the
	 * Android main thread, where network calls are refused.
	 */
	private static void requestRemoteUpdate(final int type, final int value,
			final Handler UiHandler) {
		String httpUrl = "";
		httpUrl = AppConfig.updateServer + "/client/update.ashx?action=checkupdate";
		String kernelVersion = null;
		if (type == 5) {
			kernelVersion = String.valueOf((MainActivity.mDeviceBeans
					.get(value).getKernelVersion()));
		} else if (type == 4) {
			kernelVersion = String.valueOf((MainActivity.mDeviceBeans
					.get(value).getSoftVersion()));
		}
		// aid carries the type and uid is fixed at 9999; for example, type 5 with kernel version
		// 12 ends the URL with &aid=5&uid=9999&version=12.
		httpUrl = httpUrl + "&aid=" + type + "&uid=" + 9999 + "&version="
				+ kernelVersion;
		HttpGet httpRequest = new HttpGet(httpUrl);
		try {
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			// On status 200 the body is posted as obj, with arg1 set to the device index: what 31
			// for type 5, what 32 for type 4. Any other status, or a protocol or I/O error, posts
			// what 33 with the index boxed in obj, so the handler must read it from obj, not arg1.
			int rcode = httpResponse.getStatusLine().getStatusCode();
			if (rcode == 200) {
				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				if (type == 5) {
					UiHandler.obtainMessage(31,
							value, -1, strResult).sendToTarget();
				} else if (type == 4) {
					UiHandler.obtainMessage(32,
							value, -1, strResult).sendToTarget();
				}

			} else {
				UiHandler.obtainMessage(33, Integer.valueOf(value))
						.sendToTarget();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			UiHandler.obtainMessage(33, Integer.valueOf(value))
					.sendToTarget();
		} catch (IOException e) {
			e.printStackTrace();
			UiHandler.obtainMessage(33, Integer.valueOf(value))
					.sendToTarget();
		}
	}

	public static void setGuestWifi(Context context, int Enable, int mode,
			String mSsid, String mBusinessKey) {
		// Shows a toast and sends nothing when the current device is offline (status -1) or not
		// validated. Both the checks and the send use MainActivity.mDeviceBean.
		if (MainActivity.mDeviceBean.getDevStatus() == -1) {
			Toast.makeText(context, "设备离线，请检查网络或设备连接!", Toast.LENGTH_SHORT)
					.show();
			return;
		} else if (MainActivity.mDeviceBean.getDevValidate() != 1) {
			Toast.makeText(context, "设备未授权，请先登录验证!", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		byte[] mBody = null;
		byte[] bo = null;
		byte[] be = null;
		byte[] bs = null;
		byte[] bp = null;
		bo = ByteUtils.intToBytes(mode, 1);
		be = ByteUtils.intToBytes(Enable, 1);
		if (mode == 0) {
			bs = ByteUtils.stringToBytes(mSsid, 64);
			bp = ByteUtils.stringToBytes(mBusinessKey, 64);
		} else if (mode == 1) {
			bs = ByteUtils.stringToBytes(mSsid, 64);
			bp = ByteUtils.stringToBytes(mBusinessKey, 64);
		}
		// mode byte, then enable byte followed by ssid and key
		mBody = ByteUtils.concat(bo, ByteUtils.concat3(be, bs, bp));
		// Only mode 1 is timed as an analytics event, with the begin and end calls placed around
		// the send.
		if (mode == 1) {
			MobclickAgent.onEventBegin(context,
					"dev_set_guest_wifi");
		}
		ToolUtils.sendToDevice(
				ToolUtils
						.buildPacket(79,
								mBody), MainActivity.mDeviceBean, context);
		if (mode == 1) {
			MobclickAgent.onEventEnd(context,
					"dev_set_guest_wifi");
		}
	}

	/**
	 * Sends command 11 with a one-byte status to the given device; the analytics begin/end pair
	 * surrounds the send.
	 */
	public static void setOutlet(Context context, int status, DeviceBean deviceBean) {
		MobclickAgent.onEventBegin(context, "dev_set_outlet");
		ToolUtils.sendToDevice(ToolUtils.buildPacket(
				11,
				ByteUtils.intToBytes(status, 1)), deviceBean, context);
		MobclickAgent.onEventEnd(context, "dev_set_outlet");
	}

	/**
	 * Firmware check of type 5 using the kernel version; results arrive as what 31 or what 33.
	 */
	public static void checkRemoteUpdate5(Context context,
			Handler UiHandler, int index) {
		requestRemoteUpdate(5, index, UiHandler);
	}

	/**
	 * Does nothing when there is no active or available network. On Wi-Fi the check always runs;
	 * on other network types it runs only when mobileAddAllow is true. Either way it runs on a new
	 * thread, because checkAppUpdateAsync blocks on HTTP.
	 */
	public static void checkAppUpdate(final Context context, final Handler mHandler,
			final PackageInfo info, boolean mobileAddAllow) {
		ConnectivityManager connectivityManager = null;
		connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isAvailable()) {
			return;
		}
		if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			new Thread() {
				@Override
				public void run() {
					checkAppUpdateAsync(info, mHandler);
				}
			}.start();
		} else if (mobileAddAllow) {
			new Thread() {
				@Override
				public void run() {
					checkAppUpdateAsync(info, mHandler);
				}
			}.start();
		}
	}

	/**
	 * Sends command 38 with a one-byte status, inside an analytics begin/end pair.
	 */
	public static void setNightLight(Context context, int status, DeviceBean deviceBean) {
		MobclickAgent.onEventBegin(context,
				"dev_set_night_light");
		ToolUtils.sendToDevice(ToolUtils.buildPacket(
				38,
				ByteUtils.intToBytes(status, 1)), deviceBean, context);
		MobclickAgent.onEventEnd(context, "dev_set_night_light");
	}

	/**
	 * Sends command 13 with no body to the given device.
	 */
	public static void sendCommand13(Context context,
			DeviceBean deviceBean) {
		ToolUtils.sendToDevice(ToolUtils.buildPacket(
				13, null),
				deviceBean, context);
	}

	/**
	 * Firmware check of type 4 using the software version; results arrive as what 32 or what 33.
	 */
	public static void checkRemoteUpdate4(Context context,
			Handler UiHandler, int index) {
		requestRemoteUpdate(4, index, UiHandler);
	}

	/**
	 * A path that names an existing regular file goes to the package installer through ACTION_VIEW
	 * with the APK MIME type; any other path shows a toast. FLAG_ACTIVITY_NEW_TASK lets this start
	 * from a context that is not an Activity.
	 */
	public static void installApk(Context context, String path) {
		if (isApkFile(path)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(path)),
					"application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else {
			Toast.makeText(context, "apk文件不存在，安装失败！", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * A null or empty path returns false without touching the file system; a directory also
	 * returns false.
	 */
	private static boolean isApkFile(String path) {
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (file.exists() && file.isFile()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sends command 43 with no body to the given device.
	 */
	public static void sendCommand43(Context context, DeviceBean deviceBean) {
		ToolUtils.sendToDevice(ToolUtils.buildPacket(
				43, null), deviceBean, context);
	}

	/**
	 * Sends command 128 with the status in four bytes, inside an analytics begin/end pair.
	 */
	public static void setLedStatus(Context context, int status, DeviceBean deviceBean) {
		MobclickAgent.onEventBegin(context,
				"dev_set_led_status");
		ToolUtils.sendToDevice(ToolUtils.buildPacket(
				128,
				ByteUtils.intToBytes(status, 4)), deviceBean, context);
		MobclickAgent.onEventEnd(context, "dev_set_led_status");
	}

	/**
	 * Builds a new list on every call. The fixed slots with remote ids -1 (type 0), -2 (type 1)
	 * and -3 (type 2) come first when stored, followed by the stored remotes. With nothing stored
	 * it returns an empty list, not null.
	 */
	public static ArrayList<RemoteInfo> getRemotes(
			Context context, DeviceBean deviceBean) {
		ArrayList<RemoteInfo> remoteInfos = new ArrayList<RemoteInfo>();
		RemoteManager remoteManager = RemoteManager.getInstance(context);

		RemoteInfoBean tvBean = RemoteDao.getInstance(context)
				.queryRemoteInfo(deviceBean.getDevId(), -1);
		if (tvBean != null) {
			remoteInfos.add(new RemoteInfo(R.drawable.bg_circle2,
					R.drawable.infaredremote_tv, tvBean.getName(),
					0, -1));
		}

		RemoteInfoBean tvBox = RemoteDao.getInstance(context)
				.queryRemoteInfo(deviceBean.getDevId(), -2);
		if (tvBox != null) {
			remoteInfos.add(new RemoteInfo(R.drawable.bg_circle6,
					R.drawable.infaredremote_topbox, tvBox.getName(),
					1, -2));
		}

		RemoteInfoBean airCon = RemoteDao.getInstance(context)
				.queryRemoteInfo(deviceBean.getDevId(), -3);
		if (airCon != null) {
			remoteInfos.add(new RemoteInfo(R.drawable.bg_circle5,
					R.drawable.infaredremote_airconditioning, airCon.getName(),
					2, -3));
		}

		addStoredRemotes(deviceBean, remoteInfos, remoteManager, context);
		return remoteInfos;
	}

	/**
	 * Sends command 132 with the status in four bytes; showWifiBoostDialog sends the same packet
	 * with status 1.
	 */
	public static void setWifiIncrease(Context context, int status, DeviceBean deviceBean) {
		MobclickAgent.onEventBegin(context,
				"dev_set_wifi_increase_status");
		ToolUtils.sendToDevice(ToolUtils.buildPacket(
				132,
				ByteUtils.intToBytes(status, 4)), deviceBean, context);
		MobclickAgent.onEventEnd(context,
				"dev_set_wifi_increase_status");
	}

	/**
	 * Sends command 98 with the status in four bytes, inside an analytics begin/end pair.
	 */
	public static void setAdblock(Context context, int status, DeviceBean deviceBean) {
		MobclickAgent.onEventBegin(context,
				"dev_set_adblock_status");
		ToolUtils.sendToDevice(ToolUtils.buildPacket(
				98,
				ByteUtils.intToBytes(status, 4)), deviceBean, context);
		MobclickAgent.onEventEnd(context, "dev_set_adblock_status");

	}

	/**
	 * Returns false with a toast while an upgrade is in progress. Otherwise it compares dotted
	 * version parts as numbers, with missing parts counting as 0. Local 1.2.9 against remote 1.10
	 * gives 1=1, then 10>2, so true. Local 1.2 against remote 1.2.0 differ as strings, but every
	 * part ties, so false. A part that is not an integer throws NumberFormatException to the
	 * caller.
	 */
	public static boolean isUpdateAvailable(PackageInfo info, Context context,
			NetworkInfo2 updateInfo) {
		if (AppConfig.getInstance(context).isUpgrading()) {
			Toast.makeText(context, "已经在升级中，请稍后", Toast.LENGTH_SHORT).show();
			return false;
		}
		String remoteVersionName = updateInfo.getVersion();
		String localVersionName = info.versionName;
		if (!localVersionName.equals(remoteVersionName)) {
			String[] local = localVersionName.split("\\.");
			String[] remote = remoteVersionName.split("\\.");
			for (int i = 0; i < Math.max(remote.length, local.length); i++) {
				int r = i < remote.length ? Integer.valueOf(remote[i]) : 0;
				int l = i < local.length ? Integer.valueOf(local[i]) : 0;
				if (r > l) {
					return true;
				} else if (r < l) {
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Power words are checked first and only one applies: "开启", then "打开", then "关闭", each giving
	 * a single type 4 match of open or off. Otherwise mode and fan speed come from keywords,
	 * defaulting to auto and speed_four.
	 */
	private static void addAirconditionerMatches(
			ArrayList<CommandMatch> commandMatches, String txt,
			RemoteInfo remoteInfo, Context context) {
		if (txt.contains("开启")) {
			CommandMatch commandMatch = new CommandMatch();
			commandMatch.setText("open");
			commandMatch.setPosition(txt.indexOf("开启"));
			commandMatch.setType(4);
			commandMatches.add(commandMatch);
		} else if (txt.contains("打开")) {
			CommandMatch commandMatch = new CommandMatch();
			commandMatch.setText("open");
			commandMatch.setPosition(txt.indexOf("打开"));
			commandMatch.setType(4);
			commandMatches.add(commandMatch);
		} else if (txt.contains("关闭")) {
			CommandMatch commandMatch = new CommandMatch();
			commandMatch.setText("off");
			commandMatch.setPosition(txt.indexOf("关闭"));
			commandMatch.setType(4);
			commandMatches.add(commandMatch);
		} else {
			String modeFlag = null;
			String levFlag = null;
			if (txt.contains("制冷")) {
				modeFlag = "ref";
			} else if (txt.contains("制热")) {
				modeFlag = "hot";
			} else if (txt.contains("除湿")) {
				modeFlag = "damp";
			} else if (txt.contains("通风")) {
				modeFlag = "vent";
			} else {
				modeFlag = "auto";
			}
			if (txt.contains("低速") || txt.contains("低风")) {
				levFlag = "speed_one";
			} else if (txt.contains("中速") || txt.contains("中风")) {
				levFlag = "speed_two";
			} else if (txt.contains("高速") || txt.contains("高风")) {
				levFlag = "speed_three";
			} else {
				levFlag = "speed_four";
			}
			// The temperature is the first number in txt. If it does not parse, parseInt throws,
			// the exception is caught, and no mode match is added.
			String temperatureText = ToolUtils.extractFirstNumber(txt);
			Logger.info("modeFlag==============" + modeFlag);
			Logger.info("levFlag==============" + levFlag);
			Logger.info("tt==============" + temperatureText);
			try {
				int temperatureInt = Integer.parseInt(temperatureText);
				// Vent mode adds a mode-and-speed match whenever a number parses, even out of
				// range. For example, "通风低速20" gives vent-speed_one and then vent-speed_one-20.
				if (modeFlag.equals("vent")) {
					String commandName = modeFlag + "-" + levFlag;
					CommandMatch commandMatch = new CommandMatch();
					commandMatch.setText(commandName);
					commandMatch.setPosition(txt.indexOf(temperatureText));
					commandMatch
							.setType(4);
					commandMatches.add(commandMatch);
				}
				// Only 17 to 30 inclusive produce a temperature command. For example, 26 with
				// cooling and high fan becomes ref-speed_three-26, while 31 adds nothing.
				if (temperatureInt < 17 || temperatureInt > 30) {
					return;
				} else {
					String commandName = modeFlag + "-" + levFlag + "-" + temperatureInt;
					CommandMatch commandMatch = new CommandMatch();
					commandMatch.setText(commandName);
					commandMatch.setPosition(txt.indexOf(temperatureText));
					commandMatch
							.setType(4);
					commandMatches.add(commandMatch);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Asks before turning on Wi-Fi boost. Confirm dismisses the dialog and sends command 132 with
	 * value 1 in four bytes to MainActivity.mDeviceBean, without analytics; cancel only dismisses.
	 */
	private static void showWifiBoostDialog(final Context context) {
		dialog = SolmerixDialog.getInstance(context);
		dialog.withResource(R.layout.save_infrared_code_dialog)
				.withPosition(Gravity.CENTER)
				.withEffect(DialogEffect.SolmerixCenter).withDuration(ActionConstants.defaultTimeout);
		TextView reminder = (TextView) dialog.findViewById(R.id.reminder_detel);
		TextView saveCodeButton = (TextView) dialog
				.findViewById(R.id.save_code);
		TextView cancleButton = (TextView) dialog.findViewById(R.id.cancle_code);
		reminder.setText("此功能需开启WiFi增强!\n是否立即开启？");
		saveCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				ToolUtils.sendToDevice(
						ToolUtils.buildPacket(
								132,
								ByteUtils.intToBytes(
										1,
										4)), MainActivity.mDeviceBean, context);
			}
		});
		cancleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	public static void executeCommand(ControlState controlState,
			Context context) {
		// mode stays -1 when the content has neither an on nor an off word, and then nothing is
		// sent for any target. On words are tested first, so content with both counts as on.
		int mode = -1;
		String cmd = controlState.getContent();
		String device = controlState.getTarget();
		Logger.info("cmdContent" + controlState.getContent());
		Logger.info("cmdTarget" + controlState.getTarget());
		if (cmd.contains("打开") || cmd.contains("开启") || cmd.contains("启动")) {
			mode = 1;
		} else if (cmd.contains("关闭") || cmd.contains("关掉")) {
			mode = 0;
		}
		// Targets are tested in this order and only the first matching branch runs; a target
		// containing both 开关 and 夜灯 goes to setOutlet.
		if (device.contains("开关") || device.contains("插座")) {
			if (mode != -1) {
				RemoteManager.setOutlet(context,
						mode, controlState.getDeviceBean());
			}
		} else if (device.contains("夜灯")) {
			if (mode != -1) {
				RemoteManager.setNightLight(context,
						mode, controlState.getDeviceBean());
			}
		} else if (device.contains("指示灯")) {
			if (mode != -1) {
				RemoteManager.setLedStatus(context,
						mode, controlState.getDeviceBean());
			}
		} else if (device.contains("增强")) {
			if (mode != -1) {
				Logger.info("增强");
				RemoteManager.setWifiIncrease(context,
						mode, controlState.getDeviceBean());
			}
		} else if (device.contains("访客")) {
			if (mode != -1) {
				Logger.info("访客");
				// When the current device's mode is 0, the boost dialog is shown instead of
				// sending. Otherwise setGuestWifi gets 0 as its enable argument and the parsed
				// on/off value as its mode, with null SSID and key.
				if (MainActivity.mDeviceBean.getMode() == 0) {
					showWifiBoostDialog(context);
				} else {
					setGuestWifi(context,
							0, mode,
							null, null);
				}
			}
		}
	}

	/**
	 * Sends the same request as requestRemoteUpdate, but with aid 3 and the app's versionName. It
	 * posts what 43 with the body on status 200, and what 44 on any other status or on an error.
	 */
	private static void checkAppUpdateAsync(PackageInfo info, Handler mHandler) {
		String httpUrl = "";
		httpUrl = AppConfig.updateServer + "/client/update.ashx?action=checkupdate";
		httpUrl = httpUrl + "&aid=3" + "&uid=" + 9999 + "&version="
				+ info.versionName;
		HttpGet httpRequest = new HttpGet(httpUrl);
		try {
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			int rcode = httpResponse.getStatusLine().getStatusCode();
			if (rcode == 200) {
				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				mHandler.obtainMessage(43,
						strResult).sendToTarget();
			} else {
				mHandler.obtainMessage(44)
						.sendToTarget();
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			mHandler.obtainMessage(44)
					.sendToTarget();
		} catch (IOException e) {
			e.printStackTrace();
			mHandler.obtainMessage(44)
					.sendToTarget();
		}
	}

	/**
	 * Sends command 15 with no body to the given device.
	 */
	public static void sendCommand15(Context context, DeviceBean deviceBean) {
		ToolUtils.sendToDevice(ToolUtils.buildPacket(
				15, null),
				deviceBean, context);
	}

}
