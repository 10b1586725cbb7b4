package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Devices, remotes and their codes stored and read back through RemoteDao. */
@RunWith(RobolectricTestRunner.class)
public class RemoteDaoTest {
	private static final String DEV = "SOLMERIX-0001";
	private RemoteDao dao;

	@Before
	public void open() {
		RemoteDao.instance = null;
		dao = RemoteDao.getInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void deviceStoredAndRenamed() {
		DeviceBean device = new DeviceBean();
		device.setDevId(DEV);
		device.setDevName("客厅插座");
		device.setDevPwd("12345678");
		device.setNightAuto(true);
		dao.insertDevice(device);
		device.setDevName("卧室插座");
		assertEquals(1, dao.updateDevice(device));
		ArrayList<DeviceBean> devices = dao.queryDevices();
		assertEquals(1, devices.size());
		assertEquals("卧室插座", devices.get(0).getDevName());
		assertEquals("12345678", devices.get(0).getDevPwd());
		assertTrue(devices.get(0).isNightAuto());
	}

	@Test
	public void remotesAndCodesStoredAndDeleted() {
		dao.insertRemoteInfo(new RemoteInfoBean(DEV, -1, "小米盒子", 1, 0, 3, 0));
		dao.insertRemoteInfo(new RemoteInfoBean(DEV, 2, "电视", 1, 0, 0, 0));
		dao.insertRemoteInfo(new RemoteInfoBean(DEV, 12, "空调", 1, 0, 1, 2));
		// The learned remotes (ids from 1 on) without the fixed slot -1.
		ArrayList<RemoteInfoBean> learned = dao.queryRemoteInfosFrom(DEV, 1);
		assertEquals(2, learned.size());
		assertEquals("空调", dao.queryRemoteInfo(DEV, 12).getRemoteName());
		assertEquals(1, dao.queryRemoteInfo(DEV, 12).getLayoutType());

		StringBuilder raw = new StringBuilder();
		for (int i = 0; i < 256; i++) {
			raw.append((char) i); // one char per byte, as the learned codes are kept
		}
		assertEquals(1, dao.insertCode(new InfraredCode(DEV, 2, "power", raw.toString(), "", 1)));
		assertEquals(raw.toString(), dao.queryCode(DEV, 2, "power").getCode());

		dao.deleteAllRemotes(DEV);
		assertEquals(0, dao.queryRemoteInfos(DEV).size());
		assertEquals(0, dao.queryCodes(DEV, 2).size());
	}
}
