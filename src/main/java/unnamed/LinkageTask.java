/*
 * Groups one linkage rule: an index, a repeat setting, a name, a single trigger condition and an
 * ordered list of action beans.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public class LinkageTask implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * index has no setter, so it is fixed at 0 by the default constructor or at the value given to
	 * the full constructor.
	 */
	private int index = 0;
	private int repeat = 0;
	private String linkageName = null;
	/**
	 * Stays null until set, so getLinkCondition on a default-built task returns null.
	 */
	private LinkCondition linkCondition = null;
	/**
	 * Starts as an empty list, but the full constructor and setLinkActions replace it with the
	 * caller's list, which may be null.
	 */
	private ArrayList<LinkActionBean> linkActions = new ArrayList<LinkActionBean>();
	
	public LinkageTask(){
		
	}
	
	public LinkageTask(int index, int repeat, LinkCondition linkCondition,
			String linkageName,
			ArrayList<LinkActionBean> linkActions) {
		super();
		this.index = index;
		this.repeat = repeat;
		this.linkCondition = linkCondition;
		this.linkageName = linkageName;
		this.linkActions = linkActions;
	}
	
	public int getIndex() {
		return index;
	}
	
	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}
	
	public void setLinkCondition(LinkCondition linkCondition) {
		this.linkCondition = linkCondition;
	}

	public void setLinkageName(String linkage_name) {
		this.linkageName = linkage_name;
	}
	
	public void setLinkActions(ArrayList<LinkActionBean> linkActions) {
		this.linkActions = linkActions;
	}

	public String getLinkageName() {
		return linkageName;
	}
	
	
	public int getRepeat() {
		return repeat;
	}

	public LinkCondition getLinkCondition() {
		return linkCondition;
	}

	public ArrayList<LinkActionBean> getLinkActions() {
		return linkActions;
	}

	@Override
	public String toString() {
		return "LinkageTaskBean [index=" + index + ", repeat=" + repeat
				+ ", linkage_name=" + linkageName + ", mLinkCondition="
				+ linkCondition + ", mLinkActionBeans=" + linkActions + "]";
	}
}
