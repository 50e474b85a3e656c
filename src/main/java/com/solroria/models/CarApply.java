/*
 * Plain data holder for one car record, with no logic of its own. Most values come in pairs: a
 * current value and an "ori_" value, covering card number, card time, plate, create time,
 * coordinates, bdcard and failure reason. It also holds instruction and result fields, plus an
 * Integer-keyed map of CarApplyList entries. Every setter assigns directly without validation, so
 * callers are responsible for keeping each pair consistent.
 */
package com.solroria.models;

import java.util.HashMap;

public class CarApply {

    /**
     * This first group starts as empty strings, so their getters return "" rather than null until
     * a caller sets null.
     */
    private String DWstaus = "";
    private String LatOrin = "";
    private String LngOrin = "";
    private String instructions = "";
    private String result_state = "";//执行结果状态
    private String result_reason = "";//执行结果失败原因
    private String ori_result_reason = "";//本次失败原因

    private String ori_id_card = "";//之前司机卡号
    private String id_card = "";//最新卡号
    private String ori_id_time = "";//之前刷卡卡时间
    private String id_time = "";//最新刷卡时间

    /**
     * A raw HashMap assigned to a typed field, so it compiles with an unchecked warning. Entries
     * are keyed by Integer, and no order is kept.
     */
    private HashMap<Integer, CarApplyList> carApplyHashMap = new HashMap();


    public String getOri_id_card() {
        return ori_id_card;
    }

    public String getId_card() {
        return id_card;
    }

    public String getOri_id_time() {
        return ori_id_time;
    }

    public String getId_time() {
        return id_time;
    }

    public void setOri_id_card(String ori_id_card) {
        this.ori_id_card = ori_id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public void setOri_id_time(String ori_id_time) {
        this.ori_id_time = ori_id_time;
    }

    public void setId_time(String id_time) {
        this.id_time = id_time;
    }

    public String getOri_result_reason() {
        return ori_result_reason;
    }

    public void setOri_result_reason(String ori_result_reason) {
        this.ori_result_reason = ori_result_reason;
    }

    public String getInstructions() {
        return instructions;
    }


    public String getResult_state() {
        return result_state;
    }

    public String getResult_reason() {
        return result_reason;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }


    public void setResult_state(String result_state) {
        this.result_state = result_state;
    }

    public void setResult_reason(String result_reason) {
        this.result_reason = result_reason;
    }


    /**
     * Returns the live map rather than a copy, so entries a caller adds or removes change this
     * object's state.
     */
    public HashMap<Integer, CarApplyList> getCarApplyHashMap() {
        return carApplyHashMap;
    }

    /**
     * Replaces the reference outright; passing null makes the getter return null and drops all
     * previous entries.
     */
    public void setCarApplyHashMap(HashMap<Integer, CarApplyList> carApplyHashMap) {
        this.carApplyHashMap = carApplyHashMap;
    }




    /**
     * From here on the fields have no initializers: the strings start as null and the numbers as
     * zero.
     */
    private String car_count;
    /**
     * Kept separately from the String car_count; setting one never updates the other, so callers
     * must keep them in step.
     */
    private int carcount;
    private String plate_number;
    private String create_time;
    private String ori_create_time;
    /**
     * Stored as doubles defaulting to 0.0, while ori_lng and ori_lat are Strings defaulting to
     * null, so current and earlier coordinates need different conversion and empty checks.
     */
    private double lng;
    private double lat;
    private String ori_lng;
    private String ori_lat;
    private String bdcard;
    private String ori_bdcard;
    private String ori_plate_number;

    public String getOri_plate_number() {
        return ori_plate_number;
    }

    public String getDWstaus() {
        return DWstaus;
    }

    public String getLatOrin() {
        return LatOrin;
    }

    public String getLngOrin() {
        return LngOrin;
    }


    public void setDWstaus(String DWstaus) {
        this.DWstaus = DWstaus;
    }

    /**
     * The parameter differs from the field only in case, so the assignment needs no "this"
     * qualifier.
     */
    public void setLatOrin(String latOrin) {
        LatOrin = latOrin;
    }

    public void setLngOrin(String lngOrin) {
        LngOrin = lngOrin;
    }

    public void setOri_plate_number(String ori_plate_number) {
        this.ori_plate_number = ori_plate_number;
    }

    /**
     * Takes the count as text with no parsing; getCarcount will not reflect this value.
     */
    public void setCar_count(String car_count) {
        this.car_count = car_count;
    }

    public void setCarcount(int carcount) {
        this.carcount = carcount;
    }

    public void setPlate_number(String plate_number) {
        this.plate_number = plate_number;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setOri_create_time(String ori_create_time) {
        this.ori_create_time = ori_create_time;
    }

    /**
     * Accepts any double, including NaN; there are no range checks.
     */
    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setOri_lng(String ori_lng) {
        this.ori_lng = ori_lng;
    }

    public void setOri_lat(String ori_lat) {
        this.ori_lat = ori_lat;
    }

    public void setBdcard(String bdcard) {
        this.bdcard = bdcard;
    }

    public void setOri_bdcard(String ori_bdcard) {
        this.ori_bdcard = ori_bdcard;
    }

    public String getCar_count() {
        return car_count;
    }

    /**
     * Returns 0 until setCarcount is called.
     */
    public int getCarcount() {
        return carcount;
    }

    public String getPlate_number() {
        return plate_number;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getOri_create_time() {
        return ori_create_time;
    }

    /**
     * Returns 0.0 until set, which callers cannot tell apart from a real zero coordinate.
     */
    public double getLng() {
        return lng;
    }

    public double getLat() {
        return lat;
    }

    /**
     * Returns null until set, unlike the empty-string defaults of the first group of fields.
     */
    public String getOri_lng() {
        return ori_lng;
    }

    public String getOri_lat() {
        return ori_lat;
    }

    /**
     * Like every other field in this group, returns null if it was never set.
     */
    public String getBdcard() {
        return bdcard;
    }

    public String getOri_bdcard() {
        return ori_bdcard;
    }
}
