/*
 * Persists rows of system settings tied to an owner through LitePal, which maps each field of this
 * LitePalSupport subclass to a column. Every setting, including the two frequence values, is kept
 * as a String. Callers must parse numbers themselves, and no range or format is enforced here.
 */
package DataBase;

import org.litepal.crud.LitePalSupport;

public class SysParam extends LitePalSupport {
    String sys_param_id;

    public String getSys_param_id() {
        return sys_param_id;
    }

    /**
     * The only field that ties a settings row to a user. Nothing here keeps it unique, so several
     * rows may share one owner.
     */
    String owner_user;

    public String getOwner_user() {
        return owner_user;
    }

    String Alarm_Center_bd;

    public String getAlarm_Center_bd() {
        return Alarm_Center_bd;
    }

    /**
     * Held as text rather than a number. A caller that schedules work from it has to convert it
     * and handle a null or non-numeric value.
     */
    String Alarm_Repot_frequence;

    public String getAlarm_Repot_frequence() {
        return Alarm_Repot_frequence;
    }

    String msg_template;

    public String getMsg_template() {
        return msg_template;
    }

    String Pos_center_ic;

    public String getPos_center_ic() {
        return Pos_center_ic;
    }

    String Pos_report_frequence;

    public String getPos_report_frequence() {
        return Pos_report_frequence;
    }

    String Rdss_channel;

    public String getRdss_channel() {
        return Rdss_channel;
    }

    String About_us;

    public String getAbout_us() {
        return About_us;
    }

    public void setSys_param_id(String sys_param_id) {
        this.sys_param_id = sys_param_id;
    }

    public void setOwner_user(String owner_user) {
        this.owner_user = owner_user;
    }

    public void setAlarm_Center_bd(String alarm_Center_bd) {
        Alarm_Center_bd = alarm_Center_bd;
    }

    public void setAlarm_Repot_frequence(String alarm_Repot_frequence) {
        Alarm_Repot_frequence = alarm_Repot_frequence;
    }

    public void setMsg_template(String msg_template) {
        this.msg_template = msg_template;
    }

    public void setPos_center_ic(String pos_center_ic) {
        Pos_center_ic = pos_center_ic;
    }

    public void setPos_report_frequence(String pos_report_frequence) {
        Pos_report_frequence = pos_report_frequence;
    }

    public void setRdss_channel(String rdss_channel) {
        Rdss_channel = rdss_channel;
    }

    public void setAbout_us(String about_us) {
        About_us = about_us;
    }
}
