/*
 * Holds one position fix as a LitePal row, linked to a FootMark track through foot_mark_id, the
 * column that FootMark.getallPosRecordlist queries on. Coordinates, their direction fields, speed,
 * heading, height, time and source are all stored as strings, so parsing and units are left to
 * callers. Implementing Serializable lets whole points be passed on with Java serialization.
 */
package DataBase;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public class PosRecord extends LitePalSupport implements Serializable {
    /**
     * pos_record_id is a plain int column, separate from the primary key id below.
     */
    int pos_record_id;
    String owner_user;
    /**
     * Must equal the saved id of the owning FootMark for that track's query to return this point.
     * It is 0 until set.
     */
    int foot_mark_id;
    String Lng;
    String Lat;
    String Lng_dir;
    String Lat_dir;
    String Speed;
    String Direction;
    String Height;
    String Pos_time;
    String Pos_from;

    /**
     * LitePal fills this long id as the primary key on save, so it is 0 on a new, unsaved
     * instance.
     */
    private long id;

    public long getId() {
        return id;
    }

    public int getPos_record_id() {
        return pos_record_id;
    }

    public String getOwner_user() {
        return owner_user;
    }

    public int getFoot_mark_id() {
            return foot_mark_id;
        }


    public String getLng() {
        return Lng;
    }

    public String getLat() {
        return Lat;
    }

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

    public String getPos_from() {
        return Pos_from;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPos_record_id(int pos_record_id) {
        this.pos_record_id = pos_record_id;
    }

    public void setOwner_user(String owner_user) {
        this.owner_user = owner_user;
    }

    public void setFoot_mark_id(int foot_mark_id) {
        this.foot_mark_id = foot_mark_id;
    }

    public void setLng(String lng) {
        Lng = lng;
    }

    public void setLat(String lat) {
        Lat = lat;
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

    public void setPos_from(String pos_from) {
        Pos_from = pos_from;
    }
}
