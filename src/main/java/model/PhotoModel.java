/*
 * Holds the details of a photo transfer as three strings: size, message count and transfer level.
 * None of them is parsed or checked, and each starts as null.
 */
package model;

/*
 * @information: 传输 照片的详细信息的类
 */
public class PhotoModel {
    String sizekb;//照片大小
    String countmsg;//报文条数
    String level;//使用的传输等级

    public String getSizekb() {
        return sizekb;
    }

    public String getCountmsg() {
        return countmsg;
    }

    public String getLevel() {
        return level;
    }

    public void setSizekb(String sizekb) {
        this.sizekb = sizekb;
    }

    public void setCountmsg(String countmsg) {
        this.countmsg = countmsg;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
