/*
 * Decodes hex-text payloads into CarApply objects. carinfo reads a count followed by
 * variable-length records, while carapply_checkd and carapply_result each read one fixed header, a
 * plate and trailing text. Every field is sliced at hex-character offsets, two characters per
 * byte, and its raw slice is stored beside the value BDMethod converts. Timestamps become
 * "yyyy-MM-dd HH:mm:ss" text in the default time zone, read as seconds in carinfo and as
 * milliseconds in the other two.
 */
package com.solroria.models;

import android.util.Log;

import com.eldevio.repository.tools.BDMethod;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Bd3CarApply {
    public final static int CarApplyHEAD=0x1c;

    /**
     * Treats its argument as seconds since the epoch, scaled to milliseconds in secondToDate; the
     * secondToTime text is replaced by the date string.
     */
    private static String get_time(long secondsTime) {
        String time = secondToTime(secondsTime);
        time = secondToDate(secondsTime, "yyyy-MM-dd HH:mm:ss");
        return time;
    }

    private static String secondToDate(long second, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(second * 1000);
        Date date = calendar.getTime();
        DateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    /**
     * Treats its argument as milliseconds since the epoch, so a seconds value passed here would
     * format as a date in January 1970.
     */
    private static String get_time1(long secondsTime) {
        String time = secondToDate1(secondsTime, "yyyy-MM-dd HH:mm:ss");
        return time;
    }

    private static String secondToDate1(long second, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(second);
        Date date = calendar.getTime();
        DateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    /**
     * Splits a duration into days, hours, minutes and seconds, so 90061 gives "1天，1小时，1分，1秒".
     * Below one day the day part is dropped, so 3661 gives "1小时，1分，1秒".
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
     * Counts are in hex characters: 2 for the record count, then per record 8 card, 2 plate byte
     * length, twice that length for the plate, 8 create time in seconds, 2 flags, 8 longitude and
     * 8 latitude. A 3-byte plate makes templen 6 and the whole record 42 characters.
     */
    public static CarApply carinfo(String hexTxt) {
        CarApply result = new CarApply();
        int comp = Integer.parseInt(BDMethod.castHexStringToDcmString(hexTxt.substring(0, 2)));
        result.setCar_count(BDMethod.castHexStringToDcmString(hexTxt.substring(0, 2)));
        result.setCarcount(comp);
        String temp = hexTxt.substring(2);
        // Stops early when the remaining text cannot hold a whole record, so the map may hold
        // fewer entries than car_count. Entries are keyed 0, 1, 2 and so on in arrival order.
        for (int i = 0; i < comp; i++) {
            if (temp.length() < 10) {
                break;
            }
            CarApplyList taskOrderList = new CarApplyList();
            String tempbdcard = temp.substring(0, 8);
            taskOrderList.setOri_bdcard(tempbdcard);
            taskOrderList.setBdcard(BDMethod.castHexStringToDcmString(tempbdcard));

            int templen = Integer.parseInt(BDMethod.castHexStringToDcmString(temp.substring(8, 10))) * 2;
            if (templen < 0 || temp.length() < 10 + templen + 26) {
                break;
            }
            String tempplate_number = BDMethod.castHexStringToHanziString(temp.substring(10, 10 + templen));
            taskOrderList.setOri_plate_number(temp.substring(10, 10 + templen) );
            taskOrderList.setPlate_number(tempplate_number);

            String tempcreatetime = get_time(Long.parseLong(BDMethod.castHexStringToDcmString(temp.substring(10 + templen, 10 + templen + 8))));
            taskOrderList.setCreate_time(tempcreatetime);
            taskOrderList.setOri_create_time(temp.substring(10 + templen, 10 + templen + 8));

            // Bit 4 picks E over W, bit 2 N over S and bit 1 A over V. A flag of 7 gives E, N, A,
            // and a flag of 2 gives W, N, V.
            int crsdwORINT = Integer.parseInt(BDMethod.castHexStringToDcmString(temp.substring(10 + templen + 8, 10 + templen + 10)));
            if ((crsdwORINT & 4) == 4) {
                taskOrderList.setLngOrin("E");
            } else {
                taskOrderList.setLngOrin("W");
            }
            if ((crsdwORINT & 2) == 2) {
                taskOrderList.setLatOrin("N");
            } else {
                taskOrderList.setLatOrin("S");
            }
            if ((crsdwORINT & 1) == 1) {
                taskOrderList.setDWstaus("A");
            } else {
                taskOrderList.setDWstaus("V");
            }

            // The decoded integer is in millionths of a degree, so 116397128 becomes 116.397128.
            // The hemisphere is kept separately in the flags above.
            double templng = Double.parseDouble(BDMethod.castHexStringToDcmString(temp.substring(10 + templen + 10, 10 + templen + 18))) / 1000000;
            taskOrderList.setLng(templng);
            taskOrderList.setOri_lng(temp.substring(10 + templen + 10, 10 + templen + 18));

            double templat = Double.parseDouble(BDMethod.castHexStringToDcmString(temp.substring(10 + templen + 18, 10 + templen + 26))) / 1000000;
            taskOrderList.setLat(templat);
            taskOrderList.setOri_lat(temp.substring(10 + templen + 18, 10 + templen + 26));

            result.getCarApplyHashMap().put(i, taskOrderList);
            // Drops the consumed record so the next pass reads again from offset 0.
            temp = temp.substring(10 + templen + 26);
        }
        return result;
    }


    /**
     * Layout: 8 id card, 16 id time in milliseconds, 8 card, 2 plate byte length, the plate, 2
     * skipped characters, then the instruction text to the end. Input shorter than 34 characters
     * throws from substring before the guard. A tail too short returns the result with only the
     * id, time and card set.
     */
    public static CarApply carapply_checkd(String hexTxt) {
        Log.e("TAG", "carapply_checkd: "+hexTxt );
        CarApply result = new CarApply();

        String tempid_number = hexTxt.substring(0, 8);
        result.setOri_id_card(tempid_number);
        result.setId_card(BDMethod.castHexStringToDcmString(tempid_number));

        String tempid_time = hexTxt.substring(8, 24);
        result.setOri_id_time(tempid_time);
        String id_time = get_time1(Long.parseLong(BDMethod.castHexStringToDcmString(tempid_time)));
        result.setId_time(id_time);

        String tempbdcard = hexTxt.substring(24, 32);
        result.setOri_bdcard(tempbdcard);
        result.setBdcard(BDMethod.castHexStringToDcmString(tempbdcard));

        int templen = Integer.parseInt(BDMethod.castHexStringToDcmString(hexTxt.substring(32, 34))) * 2;
        if (templen < 0 || hexTxt.length() < 34 + templen + 2) {
            return result;
        }
        String tempplate_number = BDMethod.castHexStringToHanziString(hexTxt.substring(34, 34 + templen));
        result.setOri_plate_number(hexTxt.substring(34, 34 + templen));
        result.setPlate_number(tempplate_number);

        String tempresult_reason = hexTxt.substring(34+templen + 2);
        result.setInstructions(BDMethod.castHexStringToHanziString(tempresult_reason));

        return result;
    }



    /**
     * Uses the same header as carapply_checkd. After the plate come 2 characters kept raw as the
     * result state, 2 skipped characters, then the reason text to the end, which is why the guard
     * needs 4 characters past the plate.
     */
    public static CarApply carapply_result(String hexTxt) {
        CarApply result = new CarApply();

        String tempid_number = hexTxt.substring(0, 8);
        result.setOri_id_card(tempid_number);
        result.setId_card(BDMethod.castHexStringToDcmString(tempid_number));

        String tempid_time = hexTxt.substring(8, 24);
        result.setOri_id_time(tempid_time);
        String id_time = get_time1(Long.parseLong(BDMethod.castHexStringToDcmString(tempid_time)));
        result.setId_time(id_time);
        Log.i("TAG", "carapply_result: "+BDMethod.castHexStringToDcmString(tempid_number));
        Log.i("TAG", "carapply_result: "+id_time);

        String tempbdcard = hexTxt.substring(24, 32);
        result.setOri_bdcard(tempbdcard);
        result.setBdcard(BDMethod.castHexStringToDcmString(tempbdcard));

        int templen = Integer.parseInt(BDMethod.castHexStringToDcmString(hexTxt.substring(32, 34))) * 2;
        if (templen < 0 || hexTxt.length() < 34 + templen + 4) {
            return result;
        }
        String tempplate_number = BDMethod.castHexStringToHanziString(hexTxt.substring(34, 34 + templen));
        result.setOri_plate_number(hexTxt.substring(34, 34 + templen));
        result.setPlate_number(tempplate_number);

        String resultstate = hexTxt.substring(34+templen, 34 + templen + 2);
        result.setResult_state(resultstate);

        String tempresult_reason = hexTxt.substring(34+templen + 4);
        result.setResult_reason(BDMethod.castHexStringToHanziString(tempresult_reason));
        result.setOri_result_reason(tempresult_reason);
        return result;
    }


}
