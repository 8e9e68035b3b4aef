/*
 * Holds the cached state of one controllable device (temperatures, power, sleep, mode, fan speed,
 * timers, online and error flags) and fills it from SDK data points keyed by the string constants
 * "1" to "9". A full refresh needs both setDeviceAttributeInfo and setDeviceStatus, in either
 * order, because RECEIVEStatus does nothing until both are non-null. Partial refreshes come
 * through updateDevicetatus (a list of data point statuses) or updateDeviceStatusValue (one key
 * and a raw string). The attribute info decides which keys are read from a status list and the
 * limits checkValue applies.
 */
package com.sw.sh.device;

import android.content.Context;
import android.os.Handler;

import com.ralvitra.sdk.domain.Device;
import com.ralvitra.sdk.domain.DeviceAttributeInfo;
import com.ralvitra.sdk.domain.DeviceDvid;
import com.ralvitra.sdk.domain.DeviceStatus;
import com.ralvitra.sdk.domain.DvidStatus;
import com.sw.sh.util.sdk.MessageCenter;
import com.sw.sh.util.tool.SettingManager;

import java.util.List;

public class DeviceHeart {
	 /**
	  * Keys are data point ids written as decimal strings; GetDeviceDvid parses them with
	  * Integer.valueOf, so any new key must be numeric or it is never found.
	  */
	 public static final String DYKG="1";  //开关
	 public static final String FS="2";  //风速
	 public static final String MS="3";  //模式
   public static final String TS="4";
	 public static final String SM="5";  //睡眠
	 public static final String	DSKJ="6";  //定时开机
	 public static final String DSGJ="7";  //定时关机
	 
	 public static final String SZWD="8";  //设置温度
	 public static final String CLWD="9";  //测量温度
	 
	private int id;  //id
	private String did;  //did
	
	private String name;  //设备名称
	private int roomID;  //房间id
	
	private String passcode;  //passcode
	private String mac; //mac
	
	private int measureDe;  //测量温度
	private int setDe;  //设置温度
	/**
	 * True when the device reported raw value 0 for DYKG, in all three update paths.
	 */
	private boolean switchFlag;  //开关机
	private int timingOn; //定时开
	private int timeOff;  //定时关
	
	private boolean isOnline;  //在线状态
	private String knData; //控温信息
	private boolean sleepFlag;
	
	
	private int error;  //设备异常标记位   
	
	
	private DeviceAttributeInfo deviceAttributeInfo;
	private DeviceStatus deviceStatus;
	private int windSpeed;  //风速
	private String setData;  //设置时用到的数据缓存常量
	
	
	public int getHotMode() {
		return hotMode;
	}
	public void setHotMode(int hotMode) {
		this.hotMode = hotMode;
	}
	private int hotMode=0;

	private SettingManager setManager;
	protected MessageCenter mCenter; 
	public boolean isKnFlag() {
		return knFlag;
	}
	public void setKnFlag(boolean knFlag) {
		this.knFlag = knFlag;
	}
	private Device  sdkdevice = null;
	/**
	 * Set to true by RECEIVEStatus once both attribute info and status are present; nothing shown
	 * sets it back to false.
	 */
	private boolean knFlag=false;

	public String getSetData() {
		return setData;
	}
	public void setSetData(String setData) {
		this.setData = setData;
	}
	public int getWindSpeed() {
		return windSpeed;
	}
	public void setWindSpeed(int windSpeed) {
		this.windSpeed = windSpeed;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getError() {
		return error;
	}
	public void setError(int error) {
		this.error = error;
	}

	public boolean isSleepFlag() {
		return sleepFlag;
	}
	public void setSleepFlag(boolean sleepFlag) {
		this.sleepFlag = sleepFlag;
	}
	
	/**
	 * The no-argument Handler constructor binds to the current thread's Looper and throws if there
	 * is none, so instances must be created on such a thread.
	 */
	Handler handler = new Handler();
	/**
	 * Only SettingManager and MessageCenter are derived from context; attribute info, status and
	 * the SDK device start null, so knFlag stays false and hotMode 0 until a full status arrives.
	 */
	public DeviceHeart(int id, String did, String name, int roomID,
			String passcode, String mac, int measureDe, int setDe,
			boolean switchFlag, int timingOn, int timeOff, boolean isOnline,
			String knData,boolean sleepFlag,Context context,int error,int windSpeed,String setData) {
		super();
		this.id = id;
		this.did = did;
		this.name = name;
		this.roomID = roomID;
		this.passcode = passcode;
		this.mac = mac;
		this.measureDe = measureDe;
		this.setDe = setDe;
		this.switchFlag = switchFlag;
		this.timingOn = timingOn;
		this.timeOff = timeOff;
		this.isOnline = isOnline;
		this.knData = knData;
		this.sleepFlag=sleepFlag;
		setManager=new SettingManager(context);
		mCenter=MessageCenter.getInstance(context);
		this.error=error;
		this.windSpeed=windSpeed;
		this.setData=setData;
	}
	
	
	public String getDid() {
		return did;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getRoomID() {
		return roomID;
	}
	public void setRoomID(int roomID) {
		this.roomID = roomID;
	}
	public String getPasscode() {
		return passcode;
	}
	public void setPasscode(String passcode) {
		this.passcode = passcode;
	}
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public int getMeasureDe() {
		return measureDe;
	}
	public void setMeasureDe(int measureDe) {
		this.measureDe = measureDe;
	}
	public int getSetDe() {
		return setDe;
	}
	public void setSetDe(int setDe) {
		this.setDe = setDe;
	}
	public boolean isSwitchFlag() {
		return switchFlag;
	}
	public void setSwitchFlag(boolean switchFlag) {
		this.switchFlag = switchFlag;
	}
	public int getTimingOn() {
		return timingOn;
	}
	public void setTimingOn(int timingOn) {
		this.timingOn = timingOn;
	}
	public int getTimeOff() {
		return timeOff;
	}
	public void setTimeOff(int timeOff) {
		this.timeOff = timeOff;
	}
	public boolean isOnline() {
		return isOnline;
	}
	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}
	public String getKnData() {
		return knData;
	}
	public void setKnData(String knData) {
		this.knData = knData;
	}
	
	public Device getDevice(){
		return sdkdevice ;
	}
	/**
	 * Attaching a non-null device copies its online state and resets error to 0; passing null
	 * leaves both online and error as they were.
	 */
	public void setSDKDevice(Device device){
		this.sdkdevice = device;
		if(sdkdevice != null){
			if(device.isOnline()){
				setOnline(true);
			}else{
				setOnline(false);
			}
			if(getError()!=0){
				setError(0);
			}
		}

	}
	/**
	 * Drops the SDK device reference without changing online or error.
	 */
	public void fulsh(){
		sdkdevice = null;
	}
	public void setDeviceAttributeInfo(DeviceAttributeInfo deviceAttributeInfo)
	{
		this.deviceAttributeInfo=deviceAttributeInfo;
		RECEIVEStatus();
	}
	public void setDeviceStatus(DeviceStatus deviceStatus)
	{
		this.deviceStatus=deviceStatus;
		RECEIVEStatus();
	}
	/**
	 * Reads every key from the stored full status, so missing keys fall back to 0 rather than
	 * keeping earlier values.
	 */
	public void RECEIVEStatus(){
		if(deviceAttributeInfo!=null&&deviceStatus!=null)
		{
			setKnFlag(true);
			// Temperatures arrive in tenths and integer division truncates toward zero: 235 gives
			// 23, and -5 gives 0.
			int measure=getDeviceValue(CLWD, 0)/10;
			setMeasureDe(measure);
			int set=getDeviceValue(SZWD, 0);
			setSetDe(set/10);
			int dykgValue=getDeviceValue(DYKG, 0);
			// A missing or undeclared DYKG reads as the default 0, which makes switchFlag true.
			setSwitchFlag(dykgValue==0);
			int smValue=getDeviceValue(SM, 0);
			setSleepFlag(smValue==0?false:true);
			int msValue=getDeviceValue(MS, 0);
			setHotMode(msValue);
			int windSpeed=getDeviceValue(FS, 0);
			setWindSpeed(windSpeed);
			int timerOff=getDeviceValue(DSGJ, 0);
			setTimeOff(timerOff);
			int timerOn=getDeviceValue(DSKJ, 0);
			setTimingOn(timerOn);
		}
	}

	/**
	 * Writes to the SDK device too, so a later setSDKDevice with the same device reads back the
	 * same value.
	 */
	public void updateOnlineOffline(boolean value){
		if(sdkdevice != null){
			sdkdevice.setOnline(value);
		}
		setOnline(value);
	}
	
	
	/**
	 * Needs only attribute info, not a stored status; fields whose key is absent from the list
	 * keep their current values.
	 */
	public void updateDevicetatus(List<DvidStatus> dvidStatus){
		if(deviceAttributeInfo!=null)
		{
			if(containDeviceStatus(CLWD,dvidStatus))
			{
				int measure=getDeviceValue(dvidStatus, CLWD, 0)/10;
				setMeasureDe(measure);
			}
			if(containDeviceStatus(SZWD,dvidStatus))
			{
				int set=getDeviceValue(dvidStatus, SZWD, 0);
				setSetDe(set/10);
			}
			
			if(containDeviceStatus(DYKG,dvidStatus))
			{
				int dykgValue=getDeviceValue(dvidStatus, DYKG, 0);
				setSwitchFlag(dykgValue==0);
			}
			if(containDeviceStatus(SM,dvidStatus))
			{
				int smValue=getDeviceValue(dvidStatus, SM, 0);
				setSleepFlag(smValue==0?false:true);
			}
			
			
			if(containDeviceStatus(MS,dvidStatus))
			{
				int msValue=getDeviceValue(dvidStatus, MS, 0);
				setHotMode(msValue);
			}
			if(containDeviceStatus(FS,dvidStatus))
			{
				int windSpeed=getDeviceValue(dvidStatus, FS, 0);
				setWindSpeed(windSpeed);
			}
			if(containDeviceStatus(DSGJ,dvidStatus))
			{
				int timerOff=getDeviceValue(dvidStatus, DSGJ, 0);
				setTimeOff(timerOff);
			}
			if(containDeviceStatus(DSKJ,dvidStatus))
			{
				int timerOn=getDeviceValue(dvidStatus, DSKJ, 0);
				setTimingOn(timerOn);
			}
		}
	}
	/**
	 * Checks presence only: a key present in the list but not declared in the attribute info still
	 * passes, and getDeviceValue then yields 0, so that field is set to 0 (or switchFlag to true).
	 */
	private boolean containDeviceStatus(String key,List<DvidStatus> dvidStatus)
	{
		for (DvidStatus ds:dvidStatus) {
			if(ds.getDvid().equals(key))
			{
				return true;
			}
		}
		return false;
	}
	/**
	 * Unlike the list updates, there is no declaration check and no catch: a non-numeric value
	 * throws NumberFormatException and a null key or value throws as well.
	 */
	public void updateDeviceStatusValue(String key,String value){
		 if(key.equals(CLWD)){
			 // Tenths of a degree, as in the other updates.
			 setMeasureDe((int) Math.floor(Double.valueOf(value))/10);
		 }
		 if(key.equals(SZWD)){
			 int set=(int) Math.floor(Double.valueOf(value));
			 setSetDe(set/10);
		 }
		 if(key.equals(DYKG)){
			 // Compares strings, so only exactly "0" means on; "0.0" sets switchFlag false.
			 setSwitchFlag(value.equals("0"));
		 }
		 if(key.equals(SM)){
			 // Likewise "0.0" is not "0", so it turns sleep on.
			 setSleepFlag(value.equals("0")?false:true);
		 }
		 if(key.equals(MS)){
			 setHotMode((int) Math.floor(Double.valueOf(value)));
		 }
		 if(key.equals(FS)){
			 setWindSpeed((int) Math.floor(Double.valueOf(value)));
		 }
		 if(key.equals(DSGJ)){
			 setTimeOff((int) Math.floor(Double.valueOf(value)));
		 }
		 if(key.equals(DSKJ)){
			 setTimingOn((int) Math.floor(Double.valueOf(value)));
		 }
	}
	
	/**
	 * Returns the default unless the key is declared in the attribute info. The first list entry
	 * with that key wins, and its value is parsed as a double and floored: "23.7" gives 23, "-1.5"
	 * gives -2, and an unparsable value gives the default.
	 */
	private int getDeviceValue(List<DvidStatus> dvidStatus,String id,int defaultValue)
	{
		int value=defaultValue;
		DeviceDvid tempDeviceDvid=GetDeviceDvid(id);
		if(tempDeviceDvid!=null)
		{
			for (DvidStatus ds:dvidStatus) {
				if(ds.getDvid().equals(id))
				{
					try {
						String tempValue=ds.getValue();
						value = (int) Math.floor(Double.valueOf(tempValue));
					} catch (Exception e) {
						value=defaultValue;
					}
				
				  
					break;
				}
			}
		}
		return value;
	}

	/**
	 * Uses deviceStatus without a null check; RECEIVEStatus is the only caller and checks it
	 * first.
	 */
	private int getDeviceValue(String id,int defaultValue)
	{
		return getDeviceValue(deviceStatus.getDeviceDvidStatuslist(), id, defaultValue);
	}
	/**
	 * Returns null when the key is not declared, is not numeric, or the attribute info or its list
	 * is null, because every exception is swallowed.
	 */
	public DeviceDvid GetDeviceDvid(String id)
	{
		DeviceDvid tempDeviceDvid=null;
		try {
			for (DeviceDvid dd:deviceAttributeInfo.getDvidList()) {
				if(dd.getDvid()==Integer.valueOf(id))
				{
					tempDeviceDvid=dd;
					break;
				}
			}
		} catch (Exception e) {
		}
		
		return tempDeviceDvid;
	}
	/**
	 * TYPE_INT is clamped to the range [min, max]. For example, with min 16 and max 30, 35 becomes
	 * 30 and 10 becomes 16. TYPE_BOOLEAN turns anything other than 0 or 1 into 0. An unknown key or
	 * other type returns the value unchanged.
	 */
	public int checkValue(String key,int value)
	{
		// Min is applied before max, so if min were above max the result would be max.
		DeviceDvid tempDeviceDvid=GetDeviceDvid(key);
		int tempValue=value;
		if(tempDeviceDvid!=null)
		{
			if(tempDeviceDvid.getDvidType()==DeviceDvid.TYPE_INT)
			{
				tempValue=0;
			try {
				double tempValue1=value;
				tempValue=(int) Math.floor(Double.valueOf(tempValue1));
			} catch (Exception e) {}
			if(tempValue<tempDeviceDvid.getDvidValueMin())
			{
				tempValue=tempDeviceDvid.getDvidValueMin();
			}
			if(tempValue>tempDeviceDvid.getDvidValueMax())
			{
				tempValue=tempDeviceDvid.getDvidValueMax();
			}
			}
			else if(tempDeviceDvid.getDvidType()==DeviceDvid.TYPE_BOOLEAN)
			{
				// Only values 0 and 1 pass unchanged; 2 or -1 become 0.
				if(value!=0&&value!=1)
				{
					tempValue=0;
				}
			}
		}
		
		
		return tempValue;
	}

	
	
}
