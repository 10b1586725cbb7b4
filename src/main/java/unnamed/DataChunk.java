/*
 * Pairs an integer type and a declared size with a byte array. size is stored separately, and
 * setData does not change it.
 */
package unnamed;

import java.io.Serializable;

public class DataChunk  implements Serializable {
	private static final long serialVersionUID = 1L;
	private int type = 0;
	private int size = 0;
	private byte[] data = null;
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	
	public byte[] getData() {
		return data;
	}
}
