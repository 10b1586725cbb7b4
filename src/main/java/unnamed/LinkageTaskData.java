package unnamed;

import android.content.Context;

import com.solmerix.controller.ui.MainActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 联动任务：填写条件、生成动作、打包并发送到当前设备（命令56，回复57经消息25返回结果）。
 * 任务包1818字节，与ToolUtils.parseLinkageTask互逆：[0]编号 [1]重复 [2..33]名称 [34..52]条件 [53..]5个动作×353字节。
 */
public class LinkageTaskData {
	private static LinkageTaskData instance;
	private Context context;

	public static synchronized LinkageTaskData getInstance(Context context) {
		if (instance == null) {
			instance = new LinkageTaskData();
		}
		instance.context = context.getApplicationContext();
		return instance;
	}

	/** 定时条件：kind 0无 1时间段 2时间点 */
	public void setTimeCondition(LinkCondition c, int kind, int startHour, int startMinute, int endHour, int endMinute) {
		c.setKind(kind);
		c.setOp(startHour);
		c.setThreshold(startMinute);
		c.setMinValue(endHour);
		c.setMaxValue(endMinute);
	}

	/** 亮度条件：op 1大于 2小于 */
	public void setLightCondition(LinkCondition c, int op, int level) {
		c.setMinute(op);
		c.setWeekday(level);
	}

	public void setTemperatureCondition(LinkCondition c, int op, int temp) {
		c.setSecond(op);
		c.setDuration(temp);
	}

	/** 人体感应条件 */
	public void setMotionCondition(LinkCondition c, int pir) {
		c.setLevel(pir);
	}

	public void setHumidityCondition(LinkCondition c, int op, int humidity) {
		c.setMode(op);
		c.setChannel(humidity);
	}

	public void setPowerCondition(LinkCondition c, int op, int power) {
		c.setValue(op);
		c.setExtra(power);
	}

	public LinkActionBean createAction(ActionConstants.ActionType type, String code, int length, int actionStatus,
			int needDelay, int delayStatus, int delayTime) {
		LinkActionBean action = new LinkActionBean();
		action.setType(type);
		if (type == ActionConstants.ActionType.ACTION_TYPE_OUTLET) {
			action.setOutlet(new OutletBean(actionStatus, needDelay, delayStatus, delayTime));
		} else if (type == ActionConstants.ActionType.ACTION_TYPE_NIGHT_LIGHT) {
			action.setNightLight(new NightLightAction(actionStatus, needDelay, delayStatus, delayTime));
		} else if (type == ActionConstants.ActionType.ACTION_TYPE_INFRARED || type == ActionConstants.ActionType.ACTION_TYPE_RF) {
			action.setRemoteCodeSend(new InfraredAction(length, code));
		} else if (type == ActionConstants.ActionType.ACTION_TYPE_SNAPSHOT) {
			action.setSnapShot(delayTime);
		}
		return action;
	}

	/** 保存联动任务到设备的index位置 */
	public void sendLinkageTask(LinkageTask task, int index) {
		Logger.debug("===sendLinkageTask===index===" + index);
		ToolUtils.sendToDevice(ToolUtils.buildPacket(56, buildLinkageTask(task, index)), MainActivity.mDeviceBean, context);
	}

	/** 打包联动任务，总是5个动作，不足或为空的位置为无动作 */
	public static byte[] buildLinkageTask(LinkageTask task, int index) {
		byte[] out = new byte[1818];
		out[0] = (byte) index;
		out[1] = (byte) task.getRepeat();
		if (task.getLinkageName() != null) {
			byte[] name = task.getLinkageName().getBytes(java.nio.charset.Charset.forName("UTF-8"));
			System.arraycopy(name, 0, out, 2, Math.min(name.length, 32));
		}
		LinkCondition c = task.getLinkCondition();
		if (c != null) {
			int[] cond = { c.getKind(), c.getHour(), c.getOp(), c.getThreshold(), c.getMinValue(), c.getMaxValue(), 0,
					c.getMinute(), c.getWeekday(), c.getSecond(), c.getDuration(), c.getMode(), c.getChannel(),
					c.getLevel(), c.getValue() };
			for (int i = 0; i < cond.length; i++) {
				out[34 + i] = (byte) cond[i];
			}
			System.arraycopy(ByteUtils.intToBytes(c.getExtra(), 4), 0, out, 49, 4);
		}
		ArrayList<LinkActionBean> actions = task.getLinkActions();
		for (int i = 0; actions != null && i < 5 && i < actions.size(); i++) {
			LinkActionBean a = actions.get(i);
			if (a == null || a.getType() == null) {
				continue;
			}
			int at = 53 + i * 353;
			out[at] = (byte) a.getType().ordinal();
			switch (a.getType()) {
			case ACTION_TYPE_OUTLET:
				putSwitch(out, at, a.getOutlet().getOpenState(), a.getOutlet().getEnabled(), a.getOutlet().getDelayStatus(), a.getOutlet().getDelaySeconds());
				break;
			case ACTION_TYPE_NIGHT_LIGHT:
				putSwitch(out, at, a.getNightLight().getOpenState(), a.getNightLight().getEnabled(), a.getNightLight().getDelayStatus(), a.getNightLight().getDelaySeconds());
				break;
			case ACTION_TYPE_INFRARED:
			case ACTION_TYPE_RF:
				if (a.getRemoteCodeSend().getCode() != null) {
					try {
						byte[] code = a.getRemoteCodeSend().getCode().getBytes("ISO-8859-1");
						int len = Math.min(code.length, 350);
						System.arraycopy(ByteUtils.intToBytes(len, 2), 0, out, at + 1, 2);
						System.arraycopy(code, 0, out, at + 3, len);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				break;
			case ACTION_TYPE_SNAPSHOT:
				System.arraycopy(ByteUtils.intToBytes(a.getSnapShot(), 4), 0, out, at + 1, 4);
				break;
			default:
				break;
			}
		}
		return out;
	}

	private static void putSwitch(byte[] out, int at, int actionStatus, int needDelay, int delayStatus, int delayTime) {
		out[at + 1] = (byte) actionStatus;
		out[at + 2] = (byte) needDelay;
		out[at + 3] = (byte) delayStatus;
		System.arraycopy(ByteUtils.intToBytes(delayTime, 4), 0, out, at + 4, 4);
	}
}
