package unnamed;

/**
 * The night-light part of a linkage action: the same fields as the outlet part (OutletBean).
 */
public class NightLightAction extends OutletBean {
	private static final long serialVersionUID = 1L;

	public NightLightAction() {
	}

	public NightLightAction(int openState, int enabled, int delayStatus, int delaySeconds) {
		super(openState, enabled, delayStatus, delaySeconds);
	}
}
