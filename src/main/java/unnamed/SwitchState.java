/*
 * Holds an enabled flag, false by default, and an int level that starts at -1 until setLevel is
 * called.
 */
package unnamed;

import java.io.Serializable;

public class SwitchState implements Serializable{
	private static final long serialVersionUID = 1L;
	private boolean enabled = false;
	private int level = -1;
	private String tag = null;
	

	public int getLevel() {
		return level;
	}

	public void setLevel(int mLevel) {
		this.level = mLevel;
	}

	public void setEnabled(boolean mEnabled) {
		this.enabled = mEnabled;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
