package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Remotes and their codes stored and read back through RemoteDao. */
@RunWith(RobolectricTestRunner.class)
public class RemoteDaoTest {
	private static final String DEV = "SOLMERIX-0001";

	@Test
	public void remotesAndCodesStoredAndDeleted() {
		RemoteDao.instance = null;
		RemoteDao dao = RemoteDao.getInstance(RuntimeEnvironment.getApplication());
		dao.insertRemoteInfo(new RemoteInfoBean(DEV, -1, "小米盒子", 1, 0, 3, 0));
		dao.insertRemoteInfo(new RemoteInfoBean(DEV, 2, "电视", 1, 0, 0, 0));
		dao.insertRemoteInfo(new RemoteInfoBean(DEV, 12, "空调", 1, 0, 1, 2));
		// The learned remotes (ids from 1 on) without the fixed slot -1.
		ArrayList<RemoteInfoBean> learned = dao.queryRemoteInfosFrom(DEV, 1);
		assertEquals(2, learned.size());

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
