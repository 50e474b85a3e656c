/*
 * Decodes hex-text task payloads into TaskOrder objects, slicing fields at fixed hex-character
 * offsets, two characters per byte. Each raw slice is kept alongside the value BDMethod converts.
 * Apart from Task_tasklist, each method starts with a 16-character device id and an 8-character
 * creation time in seconds, formatted as "yyyy-MM-dd HH:mm:ss" in the default time zone.
 * Task_tasklist stops on a short tail; the others do not check length first, so a payload shorter
 * than their offsets throws StringIndexOutOfBoundsException.
 */
package com.solroria.models;

import android.util.Log;

import com.eldevio.repository.tools.BDMethod;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Bd3TaskOrder {
    public final  static int TaskHEAD=0x19;

    /**
     * Treats the argument as seconds, converted to milliseconds in secondToDate; the secondToTime
     * text is replaced by the date string.
     */
    private static String  get_time(long secondsTime){
        String time = secondToTime(secondsTime);
        time=secondToDate(secondsTime,"yyyy-MM-dd HH:mm:ss");
        return time;
    }

    private static String secondToDate(long second, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(second*1000);
        Date date = calendar.getTime();
        DateFormat format=new SimpleDateFormat(pattern);
        return format.format(date);
    }
    /**
     * 90061 gives "1天，1小时，1分，1秒"; under one day the day part is omitted.
     */
    private static String secondToTime(long second) {

        long day = second / (24 * 60 * 60);
        long hour = (second % (24 * 60 * 60)) / 3600;
        long minute = (second % 3600) / 60;
        long second2 = second % 60;
        if (0 < day) {
            return day + "天，" + hour + "小时，" + minute + "分，" + second2 + "秒";
        } else {
            return hour + "小时，" + minute + "分，" + second2 + "秒";
        }
    }

    /**
     * Layout: 16 device id, 8 time, 2 flag bits, 8 longitude, 8 latitude, 4 skipped characters (42
     * to 46), then the content text to the end.
     */
    public static TaskOrder Task_issue(String hexTxt){
        Log.i("decTaskOrder", "Task_issue: "+hexTxt);
        TaskOrder result=new TaskOrder();
        String tempdeviceid = hexTxt.substring(0,16);
        String tempcreatetime= hexTxt.substring(16,24);
        result.setOrideviceid(tempdeviceid);
        result.setOricreatetime(tempcreatetime);
        result.setDeviceid(BDMethod.castHexStringToDcmString(tempdeviceid));
        String createtime=get_time(Long.parseLong(BDMethod.castHexStringToDcmString(tempcreatetime)));
        result.setCreatetime(createtime);
        Log.i("decTaskOrder", "createtime: "+createtime);
        //经纬度处理
        String LngAndLat=hexTxt.substring(24,26);
        Log.i("decTaskOrder", "LngAndLat: "+LngAndLat);
        // Bit 4 picks E over W, bit 2 N over S and bit 1 A over V, so a flag of 6 gives E, N, V.
        int crsdwORINT = Integer.parseInt(BDMethod.castHexStringToDcmString(LngAndLat));
        if ((crsdwORINT & 4) == 4) {
            result.setLngOrin("E");
        } else {
            result.setLngOrin("W");
        }
        if ((crsdwORINT & 2) == 2) {
            result.setLatOrin("N");
        } else {
            result.setLatOrin("S");
        }
        if ((crsdwORINT & 1) == 1) {
            result.setDWstaus("A");
        } else {
            result.setDWstaus("V");
        }
        Log.i("decTaskOrder", "adfadsfadsf: "+result.getDWstaus()+"=="+result.getLngOrin()+"=="+result.getLatOrin());
        //获取经纬度
        String templng=hexTxt.substring(26,34);
        // Values are in millionths of a degree, so 116397128 becomes 116.397128.
        double Lng=Double.parseDouble(BDMethod.castHexStringToDcmString(templng))/1000000;
        result.setLng(Lng);
        Log.i("decTaskOrder", "Lng: "+Lng);
        String templat=hexTxt.substring(34,42);
        double Lat=Double.parseDouble(BDMethod.castHexStringToDcmString(templat))/1000000;
        result.setLat(Lat);
        Log.i("decTaskOrder", "Lat: "+Lat);

        String textContent=BDMethod.castHexStringToHanziString(hexTxt.substring(46));
        result.setContent(textContent);
        Log.i("decTaskOrder", "textContent: "+textContent);
        return result;
    }


    public static TaskOrder Task_receive(String hexTxt){
        Log.i("decTaskOrder", "Task_receive: "+hexTxt);
        TaskOrder result=new TaskOrder();
        String tempdeviceid = hexTxt.substring(0,16);
        // Everything after the 16-character id is read as the time, so any trailing characters
        // become part of one number.
        String tempcreatetime= hexTxt.substring(16);
        result.setOrideviceid(tempdeviceid);
        result.setOricreatetime(tempcreatetime);
        result.setDeviceid(BDMethod.castHexStringToDcmString(tempdeviceid));
        String createtime=get_time(Long.parseLong(BDMethod.castHexStringToDcmString(tempcreatetime)));
        result.setCreatetime(createtime);

        return result;
    }

    public static TaskOrder Task_dispose(String hexTxt){
        Log.i("decTaskOrder", "Task_dispose: "+hexTxt);
        TaskOrder result=new TaskOrder();
        String tempdeviceid = hexTxt.substring(0,16);
        String tempcreatetime= hexTxt.substring(16,24);
        result.setOrideviceid(tempdeviceid);
        result.setOricreatetime(tempcreatetime);
        result.setDeviceid(BDMethod.castHexStringToDcmString(tempdeviceid));
        String createtime=get_time(Long.parseLong(BDMethod.castHexStringToDcmString(tempcreatetime)));
        result.setCreatetime(createtime);

        // Characters 24 to 28 are skipped, and the text runs from 28 to the end.
        String temptext=hexTxt.substring(28);
        String text=BDMethod.castHexStringToHanziString(temptext);
        result.setContent(text);

        return result;
    }

    /**
     * Layout: 2 characters of count, then 24-character records of 16 task id and 8 time. Clearing
     * first leaves only this payload's records, keyed from 0 upward. A short tail ends the loop,
     * so the map may hold fewer entries than the count.
     */
    public static TaskOrder Task_tasklist(String hexTxt){
        Log.i("decTaskOrder", "Task_tasklist: "+hexTxt);
        TaskOrder result=new TaskOrder();
        String comp_count=BDMethod.castHexStringToDcmString(hexTxt.substring(0,2));
        String temp=hexTxt.substring(2);
         int comp=Integer.parseInt(comp_count);
        result.getTasklist().clear();
        Log.i("decTaskOrder", "Task_tasklist: "+comp);
        for (int i=0;i<comp;i++){
            if (temp.length() < 24) {
                break;
            }
            TaskOrderList taskOrderList=new TaskOrderList();

            String taskid= temp.substring(0,16);
            String tempcreatetime= temp.substring(16,24);
            taskOrderList.setOritaskid(taskid);
            taskOrderList.setOricreatetime(tempcreatetime);
            taskOrderList.setTaskid(BDMethod.castHexStringToDcmString(taskid));
            String createtime=get_time(Long.parseLong(BDMethod.castHexStringToDcmString(tempcreatetime)));
            taskOrderList.setCreatetime(createtime);

            result.getTasklist().put(i,taskOrderList);
            temp=temp.substring(24);
        }
        return result;
    }


    /**
     * Reads only the id and time; anything after the first 24 characters is ignored.
     */
    public static TaskOrder Task_Over(String hexTxt){
        Log.i("decTaskOrder", "Task_end: "+hexTxt);
        TaskOrder result=new TaskOrder();
        String tempdeviceid = hexTxt.substring(0,16);
        String tempcreatetime= hexTxt.substring(16,24);
        result.setOrideviceid(tempdeviceid);
        result.setOricreatetime(tempcreatetime);
        result.setDeviceid(BDMethod.castHexStringToDcmString(tempdeviceid));
        String createtime=get_time(Long.parseLong(BDMethod.castHexStringToDcmString(tempcreatetime)));
        result.setCreatetime(createtime);

        return result;
    }
}
