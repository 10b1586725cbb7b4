package unnamed;

/**
 * One learned key code: a row of table_remote_code. The code text holds one char per byte
 * (ISO-8859-1).
 */
public class InfraredCode {
	private String devId;
	private int remoteId;
	private String flag;
	private String code;
	private String describe;
	private int status;

	public InfraredCode() {
	}

	public InfraredCode(String devId, int remoteId, String flag, String code, String describe, int status) {
		this.devId = devId;
		this.remoteId = remoteId;
		this.flag = flag;
		this.code = code;
		this.describe = describe;
		this.status = status;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDevId() {
		return devId;
	}

	public void setDevId(String devId) {
		this.devId = devId;
	}

	public int getRemoteId() {
		return remoteId;
	}

	public void setRemoteId(int remoteId) {
		this.remoteId = remoteId;
	}

	/** The key flag, e.g. "open" or "back-2". */
	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getDescribe() {
		return describe;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
