/*
 * Carries the state of one device capability row for control and settings pages: valid and invalid
 * icon resources, an enabled status, label text, a linkage condition, a start–end time window,
 * setpoints for brightness, temperature, humidity and power, a remote code with its length, and
 * delay settings. Every field is set through a constructor or a setter and read back unchanged,
 * with no range checks. toString dumps all of the fields for logging.
 */
package unnamed;

import java.io.Serializable;

/**
 * 设备能力信息
 */
public class CapacityBean implements Serializable{
	private static final long serialVersionUID = 1L;
	private int imgValid = 0; //可用状态图标
	private int imgUnvalid = 0; //不可用状态图标
	private boolean status = true; //控制或设置页面的状态（即可用状态或禁用状态）
	private String text = null; //控制或设置页面标签
	private String condition = null;//能力联动时，状态页面，显示控制的条件
	private int symbol = 0;//控制和设置页面标签对应的索引
	private int repeat = 0; //重复
	private boolean point = true;
	private int Time_SH = 0; //选择的开始时间的小时部分
	private int Time_SM = 0; //选择的开始时间的分钟部分
	private int Time_EH = 0;//选择的结束时间的小时部分
	private int Time_EM = 0; //选择的结束时间的分钟部分
	private int sign = 0;
	private int brightness = 0; //亮度的设置值
	private int temp = 0;  //温度设置值
	private int humidity = 0; //湿度设置值
	private int power = 0; //电量设置值
	/**
	 * Defaults to -1, unlike the other counters, which start at 0.
	 */
	private int index = -1; //索引
	private int repeatLink = 0;
	private String linkageName = null; 
	private String code = null;
	private int length = 0;
	private RemoteInfoBean remoteInfoBean = null;
	/**
	 * Defaults to true, so a freshly built bean reports isOpen() as true until setOpen(false) is
	 * called.
	 */
	private boolean isOpen = true;
	/**
	 * The three delay fields are exposed as setNeedDelay/getNeedDelay,
	 * setDelayStatus/getDelayStatus and setDelayTime/getDelayTime, and they hold whatever integers
	 * the caller stores.
	 */
	private int is_need_delay = 0;
	private int delay_status = 0;
	private int delay_time = 0;
	
	public CapacityBean(){
		
	}
	
	/**
	 * Builds a plain row from icons, status, label and symbol. Condition, code and remote info
	 * stay null, and length stays 0.
	 */
	public CapacityBean(int imgValid, int imgUnvalid, boolean status,
			String text, int symbol) {
		super();
		this.imgValid = imgValid;
		this.imgUnvalid = imgUnvalid;
		this.status = status;
		this.text = text;
		this.symbol = symbol;
	}
	
	/**
	 * Symbol comes last in the parameter list, after remote info, condition, length and code, so a
	 * positional call must follow this order rather than the field order.
	 */
	public CapacityBean(int imgValid, int imgUnvalid, boolean status,
			String text, RemoteInfoBean remoteInfoBean, String condition, int length, String code, int symbol) {
		super();
		this.code = code;
		this.condition = condition;
		this.length = length;
		this.imgValid = imgValid;
		this.imgUnvalid = imgUnvalid;
		this.status = status;
		this.text = text;
		this.symbol = symbol;
		this.remoteInfoBean = remoteInfoBean;
	}

	
	public int getSymbol() {
		return symbol;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setPoint(boolean point) {
		this.point = point;
	}

	/**
	 * Stores into remoteInfoBean, and getRemoteInfo returns that same reference.
	 */
	public void setRemoteInfo(RemoteInfoBean remoteInfoBean) {
		this.remoteInfoBean = remoteInfoBean;
	}

	public void setSymbol(int symbol) {
		this.symbol = symbol;
	}

	public int getPower() {
		return power;
	}

	public void setText(String text) {
		this.text = text;
	}
	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
	public void setPower(int power) {
		this.power = power;
	}

	public RemoteInfoBean getRemoteInfo() {
		return remoteInfoBean;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}
		

	public void setNeedDelay(int is_need_delay) {
		this.is_need_delay = is_need_delay;
	}

	public int getNeedDelay() {
		return is_need_delay;
	}


	public void setDelayStatus(int delay_status) {
		this.delay_status = delay_status;
	}

	public int getDelayStatus() {
		return delay_status;
	}


	public void setDelayTime(int delay_time) {
		this.delay_time = delay_time;
	}

	public int getDelayTime() {
		return delay_time;
	}
	public void setSign(int sign){
		this.sign = sign;
	}
	
	public int getSign(){
		return sign;
	}
	public void setBrightness(int brightness){
		this.brightness = brightness;
	}
	
	public int getBrightness(){
		return brightness;
	}
	
	public void setTemp(int temp){
		this.temp = temp;
	}
	
	public int getTemp(){
		return temp;
	}
	
	public void setHumidity(int humidity){
		this.humidity = humidity;
	}
	
	public int getHumidity(){
		return humidity;
	}
	
	/**
	 * The start and end hour and minute accessors map onto Time_SH, Time_SM, Time_EH and Time_EM.
	 * Any int is accepted, so setStartHour(25) stores 25.
	 */
	public void setStartHour(int startHour){
		this.Time_SH = startHour;
	}
	
	public int getStartHour(){
		return Time_SH;
	}
	
	public void setStartMinute(int startMinute){
		this.Time_SM = startMinute;
	}
	
	public int getStartMinute(){
		return Time_SM;
	}
	
	public void setEndHour(int endHour){
		this.Time_EH = endHour;
	}
	
	public int getEndHour(){
		return Time_EH;
	}
	
	public void setEndMinute(int minute){
		this.Time_EM = minute;
	}
	
	public int getEndMinute(){
		return Time_EM;
	}
	
	/**
	 * length is stored independently of code, and setCode does not update it, so callers must keep
	 * the two consistent themselves.
	 */
	public void setLength(int length){
		this.length = length;
	}
	
	public int getLength(){
		return this.length;
	}
	
	public void setImgValid(int imgValid) {
		this.imgValid = imgValid;
	}

	public String getCode() {
		return code;
	}

	public void setImgUnvalid(int imgUnvalid) {
		this.imgUnvalid = imgUnvalid;
	}

	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}

	/**
	 * point defaults to true and changes only through setPoint.
	 */
	public boolean isPoint() {
		return point;
	}

	public boolean isOpen() {
		return isOpen;
	}

	public int getImgValid() {
		return imgValid;
	}

	public int getImgUnvalid() {
		return imgUnvalid;
	}

	/**
	 * Returns the enabled or disabled state of the page entry, which is true by default.
	 */
	public boolean isStatus() {
		return status;
	}

	public String getText() {
		return text;
	}

	public String getCondition() {
		return condition;
	}

	public int getRepeat() {
		return repeat;
	}

	@Override
	public String toString() {
		return "CapacityBean [imgValid=" + imgValid + ", imgUnvalid="
				+ imgUnvalid + ", staus=" + status + ", text=" + text
				+ ", condition=" + condition + ", symbol=" + symbol
				+ ", reapet=" + repeat + ", point=" + point + ", Time_SH="
				+ Time_SH + ", Time_SM=" + Time_SM + ", Time_EH=" + Time_EH
				+ ", Time_EM=" + Time_EM + ", sign=" + sign + ", brightness="
				+ brightness + ", temp=" + temp + ", humidity=" + humidity
				+ ", power=" + power + ", index=" + index + ", repeatLink="
				+ repeatLink + ", linkage_name=" + linkageName + ", code="
				+ code + ", lenght=" + length + ", remoteInfoBean="
				+ remoteInfoBean + ", isOpen=" + isOpen + ", is_need_delay="
				+ is_need_delay + ", delay_status="
				+ delay_status + ", delay_time="
				+ delay_time + "]";
	}
	
}
