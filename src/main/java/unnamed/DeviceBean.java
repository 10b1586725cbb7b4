/*
 * Holds the client-side view of one device: identity and password, UDP and other IP addresses, the
 * sockets used to reach it, firmware versions, Wi-Fi credentials, outlet, night-light and sensor
 * readings, timers and linkage tasks. It is a mutable holder with no logic beyond storing and
 * returning values. The list and array getters hand back the stored references, so changes made
 * through them are visible to every holder of the same bean.
 */
package unnamed;

import java.io.Serializable;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;

public class DeviceBean implements Serializable{
	private static final long serialVersionUID = 1L;
	private String devModel = null; //设备型号
	private String devName = null; //设备名称
	private String devPwd = null; //设备密码
	private String udpIp = null; //设备的 udp IP
	private String ip1 = null; 
	private String ip2 = null;
	private int type = 0; 
	/**
	 * Two separate sockets are kept: socket, which is set by the five-argument constructor or
	 * setSocket, and serverSocket, which is set only by setServerSocket. Neither socket is opened
	 * or closed here.
	 */
	private Socket socket = null;
	private Socket serverSocket = null;
	private String devId = null; //设备ID
	/**
	 * devStatus, devValidate, newConfig, outletSwitch and nightSwitch start at -1, so a bean that
	 * never received these values reports -1 rather than 0.
	 */
	private int devStatus = -1;
	private int devValidate = -1;
	private int softVersion; 
	private int kernelVersion;
	private String wlanIp;
	private String wifiSsid; //接入AP的名字
	private String wifiKey; //接入AP的密码
	private int pirPush = 0;
	private int videoPort; 
	private String pirTime;
	private int newConfig = -1;
	private int[] plugin;
	/**
	 * Stays null until setTimers is called, so getTimers returns null on a new bean.
	 */
	private ArrayList<TimerBean> timers = null; //计时定时器
	private int outletSwitch = -1; //主开关状态
	private int brightness = 0; //亮度
	
	private int nightSwitch = -1;  //夜灯开启状态
 	/**
 	 * mode defaults to 1, which makes it the only int field here with a positive default.
 	 */
 	private int mode = 1;  //夜灯模式
 	private int power = 0;
 	private int[] brightnessRecord;
 	private int[] pirRecord;
 	
 	private boolean nightIntelligence = false;
 	private boolean nightAuto = false;
 	private String lastGust = null;
 	/**
 	 * Stored exactly as given to setHeartTime; no clock is read here.
 	 */
 	private long heartTime = 0;
 	private int signalLevel;
 	private int deviceClass;
 	private int temp = 0;
 	private int hunid = 0;
 	private byte[] delayByte;
 	private int timeOut;
 	private float monthPower;
 	private boolean validateDialog = false;
 	/**
 	 * Created eagerly and has no setter, so getLinTasks never returns null and callers add or
 	 * remove tasks directly on this list.
 	 */
 	private ArrayList<LinkageTask> linTasks = new ArrayList<LinkageTask>(); 
 	
 	
	public DeviceBean(){
		
	}
	
	/**
	 * Sets only name, password, socket, id and status. Every other field keeps its declared
	 * default, for example timers stays null and mode stays 1.
	 */
	public DeviceBean(String devName, String pwd, Socket s, String devId, int devStat){
		this.devName = devName;
		this.devPwd = pwd;
		this.socket = s;
		this.devId = devId;
		this.devStatus = devStat;
	}
	
	public int getKernelVersion() {
		return kernelVersion;
	}
	public int getSoftVersion() {
		return softVersion;
	}

	public String getWlanIp() {
		return wlanIp;
	}
	
	public ArrayList<TimerBean> getTimers(){
		return timers;
	}
	
	public int getDevStatus(){
		return devStatus;
	}
	
	public String getDevName(){
		return devName;
	}
	
	public Socket getSocket(){
		return socket;
	}
	
	public String getDevPwd(){
		return devPwd;
	}
	
	public String getUdpIp(){
		return udpIp;
	}
	
	public String getIp1(){
		return ip1;
	}
	
	public String getIp2(){
		return ip2;
	}
	
	public int getType(){
		return type;
	}
	
	public String getDevId(){
		return devId;
	}
	
	public int getMode() {
		return mode;
	}

	public void setTimers(ArrayList<TimerBean> timers){
		// Keeps the caller's list itself, not a copy.
		this.timers = timers;
	}

	public void setServerSocket(Socket socket) {
		this.serverSocket = socket;
	}
	
	public void setWifiKey(String key){
		this.wifiKey = key;
	}
	
	public void setValidateDialog(boolean validateDialog) {
		this.validateDialog = validateDialog;
	}
	
	/**
	 * Stores the array reference, so later edits to the caller's array show up through
	 * getDelayByte.
	 */
	public void setDelayByte(byte[] delayByte){
		this.delayByte = delayByte;
	}
	
	public void setMonthPower(float monthPower) {
		this.monthPower = monthPower;
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setPirRecord(int[] pirRecord) {
		this.pirRecord = pirRecord;
	}
	
	public void setHeartTime(long time){
		this.heartTime = time;
	}
	
	public String getWifiKey(){
		return wifiKey;
	}
	
	public void setSocket(Socket s){
		this.socket = s;
	}
	
	public void setLastGust(String lg){
		this.lastGust = lg;
	}
	
	public void setNightIntelligence(boolean b){
		this.nightIntelligence = b;
	}
	
	public void setTimeOut(int out){
		this.timeOut = out;
	}
	
	/**
	 * As with delayByte, the array is stored by reference and returned as is by getPlugin.
	 */
	public void setPlugin(int[] plugin){
		this.plugin = plugin;
	}
	
	
	public int getDeviceClass() {
		return deviceClass;
	}
	
	public void setWifiSsid(String ssid){
		this.wifiSsid = ssid;
	}
	
	public void setNightAuto(boolean b){
		this.nightAuto = b;
	}
	
	/**
	 * Writes deviceClass despite the parameter name; setSignalLevel is the separate setter for
	 * signalLevel.
	 */
	public void setDeviceClass(int signal) {
		this.deviceClass = signal;
	}
	
	public int getSignalLevel() {
		return signalLevel;
	}
	
	public void setPirTime(String pirTime) {
		this.pirTime = pirTime;
	}
	
	public void setSignalLevel(int signal) {
		this.signalLevel = signal;
	}
	
	public int getNewConfig() {
		return newConfig;
	}

	public void setWlanIp(String wlanIp) {
		this.wlanIp = wlanIp;
	}
	
	public void setNewConfig(int newConfig) {
		this.newConfig = newConfig;
	}
	
	public ArrayList<LinkageTask> getLinTasks() {
		return linTasks;
	}
	
	public void setDevName(String name){
		this.devName = name;
	}
	public void setTemp(int temp) {
		this.temp = temp;
	}

	public void setDevPwd(String pwd){
		this.devPwd = pwd;
	}
	public void setHunid(int hunid) {
		this.hunid = hunid;
	}
	
	public boolean isValidateDialog() {
		// validateDialog is a plain flag that is false by default and changes only through
		// setValidateDialog.
		return validateDialog;
	}
	
	/**
	 * monthPower is the only float field here; it starts at 0.0 and is returned as stored.
	 */
	public float getMonthPower() {
		return monthPower;
	}
	

	public void setUdpIp(String ip){
		this.udpIp = ip;
	}

	public void setPirPush(int pirPush) {
		this.pirPush = pirPush;
	}
	public void setIp1(String ip){
		this.ip1 = ip;
	}
	
	public void setVideoPort(int videoPort) {
		this.videoPort = videoPort;
	}
	
	public byte[] getDelayByte(){
		return delayByte;
	}
	
	public int getTemp() {
		return temp;
	}
	public void setIp2(String ip){
		this.ip2 = ip;
	}
	
	/**
	 * Accepts any int; devValidate changes only here and reports -1 until then.
	 */
	public void setDevValidate(int v){
		this.devValidate = v;
	}
	public int getHunid() {
		return hunid;
	}
	public void setDevId(String devId){
		this.devId = devId;
	}
	
	public void setOutletSwitch(int switchType) {
		this.outletSwitch = switchType;
	}
	
	public Socket getServerSocket() {
		return serverSocket;
	}
	
	public void setPower(int power) {
		this.power = power;
	}
	
	public long getHeartTime(){
		return heartTime;
	}
	
	public void setBrightness(int brightness){
		this.brightness = brightness;
	}
	public int getPirPush() {
		return pirPush;
	}
	
	public void setNightSwitch(int state) {
		this.nightSwitch = state;
	}
	
	public int getVideoPort() {
		return videoPort;
	}
	public void setKernelVersion(int kernel){
		this.kernelVersion = kernel;
	}
	
	public String getLastGust(){
		return lastGust;
	}
	
	public void setSoftVersion(int soft){
		this.softVersion = soft;
	}

	public int getDevValidate(){
		return devValidate;
	}
	
	public void setDevStatus(int status){
		this.devStatus = status;
	}
	
	public String getWifiSsid(){
		return wifiSsid;
	}
	
	public void setType(int type){
		this.type = type;
	}
	
	public int getOutletSwitch() {
		return outletSwitch;
	}
	
	public int getPower() {
		return power;
	}
	
	public int getBrightness(){
		return brightness;
	}
	
	public String getPirTime() {
		return pirTime;
	}
	
	public int getNightSwitch() {
		return nightSwitch;
	}
	
	public boolean isNightIntelligence() {
		return nightIntelligence;
	}
	
	public boolean isNightAuto() {
		return nightAuto;
	}
	public int[] getPlugin() {
		return plugin;
	}
	
	
	
	
	/**
	 * Arrays are printed with Arrays.toString, which prints "null" for an unset array. The timer
	 * and linkage lists are printed through their own toString.
	 */
	@Override
	public String toString() {
		return "DeviceBean [devModel=" + devModel + ", devName=" + devName
				+ ", devPwd=" + devPwd + ", udpIp=" + udpIp + ", ip1=" + ip1
				+ ", ip2=" + ip2 + ", type=" + type + ", socket=" + socket
				+ ", serverSocket=" + serverSocket + ", devID=" + devId
				+ ", devStatus=" + devStatus + ", devValidate=" + devValidate
				+ ", softVersion=" + softVersion + ", kernelVersion="
				+ kernelVersion + ", wlanIp=" + wlanIp + ", wifissid="
				+ wifiSsid + ", pirPush=" + pirPush + ", videoPort="
				+ videoPort + ", pirTime=" + pirTime + ", newConfig="
				+ newConfig + ", plugin=" + Arrays.toString(plugin)
				+ ", mTimerBeans=" + timers + ", outletSwitch=" + outletSwitch
				+ ", brightness=" + brightness + ", nightSwitch=" + nightSwitch
				+ ", power=" + power + ", brightnessRecord="
				+ Arrays.toString(brightnessRecord) + ", pirRecord="
				+ Arrays.toString(pirRecord) + ", nightIntelligence="
				+ nightIntelligence + ", nightAuto=" + nightAuto
				+ ", lastGust=" + lastGust + ", heartTime=" + heartTime
				+ ", temp=" + temp + ", hunid=" + hunid + ", delayByte="
				+ Arrays.toString(delayByte) + ", monthPower=" + monthPower
				+ ", validateDialog=" + validateDialog + ", linTasks="
				+ linTasks + "]";
	}

}
