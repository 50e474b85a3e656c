/*
 * Persists one sign report through LitePal: extending LitePalSupport lets LitePal map each field
 * to a column and store an instance as a row. The class holds only state, read and written through
 * plain getters and setters with no checks. Callers therefore decide the format of the string
 * fields, such as the times, speed, direction and height.
 */
package DataBase;

import org.litepal.crud.LitePalSupport;

public class SignReport extends LitePalSupport {
    /**
     * Kept as a string that is separate from LitePal's own row id, so its uniqueness is up to
     * whoever sets it.
     */
    String sign_report_id;

    public String getSign_report_id() {
        return sign_report_id;
    }

    String owner_user;

    public String getOwner_user() {
        return owner_user;
    }

    String sign_msg;

    public String getSign_msg() {
        return sign_msg;
    }

    String Pos_time;
    int Pos_from;
    /**
     * Longitude and latitude are stored as doubles, while their direction fields, speed, direction
     * and height stay strings. Only these two can be compared or computed numerically without
     * parsing.
     */
    double Lng;
    double Lat;
    String Lng_dir;
    String Lat_dir;
    String Speed;
    String Direction;
    String Height;

    public String getLng_dir() {
        return Lng_dir;
    }

    public String getLat_dir() {
        return Lat_dir;
    }

    public String getSpeed() {
        return Speed;
    }

    public String getDirection() {
        return Direction;
    }

    public String getHeight() {
        return Height;
    }

    public String getPos_time() {
        return Pos_time;
    }

    public double getLng() {
        return Lng;
    }

    public double getLat() {
        return Lat;
    }

    public int getPos_from() {
        return Pos_from;
    }

    /**
     * Stored separately from Pos_time; nothing here ties the two together or keeps them
     * consistent.
     */
    String Year_time;

    public String getYear_time() {
        return Year_time;
    }

    public void setYear_time(String year_time) {
        Year_time = year_time;
    }

    public void setLng(double lng) {
        Lng = lng;
    }

    public void setLat(double lat) {
        Lat = lat;
    }

    public void setPos_from(int pos_from) {
        Pos_from = pos_from;
    }

    public void setSign_report_id(String sign_report_id) {
        this.sign_report_id = sign_report_id;
    }

    public void setOwner_user(String owner_user) {
        this.owner_user = owner_user;
    }

    public void setSign_msg(String sign_msg) {
        this.sign_msg = sign_msg;
    }

    public void setLng_dir(String lng_dir) {
        Lng_dir = lng_dir;
    }

    public void setLat_dir(String lat_dir) {
        Lat_dir = lat_dir;
    }

    public void setSpeed(String speed) {
        Speed = speed;
    }

    public void setDirection(String direction) {
        Direction = direction;
    }

    public void setHeight(String height) {
        Height = height;
    }

    public void setPos_time(String pos_time) {
        Pos_time = pos_time;
    }
}
