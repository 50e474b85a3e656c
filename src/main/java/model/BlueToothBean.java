/*
 * Plain holder for one Bluetooth device entry: name, address and an int type, each stored and
 * returned as given. The int starts at 0 and the strings at null.
 */
package model;

public class BlueToothBean {

	  private String   BlueToothName;
	  public String getBlueToothName() {
		  return BlueToothName;
	  }
	  public void setBlueToothName(String blueToothName) {
		  BlueToothName = blueToothName;
	  }
	  public int getBt_type() {
		  return Bt_type;
	  }
	  public void setBt_type(int bt_type) {
		  Bt_type = bt_type;
	  }
	  public String getBlueToothAddress() {
		  return BlueToothAddress;
	  }
	  public void setBlueToothAddress(String blueToothAddress) {
		  BlueToothAddress = blueToothAddress;
	  }
	  private  int      Bt_type;
	  private String BlueToothAddress;
	  
}
