/*
 * Keeps one shared set of map-screen values: platform title, longitude, latitude, speed, altitude,
 * direction, time strings, footprint count and time, a title-visibility flag and a bottom bar
 * value. Callers get the shared object through getInstance and read or overwrite its fields with
 * plain setters and getters. No synchronization is used, so writes on one thread are not ordered
 * against reads on another. Until they are set, strings read as null, numbers as zero and the flag
 * as false.
 */
package model;

public class CurrentMyMapModel {
    String Title;                     //平台
    double longitude;                 //经度
    double latitude;                  //纬度
    String speed;                    //速度
    String altitude;                 //海拔
    double direction;                //方向
    String Time;
    String footprintcount;//足迹条数
    String Timeforfp;//足迹时间

    int bottom_value=0;//底部导航栏的可见

    public void setTitleShow(boolean titleShow) {
        TitleShow = titleShow;
    }

    boolean TitleShow;



    /**
     * This object is created when the class loads, so getInstance returns it. The constructor is
     * package-private, so code in the model package can still create separate instances that share
     * none of this state.
     */
    static private CurrentMyMapModel instance = new CurrentMyMapModel();

    CurrentMyMapModel() {  }

    public static CurrentMyMapModel getInstance(){
        if(instance == null)
            instance = new CurrentMyMapModel();
        return instance;
    }

    //setter
    public void setTitle(String title) {
        Title = title;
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

    public void setDirection(double direction) {
        this.direction = direction;
    }

    public void setTime(String time) {
        Time = time;
    }

    public void setFootprintcount(String footprintcount) {
        this.footprintcount = footprintcount;
    }

    public void setTimeforfp(String timeforfp) {
        Timeforfp = timeforfp;
    }

    public void setBottom_value(int bottom_value) {
        this.bottom_value = bottom_value;
    }

    //getter
    public boolean isTitleShow() {
        return TitleShow;
    }

    public String getTitle() {
        return Title;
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

    public double getDirection() {
        return direction;
    }

    public String getTime() {
        return Time;
    }

    public String getFootprintcount() {
        return footprintcount;
    }

    public String getTimeforfp() {
        return Timeforfp;
    }

    public int getBottom_value() {
        return bottom_value;
    }
}
