/*
 * Describes one action of a linkage: an action type plus prebuilt outlet, night-light and infrared
 * payload objects, and a snapshot index.
 */
package unnamed;

import java.io.Serializable;

public class LinkActionBean implements Serializable{
	private static final long serialVersionUID = 1L;
	private int snapShot;
	/**
	 * type is null until setType is called, so callers must check it for null before switching on
	 * it.
	 */
	private ActionConstants.ActionType type = null;
	/**
	 * The three payload fields are created eagerly, so their getters return non-null objects
	 * unless a setter was given null.
	 */
	private OutletBean outlet = new OutletBean();
	private NightLightAction nightLight = new NightLightAction();
	private InfraredAction remoteCodeSend = new InfraredAction();

	public int getSnapShot(){
		return snapShot;
	}

	/**
	 * The parameter is named index, but its value is stored in snapShot.
	 */
	public void setSnapShot(int index){
		this.snapShot = index;
	}

	public void setNightLight(NightLightAction mNightLight) {
		this.nightLight = mNightLight;
	}
	
	public void setOutlet(OutletBean mOutLet) {
		this.outlet = mOutLet;
	}
	
	public void setRemoteCodeSend(InfraredAction remoteCodeSendBean) {
		this.remoteCodeSend = remoteCodeSendBean;
	}
	
	public void setType(ActionConstants.ActionType type){
		this.type = type;
	}
	
	public ActionConstants.ActionType getType() {
		return type;
	}
	
	public OutletBean getOutlet() {
		return outlet;
	}
	
	
	public NightLightAction getNightLight() {
		return nightLight;
	}
	
	public InfraredAction getRemoteCodeSend() {
		return remoteCodeSend;
	}
	
	@Override
	public String toString() {
		return "LinkActionBean [type=" + type + ", mOutLet=" + outlet
				+ ", mNightLight=" + nightLight + ", remoteCodeSendBean="
				+ remoteCodeSend + ", snapShot=" + snapShot + "]";
	}
	
}
