/*
 * Serializable row model for the workbench list. It combines display data (icon, state and command
 * text with their colours, title, content and time) with the item's coordinates and its origin and
 * check details. Every field has a plain getter and setter; nothing here validates or derives
 * values.
 */
package model;

import java.io.Serializable;

/*
 * @information: 工作台列表条目（任务 / 用车申请）
 */
public class WBlayoutModel implements Serializable {
    /**
     * Int fields default to 0 and String fields to null until they are set, so readers must handle
     * a row that is only partly filled.
     */
    int icon;
    /**
     * whichOne is stored as an int and is never interpreted in this class.
     */
    int whichOne;
    String state;
    /**
     * state_color and command_color are kept alongside their texts but are not derived from state
     * or command.
     */
    int state_color;
    String command;
    int command_color;
    /**
     * lat and lng default to 0.0 until they are set.
     */
    double lat;
    double lng;
    String title;
    String content;
    String time;
    /**
     * ori_id, ori_time and oribd are plain Strings with no format check.
     */
    String ori_id;
    String ori_time;
    String oribd;
    /**
     * check_time and check_reason are independent of state; setting one does not change any other
     * field.
     */
    String check_time;
    String check_reason;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getWhichOne() {
        return whichOne;
    }

    public void setWhichOne(int whichOne) {
        this.whichOne = whichOne;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getState_color() {
        return state_color;
    }

    public void setState_color(int state_color) {
        this.state_color = state_color;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public int getCommand_color() {
        return command_color;
    }

    public void setCommand_color(int command_color) {
        this.command_color = command_color;
    }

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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getOri_id() {
        return ori_id;
    }

    public void setOri_id(String ori_id) {
        this.ori_id = ori_id;
    }

    public String getOri_time() {
        return ori_time;
    }

    public void setOri_time(String ori_time) {
        this.ori_time = ori_time;
    }

    public String getOribd() {
        return oribd;
    }

    public void setOribd(String oribd) {
        this.oribd = oribd;
    }

    public String getCheck_time() {
        return check_time;
    }

    public void setCheck_time(String check_time) {
        this.check_time = check_time;
    }

    public String getCheck_reason() {
        return check_reason;
    }

    public void setCheck_reason(String check_reason) {
        this.check_reason = check_reason;
    }
}
