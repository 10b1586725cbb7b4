package unnamed;

import java.net.Socket;

/**
 * Connection events of the main screen or the push service: relay server, LAN connect, network
 * changes, heartbeat and the frames that the main model keeps.
 */
public interface DevEventListener {
	void setServerConnect(boolean isSucess, Socket socket, int loginServer);

	void devMainOffline(String devId);

	void wifiChange(SwitchState wifiState);

	void mobileChange(SwitchState mobileState);

	void MsgMainDevData(DataChunk chunk, String devId);

	void MsgMainServer(ServerMessage serverMessage);

	void setHeartTime(String devId);

	void devConnectLAN(DeviceBean deviceBean);
}
