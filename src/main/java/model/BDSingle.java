/*
 * Holds process-wide application state in one lazily created instance: position fixes and their
 * text forms, login and card numbers, command-center coordinates, Bluetooth and device details,
 * unread counters and many flags. Callers reach it through getInstance and use plain accessors
 * that add no synchronization and no validation. The collection getters hand out the live map or
 * list, so every holder sees changes made through them. setInstance can swap or clear the
 * instance; once it is cleared, the next getInstance builds a fresh one with default values.
 */
package model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BDSingle {
	/**
	 * Numeric coordinates start at 0.0 until setLongitude and setLatitude run. Speed and direction
	 * start empty, while altitude and time start null.
	 */
	private  double longitude  = 0.0; 
	private double latitude = 0.0;
	private String speed = "";
	private String altitude;
	private String direction = "";
	private String time;
	
	/**
	 * These fields have no initializer, so they start at 0, false or null.
	 */
	private  int Connect_type;
	private boolean  phone_type;
	private String Power_Value;
	private boolean isLand;
	private boolean NetFlag;
	
	/**
	 * Text forms of the position, set separately from the numeric longitude and latitude. Nothing
	 * here keeps the two in step.
	 */
	private String LatOrin = "";
	private String LngOrin = "";
	private String username="";
    private String password = "";
	private String Send_Time = "";
	private String bd_number = "";
	private String bd_level="";
	/**
	 * Starts as a single | character rather than empty. FtRecordTime below starts at 5.
	 */
	private String Sign_state="|";
	private int Device_Type = 0;
	private int FtRecordTime = 5;
	//Signal strength level
	private String SignLevel = "";
	
	private long Record_Time = 0L;
	
	/**
	 * volatile ensures another thread that sees a non-null reference also sees the finished
	 * constructor's writes. The unlocked first check in getInstance relies on this.
	 */
	private static volatile BDSingle instance;
	//Central coordinates
	private  double commandcenterlat = 0.0; 
	private  double commandcenterlng = 0.0; 
	private String commandcenterLatOrin;
	private String commandcenterLngOrin;
	
  //Unread count per user
	private HashMap<String, Integer> UnReadMap = new HashMap<>();
  /**
   * Flags shared by every holder of the instance. Their accessors read and write them with no
   * locking.
   */
  private boolean stopPOSthread = false; 
  private boolean stopSOSthread = false;  
  private int pushcount = 0;
  private int unreadallcount = 0;
  private boolean CheckFrq = false;
  private int pagecount = 0;
  private boolean disconnectbt = false;
  private boolean FirstSend = false;
  private String BTSignLevel = "\u65e0";
  //Command card number of call for help
  private String CommandId = "702013072907";
  /**
   * InitCard and CommandId have getters only, so they keep these initial values for the life of an
   * instance.
   */
  private String InitCard = "2031958";
  //These are the bluetooth client-side things.
  //Product type
  private String ProductCode = "";
  //The registration card number
  private String RegisterCode = "";
  /**
   * Two counters set separately. Nothing here checks that currentsize stays at or below allsize.
   */
  private int currentsize = 0;
  private int allsize = 0;
  private String SNCode =  "";
  //The receiver receives the image
  private Map<Integer, Integer> pic_map = new HashMap<>();
  //Is there any other real-time data
  private boolean CheckOther = false;
  //Is there a real-time voice call
  private boolean CheckVoiceOther = false;
  //Encryption opening state
  private boolean Checkencryption = false;
  private boolean CheckEnableByJm = false;
  private boolean HaveJmTool = false;
  //For indicating stop activity
    private boolean StopReadCard = false;
    private boolean EnableReadCard = false;
    /**
     * Two lists with no link between their lengths. The getters return the live lists and the
     * setters replace them by reference.
     */
    private List<String> names = new ArrayList<>();
    private List<String> values = new ArrayList<>();
    public List<String> getNames() {
		return names;
	}
	public void setNames(List<String> names) {
		this.names = names;
	}
	public List<String> getValues() {
		return values;
	}
	public void setValues(List<String> values) {
		this.values = values;
	}
	public boolean isEnableReadCard() {
		return EnableReadCard;
	}
	public void setEnableReadCard(boolean enableReadCard) {
		EnableReadCard = enableReadCard;
	}

	public boolean isStopReadCard() {
		return StopReadCard;
	}
	public void setStopReadCard(boolean stopReadCard) {
		StopReadCard = stopReadCard;
	}
	
	public String getInitCard() {
		return InitCard;
	}
	
	public boolean isStopPOSthread() {
		return stopPOSthread;
	}
	public void setStopPOSthread(boolean stopPOSthread) {
		this.stopPOSthread = stopPOSthread;
	}
	public boolean isStopSOSthread() {
		return stopSOSthread;
	}
	public void setStopSOSthread(boolean stopSOSthread) {
		this.stopSOSthread = stopSOSthread;
	}
	
	public boolean isHaveJmTool() {
		return HaveJmTool;
	}
	public void setHaveJmTool(boolean haveJmTool) {
		HaveJmTool = haveJmTool;
	}
	
	public boolean isCheckEnableByJm() {
		return CheckEnableByJm;
	}
	public void setCheckEnableByJm(boolean checkEnableByJm) {
		CheckEnableByJm = checkEnableByJm;
	}
	public boolean isCheckencryption() {
		return Checkencryption;
	}
	public void setCheckencryption(boolean checkencryption) {
		Checkencryption = checkencryption;
	}
	public boolean isCheckVoiceOther() {
		return CheckVoiceOther;
	}
	public void setCheckVoiceOther(boolean checkVoiceOther) {
		CheckVoiceOther = checkVoiceOther;
	}
	public boolean isCheckOther() {
		return CheckOther;
	}
	public void setCheckOther(boolean checkOther) {
		CheckOther = checkOther;
	}
	/**
	 * Returns the live map. setPic_map swaps the reference, so earlier holders of the old map stop
	 * seeing updates made through the new one.
	 */
	public Map<Integer, Integer> getPic_map() {
		return pic_map;
	}
	public void setPic_map(Map<Integer, Integer> pic_map) {
		this.pic_map = pic_map;
	}
	public String getSNCode() {
		return SNCode;
	}
	public void setSNCode(String sNCode) {
		SNCode = sNCode;
	}
	public  int getCurrentsize() {
		return currentsize;
	}
	public int getAllsize() {
		return allsize;
	}
	public void setCurrentsize(int currentsize) {
		this.currentsize = currentsize;
	}
	public void setAllsize(int allsize) {
		this.allsize = allsize;
	}
	public String getRegisterCode() {
		return RegisterCode;
	}
	public void setRegisterCode(String registerCode) {
		RegisterCode = registerCode;
	}
	public String getProductCode() {
		return ProductCode;
	}
	public void setProductCode(String productCode) {
		ProductCode = productCode;
	}
	public String getBTSignLevel() {
		return BTSignLevel;
	}
	public void setBTSignLevel(String bTSignLevel) {
		BTSignLevel = bTSignLevel;
	}
	public String getCommandId() {
		return CommandId;
	}
	public boolean isFirstSend() {
		return FirstSend;
	}
	public void setFirstSend(boolean firstSend) {
		FirstSend = firstSend;
	}
	public boolean isDisconnectbt() {
		return disconnectbt;
	}
	public void setDisconnectbt(boolean disconnectbt) {
		this.disconnectbt = disconnectbt;
	}
	public int getPagecount() {
		return pagecount;
	}
	public void setPagecount(int pagecount) {
		this.pagecount = pagecount;
	}
	public void setCheckFrq(boolean checkFrq) {
		CheckFrq = checkFrq;
	}
	public boolean isCheckFrq() {
		return CheckFrq;
	}
	public int getPushcount() {
		return pushcount;
	}
	public void setPushcount(int pushcount) {
		this.pushcount = pushcount;
	}
	/**
	 * Returns the live map, so callers can change counts without going through setunreadcount.
	 */
	public HashMap<String, Integer> getUnReadMap() {
		return UnReadMap;
	}
	public void setUnreadallcount(int unreadallcount){
    	this.unreadallcount = unreadallcount;
    }
    public int getUnreadallcount(){
    	return unreadallcount;
    }
	
	/**
	 * Returns the stored count for the user. A user with no entry, or an entry holding null, gets
	 * 1 rather than 0.
	 */
	public int getunreadcount(String userName){
		if(getUnReadMap()!=null&&getUnReadMap().get(userName)!=null){
			return getUnReadMap().get(userName);
		}else{
			return 1;
		}
	}
	
	/**
	 * Adds count to the user's existing total or stores it as the first value, so 3 followed by
	 * setunreadcount with 2 leaves 5. A negative count lowers the total, and unreadallcount is
	 * left unchanged.
	 */
	public void setunreadcount(String userName,int count){
		if(getUnReadMap()!=null){
			if(getUnReadMap().containsKey(userName)){
				int currentcount = getUnReadMap().get(userName);
				getUnReadMap().put(userName, currentcount+count);
			}else{
				getUnReadMap().put(userName, count);
			}
		}
	}
	public String getCenterCard() {
		return CenterCard;
	}
	public void setCenterCard(String centerCard) {
		CenterCard = centerCard;
	}
	/**
	 * Declared after its accessors. With no initializer it starts null, as does bigpicpath.
	 */
	private String CenterCard;
	public String getBigpicpath() {
		return bigpicpath;
	}
	public void setBigpicpath(String bigpicpath) {
		this.bigpicpath = bigpicpath;
	}
	private String bigpicpath;
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}

	public String getCommandcenterLatOrin() {
		return commandcenterLatOrin;
	}

	public String getCommandcenterLngOrin() {
		return commandcenterLngOrin;
	}

	public void setCommandcenterLatOrin(String commandcenterLatOrin) {
		this.commandcenterLatOrin = commandcenterLatOrin;
	}

	public void setCommandcenterLngOrin(String commandcenterLngOrin) {
		this.commandcenterLngOrin = commandcenterLngOrin;
	}

	public double getCommandcenterlat() {
		return commandcenterlat;
	}
	public double getCommandcenterlng() {
		return commandcenterlng;
	}
	public void setCommandcenterlat(double commandcenterlat) {
		this.commandcenterlat = commandcenterlat;
	}
	public void setCommandcenterlng(double commandcenterlng) {
		this.commandcenterlng = commandcenterlng;
	}
	public long getRecord_Time() {
		return Record_Time;
	}
	public void setRecord_Time(long record_Time) {
		Record_Time = record_Time;
	}
	public String getSignLevel() {
		return SignLevel;
	}
	public void setSignLevel(String signLevel) {
		SignLevel = signLevel;
	}
	public int getFtRecordTime() {
		return FtRecordTime;
	}
	public void setFtRecordTime(int ftRecordTime) {
		FtRecordTime = ftRecordTime;
	}
	public int getDevice_Type() {
		return Device_Type;
	}
	public void setDevice_Type(int device_Type) {
		Device_Type = device_Type;
	}
	public String getLatOrin() {
		return LatOrin;
	}
	public String getLngOrin() {
		return LngOrin;
	}
	public void setLatOrin(String latOrin) {
		LatOrin = latOrin;
	}
	public void setLngOrin(String lngOrin) {
		LngOrin = lngOrin;
	}
	public String getSign_state() {
		return Sign_state;
	}
	public void setSign_state(String sign_state) {
		Sign_state = sign_state;
	}
	public String getBd_number() {
		return bd_number;
	}
	public void setBd_number(String bd_number) {
		this.bd_number = bd_number;
	}
	public String getBd_level() {
		return bd_level;
	}
	public void setBd_level(String bd_level) {
		this.bd_level = bd_level;
	}
	public String getSend_Time() {
		return Send_Time;
	}
	public void setSend_Time(String send_Time) {
		Send_Time = send_Time;
	}
	public String getPower_Value() {
		return Power_Value;
	}
	public void setPower_Value(String power_Value) {
		Power_Value = power_Value;
	}
	public boolean isPhone_type() {
		return phone_type;
	}
	public void setPhone_type(boolean phone_type) {
		this.phone_type = phone_type;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public boolean isNetFlag() {
		return NetFlag;
	}
	public boolean isLand() {
		return isLand;
	}
	public double getLongitude() {
		return longitude;
	}
	public double getLatitude() {
		return latitude;
	}
	public String getSpeed() {
		return speed;
	}
	public String getAltitude() {
		return altitude;
	}
	public String getDirection() {
		return direction;
	}
	public String getTime() {
		return time;
	}

	public int getConnect_type() {
		return Connect_type;
	}

	public void setConnect_type(int connect_type) {
		Connect_type = connect_type;
	}

	/**
	 * Private, so outside code gets instances only through getInstance and cannot construct its
	 * own.
	 */
	private BDSingle() {
	}

	/**
	 * The unlocked check skips the lock once an instance exists. The second check inside the lock
	 * stops two threads that both saw null from each creating one.
	 */
	public static BDSingle getInstance() {
		if (instance == null) {
			synchronized (BDSingle.class) {
				if (instance == null) {
					instance = new BDSingle();
				}
			}
		}
		return instance;
	}
	/**
	 * Replaces the shared instance without locking. Passing null makes the next getInstance call
	 * create a new instance with all defaults.
	 */
	public static void setInstance(BDSingle instance) {
		BDSingle.instance = instance;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public void setAltitude(String altitude) {
		this.altitude = altitude;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setLand(boolean isLand) {
		this.isLand = isLand;
	}

	public void setNetFlag(boolean netFlag) {
		NetFlag = netFlag;
	}
}
