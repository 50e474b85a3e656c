/*
 * A plain holder for a device's settings, all kept as strings, with a getter and setter for each.
 * Unlike the entities beside it, it has no id field, is not Serializable, and its setters return
 * nothing, so calls cannot be chained.
 */
package com.obsania.Entity;

public class DeviceSetting {

	/**
	 * Every field starts null until its setter is called, and nothing checks the format of the
	 * values stored.
	 */
	private String IC;
	private String SosIC;
	private String sosFreq;
	private String Sosmsg;
	private String CenterIC;
	private String Freq;
	private String Modle;
	private String Positioning;
	private String BD;

	private String Software;
	private String Hardware;
	
	public String getIC() {
		return IC;
	}
	public void setIC(String iC) {
		IC = iC;
	}
	public String getSosIC() {
		return SosIC;
	}
	public void setSosIC(String sosIC) {
		SosIC = sosIC;
	}
	public String getSosFreq() {
		return sosFreq;
	}
	public void setSosFreq(String sosFreq) {
		this.sosFreq = sosFreq;
	}

	public String getSosmsg() {
		return Sosmsg;
	}
	public void setSosmsg(String sosmsg) {
		Sosmsg = sosmsg;
	}
	public String getCenterIC() {
		return CenterIC;
	}
	public void setCenterIC(String centerIC) {
		CenterIC = centerIC;
	}

	public String getFreq() {
		return Freq;
	}
	public void setFreq(String freq) {
		Freq = freq;
	}
	public String getModle() {
		return Modle;
	}
	public void setModle(String modle) {
		Modle = modle;
	}
	
	public String getPositioning() {
		return Positioning;
	}
	public void setPositioning(String positioning) {
		Positioning = positioning;
	}
	
	
	public String getBD() {
		return BD;
	}
	public void setBD(String bD) {
		BD = bD;
	}
	
	
	public String getSoftware() {
		return Software;
	}
	public void setSoftware(String software) {
		Software = software;
	}
	public String getHardware() {
		return Hardware;
	}
	public void setHardware(String hardware) {
		Hardware = hardware;
	}
	
}
