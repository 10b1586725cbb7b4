package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.solmerix.controller.ui.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules RemoteManager.matchCommands applies to a recognised phrase. */
@RunWith(RobolectricTestRunner.class)
public class RemoteManagerSpeechTest {
	private Context context;
	private DeviceBean living, bedroom;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		RemoteDao.instance = null;
		living = device("SOLMERIX-0001", "客厅插座", 0);
		bedroom = device("SOLMERIX-0002", "卧室插座", 0);
	}

	private static DeviceBean device(String id, String name, int status) {
		DeviceBean bean = new DeviceBean(name, "12345678", null, id, status);
		bean.setDevValidate(1);
		return bean;
	}

	private static ArrayList<DeviceBean> list(DeviceBean... beans) {
		ArrayList<DeviceBean> list = new ArrayList<DeviceBean>(Arrays.asList(beans));
		list.add(new DeviceBean()); // the trailing "添加设备" tile
		return list;
	}

	/** The matches as "type:text", in the order found. */
	private ArrayList<String> match(ArrayList<DeviceBean> devices, String phrase) {
		ArrayList<String> found = new ArrayList<String>();
		for (CommandMatch m : RemoteManager.matchCommands(context, devices, phrase)) {
			found.add(m.getType() + ":" + m.getText());
		}
		return found;
	}

	@Test
	public void deviceIsTheNamedOneOrTheOnlyOneOnline() {
		assertEquals(Arrays.asList("1:关闭", "0:卧室插座", "2:插座"), match(list(living, bedroom), "关闭卧室插座"));
		bedroom.setDevStatus(-1);
		assertEquals(Arrays.asList("1:打开", "0:客厅插座", "2:夜灯"), match(list(living, bedroom), "打开夜灯"));
		bedroom.setDevStatus(0);
		assertEquals(Arrays.asList("1:打开"), match(list(living, bedroom), "打开"));
	}

	@Test
	public void remoteKeyIsMatchedByItsNameAndGivesTheKeyFlag() {
		RemoteDao dao = RemoteDao.getInstance(context);
		dao.insertRemoteInfo(new RemoteInfoBean(living.getDevId(), 1, "电视", 0, 0, 0, 0));
		dao.insertCode(new InfraredCode(living.getDevId(), 1, "on/off", "\u0002\u00a5ir", "", 1));
		AppConfig.getInstance(context).putKeyName("on/off", "开/关");
		MainActivity.mDeviceBean = living;
		// a key name with a slash matches on any of its parts
		assertEquals(Arrays.asList("0:客厅插座", "3:电视", "4:on/off"), match(list(living), "电视关"));
	}

	@Test
	public void airConditionerPhraseGivesModeSpeedAndTemperature() {
		RemoteDao.getInstance(context).insertRemoteInfo(new RemoteInfoBean(living.getDevId(), -3, "空调", 0, 0, 2, 0));
		MainActivity.mDeviceBean = living;
		assertEquals(Arrays.asList("0:客厅插座", "3:空调", "4:ref-speed_three-26"), match(list(living), "空调制冷高风26度"));
		assertEquals("4:auto-speed_four-18", match(list(living), "空调18度").get(2));
		assertEquals("4:open", match(list(living), "空调打开").get(3));
		// out of 17..30 degrees no key is found
		assertFalse(match(list(living), "空调制热35度").toString().contains("4:"));
	}

	@Test
	public void decimalTemperatureIsSkippedInsteadOfThrowing() {
		RemoteDao.getInstance(context).insertRemoteInfo(new RemoteInfoBean(living.getDevId(), -3, "空调", 0, 0, 2, 0));
		MainActivity.mDeviceBean = living;
		assertEquals(Arrays.asList("0:客厅插座", "3:空调"), match(list(living), "空调制冷26.5度"));
	}
}
