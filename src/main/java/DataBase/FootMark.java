/*
 * Describes one recorded track as a LitePal row, with summary values such as length, average
 * speed, start time and end time kept as strings. Its points live in PosRecord rows, which
 * getallPosRecordlist fetches by matching their foot_mark_id against this object's id. posRecords
 * is a separate list that getallPosRecordlist neither reads nor fills.
 */
package DataBase;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

public class FootMark extends LitePalSupport {
    String foot_mark_count;
    String Year_time;
    String all_time;
    String Length;
    String Average_speed;
    String start_time;
    String End_time;

    // 按 foot_mark_id 查询属于本轨迹的所有点
    public List<PosRecord> getallPosRecordlist(){
        return LitePal.where("foot_mark_id = ?", String.valueOf(id)).find(PosRecord.class);
    }

    private long id;
    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
    String owner_user;

    public String getAll_time() {
        return all_time;
    }

    public void setAll_time(String all_time) {
        this.all_time = all_time;
    }

    String foot_mark_name;

    /**
     * Starts as an empty list, so getPosRecords returns null only if setPosRecords was given null.
     */
    List<PosRecord> posRecords=new ArrayList<>();

    public String getOwner_user() {
        return owner_user;
    }

    public String getFoot_mark_name() {
        return foot_mark_name;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return End_time;
    }

    public String getFoot_mark_count() {
        return foot_mark_count;
    }

    public String getAverage_speed() {
        return Average_speed;
    }

    public String getLength() {
        return Length;
    }

    public String getYear_time() {
        return Year_time;
    }

    public List<PosRecord> getPosRecords() {
        return posRecords;
    }

    public void setOwner_user(String owner_user) {
        this.owner_user = owner_user;
    }

    public void setFoot_mark_name(String foot_mark_name) {
        this.foot_mark_name = foot_mark_name;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(String end_time) {
        End_time = end_time;
    }

    public void setFoot_mark_count(String foot_mark_count) {
        this.foot_mark_count = foot_mark_count;
    }

    public void setAverage_speed(String average_speed) {
        Average_speed = average_speed;
    }

    public void setLength(String length) {
        Length = length;
    }

    public void setYear_time(String year_time) {
        Year_time = year_time;
    }

    public void setPosRecords(List<PosRecord> posRecords) {
        this.posRecords = posRecords;
    }
}
