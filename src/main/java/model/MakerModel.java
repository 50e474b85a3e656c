/*
 * Plain holder for one map marker: latitude and longitude as doubles, plus title, content and
 * ori_bdcard as Strings. Each field is read and written through matching accessors and is also
 * visible within the package.
 */
package model;

/*
 * @information: 地图标记点
 */
public class MakerModel {
    double lat;
    double lng;
    String title;
    String content;
    String ori_bdcard;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOri_bdcard() {
        return ori_bdcard;
    }

    public void setOri_bdcard(String ori_bdcard) {
        this.ori_bdcard = ori_bdcard;
    }
}
