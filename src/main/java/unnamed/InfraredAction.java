package unnamed;

import java.io.Serializable;

/**
 * The remote-code part of a linkage action: the code and its length (remoteIndex).
 */
public class InfraredAction implements Serializable {
	private static final long serialVersionUID = 1L;
	private int remoteIndex;
	private String code;

	public InfraredAction() {
	}

	public InfraredAction(int remoteIndex, String code) {
		this.remoteIndex = remoteIndex;
		this.code = code;
	}

	public int getRemoteIndex() {
		return remoteIndex;
	}

	public String getCode() {
		return code;
	}
}
