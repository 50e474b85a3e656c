/*
 * A mutable bean for one car record; each field is set and read through its own accessor, with no
 * checks or conversion in between.
 */
package com.solroria.models;

/**
 * One car record of a received car list (0x1C).
 */
public class CarApplyList {
    /**
     * Each Ori_ field sits beside a field of the same stem; the class keeps both as separate
     * values and never derives one from the other.
     */
    private String Ori_bdcard;
    private String Bdcard;
    private String Ori_plate_number;
    private String Plate_number;
    private String Create_time;
    private String Ori_create_time;
    private String LngOrin;
    private String LatOrin;
    /**
     * DWstaus is a String here, unlike the boolean that RMCMsg.setDWstaus takes in
     * Bd3PlatFormanager, so code copying from an RMCMsg must convert it.
     */
    private String DWstaus;
    private String Ori_lng;
    private String Ori_lat;
    /**
     * Lng and Lat stay 0.0 until set, which looks the same as a real zero coordinate; the String
     * fields stay null until set.
     */
    private double Lng;
    private double Lat;

    public String getOri_bdcard() { return Ori_bdcard; }
    public void setOri_bdcard(String Ori_bdcard) { this.Ori_bdcard = Ori_bdcard; }
    public String getBdcard() { return Bdcard; }
    public void setBdcard(String Bdcard) { this.Bdcard = Bdcard; }
    public String getOri_plate_number() { return Ori_plate_number; }
    public void setOri_plate_number(String Ori_plate_number) { this.Ori_plate_number = Ori_plate_number; }
    public String getPlate_number() { return Plate_number; }
    public void setPlate_number(String Plate_number) { this.Plate_number = Plate_number; }
    public String getCreate_time() { return Create_time; }
    public void setCreate_time(String Create_time) { this.Create_time = Create_time; }
    public String getOri_create_time() { return Ori_create_time; }
    public void setOri_create_time(String Ori_create_time) { this.Ori_create_time = Ori_create_time; }
    public String getLngOrin() { return LngOrin; }
    public void setLngOrin(String LngOrin) { this.LngOrin = LngOrin; }
    public String getLatOrin() { return LatOrin; }
    public void setLatOrin(String LatOrin) { this.LatOrin = LatOrin; }
    public String getDWstaus() { return DWstaus; }
    public void setDWstaus(String DWstaus) { this.DWstaus = DWstaus; }
    public String getOri_lng() { return Ori_lng; }
    public void setOri_lng(String Ori_lng) { this.Ori_lng = Ori_lng; }
    public String getOri_lat() { return Ori_lat; }
    public void setOri_lat(String Ori_lat) { this.Ori_lat = Ori_lat; }
    public double getLng() { return Lng; }
    public void setLng(double Lng) { this.Lng = Lng; }
    public double getLat() { return Lat; }
    public void setLat(double Lat) { this.Lat = Lat; }
}
