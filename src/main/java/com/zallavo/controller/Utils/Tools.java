/*
 * Static helpers that check digit strings against anchored regexes, average floats, turn
 * hexadecimal location payloads into chat messages, build such payloads from decimal coordinates,
 * parse timestamps and normalize angles. castDcmLnltStr2HexLnltStr joins six fields in the order
 * longitude degrees, minutes, seconds, then latitude degrees, minutes, seconds. castChatLoc2Msg
 * reads fields in that same order after its A5 or A4A5 prefix. The class holds no state.
 */
package com.zallavo.controller.Utils;

import com.eldevio.repository.tools.BDMethod;
import com.obsania.Entity.ChatMsg;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class Tools {


    /** 
     * Float list and the average 
     */  
    public static float average(List<Float>fList) {  
    	// Sums the elements and divides by the count, so [1, 2, 4] gives 7 / 3, about 2.33. An
    	// empty list returns 0 instead of dividing by zero.
    	float sum = 0f;  
        if(fList.isEmpty()) {  
            return 0;  
        } else {  
            for(float i : fList) {  
                sum += i;  
            }  
            return sum / fList.size();  
        }  
    }
	/**
	 * Phone number
	 */
	public static boolean isMobile(String mobile) {
		// The anchors force a whole-string match: a 1, then 3, 4, 5, 7 or 8, then nine digits. A
		// string starting with 12 is rejected.
		String regex = "^[1][34578][0-9]{9}$"; // 11 digits
		return Pattern.compile(regex).matcher(mobile).matches();
	}

	/** 
	 * Remote control card number 
	 */
	public static boolean isCard(String card) {
		// Whole string must be six to eight digits: 12345 fails and 1234567 passes.
		String num = "^[0-9]{6,8}$";
		return Pattern.compile(num).matcher(card).matches();
	}

	/** 
	 * No more than 99999 
	 */
	public static boolean isNum_99999(String card) {
		// One to five digits, so the value is at most 99999. Leading zeros such as 00042 pass,
		// while an empty string or a sign fails.
		String num = "^[0-9]{1,5}$"; 
		return Pattern.compile(num).matcher(card).matches();
	}

	/**
	 * Fills chatMsg and returns that same object. With more than 14 characters and a leading A5,
	 * characters 2 to 13 form six two-character fields: longitude degrees, minutes, seconds, then
	 * latitude degrees, minutes, seconds. The rest is the text. A4A5 shifts every field by two and
	 * needs more than 16 characters. Other input is read whole as text with haveLoc 0. Longitude
	 * always gets E and latitude N.
	 */
	@Deprecated
	public static ChatMsg castChatLoc2Msg(String message, ChatMsg chatMsg) {
		if (message.length() > 14) {
			// When the upload location is A5 + position + characters
			if (message.substring(0, 2).equals("A5")) {
				String LngOrin = BDMethod.castHexStringToDcmString(message
						.substring(2, 4))+ "°"+
						BDMethod.castHexStringToDcmString(message.substring(4,6))+"′"+
						BDMethod.castHexStringToDcmString(message.substring(6,8))+"″";
				String LatOrin = BDMethod.castHexStringToDcmString(message
						.substring(8, 10))+ "°" +
						BDMethod.castHexStringToDcmString(message.substring(10, 12))+"′" +
				BDMethod.castHexStringToDcmString(message.substring(12, 14)) + "″";
				String MessageMinus = message.substring(14);
				chatMsg.setHaveLoc(1)
						.setMessage(BDMethod.castHexStringToHanziString(MessageMinus))
						.setLng("E" + LngOrin).setLat("N" + LatOrin);
			}
			// A4A5160713000B5B40545C6A5B65
			else if (message.substring(0, 4).equals("A4A5")
					&& message.length() > 16) {

				String LngOrin = BDMethod.castHexStringToDcmString(message
						.substring(4, 6))+ "°"+
						BDMethod.castHexStringToDcmString(message.substring(6,8))+"′" +
						BDMethod.castHexStringToDcmString(message.substring(8,10))+"″";
				String LatOrin = BDMethod.castHexStringToDcmString(message
						.substring(10, 12))+ "°" +
						BDMethod.castHexStringToDcmString(message.substring(12, 14))+"′" +
				BDMethod.castHexStringToDcmString(message.substring(14, 16)) + "″";
				String MessageMinus = message.substring(16);
				chatMsg.setHaveLoc(1)
						.setMessage(BDMethod.castHexStringToHanziString(MessageMinus))
						.setLng("E" + LngOrin).setLat("N" + LatOrin);
			} else {
				chatMsg.setHaveLoc(0).setMessage(
						BDMethod.castHexStringToHanziString(message));
			}

		} else {
			chatMsg.setHaveLoc(0).setMessage(
					BDMethod.castHexStringToHanziString(message));
		}
		return chatMsg;
	}

	/**
	 * Converts decimal degree/minute/second strings of longitude and latitude
	 * to two-digit hex strings and joins them.
	 */
	public static String castDcmLnltStr2HexLnltStr(String longdd,String longmm,String longss,String latdd,String latmm,String latss){
		String a = "";
		String longddhex = BDMethod.castDcmStringToHexString(longdd);
		String longmmhex = BDMethod.castDcmStringToHexString(longmm);
		String longsshex = BDMethod.castDcmStringToHexString(longss);
		String latddhex = BDMethod.castDcmStringToHexString(latdd);
		String latmmhex = BDMethod.castDcmStringToHexString(latmm);
		String latsshex = BDMethod.castDcmStringToHexString(latss);
		String longdd1 = longddhex;
		// A one-character hex result gets a leading zero to fill its two-character slot. Longer
		// results are kept whole, so the joined string is 12 characters only when every result has
		// one or two characters.
		if(longddhex.length()<2){
			longdd1 = "0" + longdd1;
		}
		String longmm1 = longmmhex;
		if(longmmhex.length()<2){
			longmm1 = "0" + longmm1;
		}
		String longss1 = longsshex;
		if(longsshex.length()<2){
			longss1 = "0" + longss1;
		}
		String latdd1 = latddhex;
		if(latddhex.length()<2){
			latdd1 = "0" + latdd1;
		}
		String latmm1 = latmmhex;
		if(latmmhex.length()<2){
			latmm1 = "0" + latmm1;
		}
		String latss1 = latsshex;
		if(latsshex.length()<2){
			latss1 = "0" + latss1;
		}
		a = longdd1+longmm1+longss1+latdd1+latmm1+latss1;
		return a;
	}

	/**
	 * Time into date
	 */
	public static Date formatTimeToDate(String mytime){
		// Starts as the current time, so a string that fails to parse returns now rather than
		// null, and the exception is only printed.
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		try {
			date = format.parse(mytime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

       /**
     * Angle normalization [0,360)
     */
    public static double normalizeDegree(double degree) {
        // The first % keeps the sign of the dividend, so 360 is added before the second % to land
        // in [0,360). So -90 gives 270, 450 gives 90 and -400 gives 320.
        return ((degree % 360D) + 360D) % 360D;
    }
}
