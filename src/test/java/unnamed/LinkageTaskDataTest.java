package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class LinkageTaskDataTest {
	private final LinkageTaskData data = new LinkageTaskData();

	@Test
	public void theTaskPacketIsTheInverseOfTheParser() {
		LinkCondition c = new LinkCondition();
		c.setHour(0xFF);
		data.setTimeCondition(c, 1, 8, 30, 18, 45);
		data.setLightCondition(c, 2, 3);
		data.setTemperatureCondition(c, 1, 28);
		data.setHumidityCondition(c, 2, 40);
		data.setMotionCondition(c, 1);
		data.setPowerCondition(c, 1, 2400);
		ArrayList<LinkActionBean> actions = new ArrayList<LinkActionBean>(Arrays.asList(
				data.createAction(ActionConstants.ActionType.ACTION_TYPE_OUTLET, null, 0, 1, 1, 0, 3725),
				data.createAction(ActionConstants.ActionType.ACTION_TYPE_INFRARED, "\u00ff\u0001ab", 4, 0, 0, 0, 0),
				data.createAction(ActionConstants.ActionType.ACTION_TYPE_NIGHT_LIGHT, null, 0, 0, 0, 0, 0),
				data.createAction(ActionConstants.ActionType.ACTION_TYPE_RF, "rf-code", 7, 1, 0, 0, 0),
				data.createAction(ActionConstants.ActionType.ACTION_TYPE_SNAPSHOT, null, 0, 1, 0, 0, 0)));
		LinkageTask task = new LinkageTask(0, 2, c, "回家开灯", actions);

		byte[] packet = LinkageTaskData.buildLinkageTask(task, 7);
		assertEquals(1818, packet.length);
		LinkageTask back = ToolUtils.parseLinkageTask(packet);

		assertEquals(7, back.getIndex());
		assertEquals(2, back.getRepeat());
		assertEquals("回家开灯", back.getLinkageName());
		LinkCondition b = back.getLinkCondition();
		assertEquals(Arrays.asList(1, 0xFF, 8, 30, 18, 45, 2, 3, 1, 28, 2, 40, 1, 1, 2400),
				Arrays.asList(b.getKind(), b.getHour(), b.getOp(), b.getThreshold(), b.getMinValue(), b.getMaxValue(),
						b.getMinute(), b.getWeekday(), b.getSecond(), b.getDuration(), b.getMode(), b.getChannel(),
						b.getLevel(), b.getValue(), b.getExtra()));
		ArrayList<LinkActionBean> a = back.getLinkActions();
		OutletBean outlet = a.get(0).getOutlet();
		assertEquals(Arrays.asList(1, 1, 0, 3725), Arrays.asList(outlet.getOpenState(), outlet.getEnabled(),
				outlet.getDelayStatus(), outlet.getDelaySeconds()));
		assertEquals(ActionConstants.ActionType.ACTION_TYPE_INFRARED, a.get(1).getType());
		assertEquals("\u00ff\u0001ab", a.get(1).getRemoteCodeSend().getCode());
		assertEquals(4, a.get(1).getRemoteCodeSend().getRemoteIndex());
		assertEquals(0, a.get(2).getNightLight().getOpenState());
		assertEquals(ActionConstants.ActionType.ACTION_TYPE_NIGHT_LIGHT, a.get(2).getType());
		assertEquals("rf-code", a.get(3).getRemoteCodeSend().getCode());
		assertEquals(ActionConstants.ActionType.ACTION_TYPE_RF, a.get(3).getType());
		assertEquals(ActionConstants.ActionType.ACTION_TYPE_SNAPSHOT, a.get(4).getType());
	}
}
