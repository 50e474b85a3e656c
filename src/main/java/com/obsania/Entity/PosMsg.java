/*
 * Holds one position record: latitude and longitude as strings, a direction flag for each, a
 * height and a direction string. Every setter except setId returns the same object, so calls
 * chain, as in new PosMsg().setLat(a).setLng(b).
 */
package com.obsania.Entity;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;

public class PosMsg implements Serializable {
    @Id
    private int id;
    private String lat= "";
    private String lng= "";
    /**
     * Both direction flags start at 1. The setters take any int and check no range.
     */
    private int latDir = 1;
    private int lngDir = 1;
    private  float locationHight=0;
    private  String dir="";
    /**
     * Refers to the object itself, so each chaining setter returns the same object that returning
     * this would.
     */
    private  PosMsg mPosMsg=this;
    public int getId() {
        return id;
    }
    public  void setId(int id){
        this.id=id;
    }
    public String getLat() {
        return lat;
    }
    public PosMsg setLat(String lat) {
        this.lat = lat;
        return mPosMsg;
    }
    public String getLng() {
        return lng;
    }
    public PosMsg setLng(String lng) {
        this.lng = lng;
        return mPosMsg;
    }
    public int getLatDir() {
        return latDir;
    }
    public PosMsg setLatDir(int latDir) {
        this.latDir = latDir;
        return mPosMsg;
    }
    public int getLngDir() {
        return lngDir;
    }
    public PosMsg setLngDir(int lngDir) {
        this.lngDir = lngDir;
        return mPosMsg;
    }
    public float getLocationHight() {
        return locationHight;
    }
    public  PosMsg setLocationHight(float locationHight){
        this.locationHight=locationHight;
        return mPosMsg;
    }
    public String getDir() {
        return dir;
    }
    public PosMsg setDir(String dir){
        this.dir=dir;
        return mPosMsg;
    }
}
