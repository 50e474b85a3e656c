/*
 * A mutable bean for one decoded task frame. It has plain accessors for the scalar fields and a
 * task-list map that is created empty with the object and filled by callers through getTasklist.
 */
package com.solroria.models;

import java.util.HashMap;
import java.util.Map;

/**
 * One received task frame (0x19), as Bd3TaskOrder decodes it.
 */
public class TaskOrder {
    private String Orideviceid;
    private String Oricreatetime;
    private String Deviceid;
    private String Createtime;
    private String Content;
    private String DWstaus;
    private String LngOrin;
    private String LatOrin;
    /**
     * Lng and Lat stay 0.0 until set, and the String fields stay null, so an unset coordinate
     * reads as zero.
     */
    private double Lng;
    private double Lat;
    /**
     * The map is final and has no setter, so entries go in through getTasklist().put. The getter
     * returns the live map, not a copy. As a HashMap it does not iterate in key order.
     */
    private final Map<Integer, TaskOrderList> Tasklist = new HashMap<>();

    public String getOrideviceid() { return Orideviceid; }
    public void setOrideviceid(String Orideviceid) { this.Orideviceid = Orideviceid; }
    public String getOricreatetime() { return Oricreatetime; }
    public void setOricreatetime(String Oricreatetime) { this.Oricreatetime = Oricreatetime; }
    public String getDeviceid() { return Deviceid; }
    public void setDeviceid(String Deviceid) { this.Deviceid = Deviceid; }
    public String getCreatetime() { return Createtime; }
    public void setCreatetime(String Createtime) { this.Createtime = Createtime; }
    public String getContent() { return Content; }
    public void setContent(String Content) { this.Content = Content; }
    public String getDWstaus() { return DWstaus; }
    public void setDWstaus(String DWstaus) { this.DWstaus = DWstaus; }
    public String getLngOrin() { return LngOrin; }
    public void setLngOrin(String LngOrin) { this.LngOrin = LngOrin; }
    public String getLatOrin() { return LatOrin; }
    public void setLatOrin(String LatOrin) { this.LatOrin = LatOrin; }
    public double getLng() { return Lng; }
    public void setLng(double Lng) { this.Lng = Lng; }
    public double getLat() { return Lat; }
    public void setLat(double Lat) { this.Lat = Lat; }
    public Map<Integer, TaskOrderList> getTasklist() { return Tasklist; }
}
