package unnamed;

/**
 * One frame from the relay server, as parsed by ToolUtils.parseServerData:
 * [0xBB][cmd][len uint16][payload][0xEE].
 */
public class ServerMessage {
	private int head;
	private int end;
	private int cmd;
	private int length;
	private int result;
	private String devId;
	private int dataLength;
	private byte[] content;

	public void setHead(int head) {
		this.head = head;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public int getCmd() {
		return cmd;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getDevId() {
		return devId;
	}

	public void setDevId(String devId) {
		this.devId = devId;
	}

	public void setDataLength(int dataLength) {
		this.dataLength = dataLength;
	}

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}
}
