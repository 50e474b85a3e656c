/*
 * Builds outgoing command frames as text and recognises incoming frames by their leading bytes.
 * Each generator assembles a comma-separated body, takes its bytes and passes them to
 * BDMethod.CheckByte. It returns "$" + body + "*" + that check byte through
 * BDMethod.castByteToHexString + "\r\n", while gen_dljc and gen_ztjc return whole frames as
 * literals. The isHead_ methods test only a prefix and a minimum length, and checkXor with
 * integerToHexString XORs hex digit pairs into an even-length uppercase hex string. Every member
 * is static and none holds state, so calls can come in any order.
 */
package com.eldevio.repository.protcals;

import com.eldevio.repository.tools.BDMethod;

import java.io.UnsupportedEncodingException;

public class protocal_BDHZ {


    /**
     * Builds the body "BDHZ,SET,1,<key>,<val>,0". key and val are inserted unescaped, so a comma
     * inside either shifts every later field.
     */
    public static String gen_set(String key, String val) {
        StringBuilder buffmp = new StringBuilder();
        buffmp.append("BDHZ,SET,1,");
        buffmp.append(key);
        buffmp.append(",");
        buffmp.append(val);
        buffmp.append(",0");
        // Unlike the generators below, which encode GBK, these bytes come from getBytes() in the
        // platform default charset, so non-ASCII key or val text is checked in that encoding.
        byte[] cc = buffmp.toString().getBytes();
        byte xor = BDMethod.CheckByte(cc, cc.length);
        StringBuilder buff = new StringBuilder();
        buff.append("$");
        buff.append(buffmp);
        buff.append("*");
        buff.append(BDMethod.castByteToHexString(xor));
        buff.append("\r\n");
        return buff.toString();
    }

    /**
     * 判断是否为 BDHZ开头
     */
    public static boolean isHead_BDHZ(byte[] checkBytes) {
        boolean ok = false;
        // Needs more than 6 bytes although only the first 5 are compared. So "$BDHZ," (6 bytes) is
        // rejected and "$BDHZ,S" is accepted, and the index checks never run past the array.
        if (checkBytes.length > 6) {
            if (checkBytes[0] == '$' && checkBytes[1] == 'B' && checkBytes[2] == 'D' && checkBytes[3] == 'H' && checkBytes[4] == 'Z')
                ok = true;
        }
        return ok;
    }


    public  static String gen_opnsos( String jiange,boolean open,  String duanxin) {
        int opn;
        // true is written as field 1 and false as 0, right after "SOS,1".
        if (open) {
            opn = 1;
        } else {
            opn = 0;
        }

        StringBuilder buffmp = new StringBuilder();
        buffmp.append("BDHZ,SOS,1,");
        buffmp.append(opn);
        buffmp.append(",");
        // The field after the flag is always the literal 60, and jiange and duanxin follow as
        // given. For example, gen_opnsos("5", true, "x") builds the body "BDHZ,SOS,1,1,60,5,x".
        buffmp.append(60);
        buffmp.append(",");
        buffmp.append(jiange);
        buffmp.append(",");
        buffmp.append(duanxin);
        byte xor = 0;
        byte[] cc  = new byte[0];
        // The check covers the GBK bytes while the frame carries the Java string, so non-ASCII
        // text in duanxin is checked as its GBK encoding. If GBK is unavailable, the exception is
        // only printed and the check is taken over the empty array.
        try {
            cc = buffmp.toString().getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        xor = BDMethod.CheckByte(cc, cc.length);
        StringBuilder buff = new StringBuilder();
        buff.append("$");
        buff.append(buffmp);
        buff.append("*");
        buff.append(BDMethod.castByteToHexString(xor));
        buff.append("\r\n");
        return buff.toString();
    }


    public  static String gen_fcxwz(int start, int max, int type){
        // FCX bodies carry no "BDHZ," prefix and no sub-type field, so gen_fcxwz(0, 10, 1) yields
        // the body "FCXWZ,0,10,1". The same GBK encoding and empty-array fallback apply here and
        // in the FCX generators below.
        StringBuilder builder = new StringBuilder("FCXWZ,"+start+","+max+","+type);
        byte[] hexTxt=new byte[0];
        try {
            hexTxt = builder.toString().getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuilder buff = new StringBuilder();
        buff.append("$");
        buff.append(builder);
        buff.append("*");
        buff.append(BDMethod.castByteToHexString(BDMethod.CheckByte(hexTxt, hexTxt.length)));
        buff.append("\r\n");
        return buff.toString();
    }


    public  static String gen_fcxbj( int start, int max,int type, String content){
        // content is appended unescaped as the last field, so commas inside it do not shift
        // earlier fields. Its GBK bytes feed the check.
        StringBuilder builder = new StringBuilder("FCXBJ,"+start+","+max+","+type+","+content);
        byte[] hexTxt=new byte[0];
        try {
            hexTxt = builder.toString().getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuilder buff = new StringBuilder();
        buff.append("$");
        buff.append(builder);
        buff.append("*");
        buff.append(BDMethod.castByteToHexString(BDMethod.CheckByte(hexTxt, hexTxt.length)));
        buff.append("\r\n");
        return buff.toString();
    }


    /**
     * Expects an even-length string of hex digits. Each pass moves two characters (i++ plus i +=
     * 1) and XORs the pair as one byte, so "0102" gives 0x01 ^ 0x02 = 3 and returns "03". An empty
     * string returns "00". An odd length makes the last substring run past the end and throw, and
     * a non-hex pair throws NumberFormatException.
     */
    public static String checkXor(String s) {
        int i, j, k = 0;
        String a;
        String hex;
        for (i = 0; i < s.length(); i++) {
            a = s.substring(i, i + 2);
            j = Integer.parseInt(a, 16);
            k ^= j;
            i += 1;
        }
        hex = integerToHexString(k);
        return hex;
    }

    /**
     * Adds one leading zero when the hex text has odd length, so 10 becomes "0A", 255 stays "FF"
     * and 256 becomes "0100". A negative input yields eight digits from toHexString and is left
     * unpadded.
     */
    public static String integerToHexString(int s) {
        String ans = Integer.toHexString(s);
        if (ans.length() % 2 != 0) {
            return "0" + ans.toUpperCase();
        } else {
            return ans.toUpperCase();
        }
    }


    public  static String gen_fcxms(int sw,int swt){
        StringBuilder builder=new StringBuilder("FCXMS,"+sw+","+swt);
        byte[] hexTxt=new byte[0];
        try {
            hexTxt= builder.toString().getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuilder buff = new StringBuilder();
        buff.append("$");
        buff.append(builder);
        buff.append("*");
        buff.append(BDMethod.castByteToHexString(BDMethod.CheckByte(hexTxt, hexTxt.length)));
        buff.append("\r\n");
        return buff.toString();

    }


    public  static String gen_fcxdl(int type){
        // The second field is always the literal "00", so gen_fcxdl(2) builds the body
        // "FCXDL,2,00".
        StringBuilder builder=new StringBuilder("FCXDL,"+type+",00");
        byte[] hexTxt=new byte[0];
        try {
            hexTxt= builder.toString().getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuilder buff = new StringBuilder();
        buff.append("$");
        buff.append(builder);
        buff.append("*");
        buff.append(BDMethod.castByteToHexString(BDMethod.CheckByte(hexTxt, hexTxt.length)));
        buff.append("\r\n");
        return buff.toString();

    }


    public  static String gen_fcxtx(int opn,int stal){
        StringBuilder builder=new StringBuilder("FCXTX,"+opn+","+stal);
        byte[] hexTxt=new byte[0];
        try {
            hexTxt= builder.toString().getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuilder buff = new StringBuilder();
        buff.append("$");
        buff.append(builder);
        buff.append("*");
        buff.append(BDMethod.castByteToHexString(BDMethod.CheckByte(hexTxt, hexTxt.length)));
        buff.append("\r\n");
        return buff.toString();
    }


    public  static String gen_fcxpw(int password,int opn){
        // password is written as a decimal int, so 12 is sent as "12" and leading zeros cannot be
        // expressed.
        StringBuilder builder=new StringBuilder("FCXPW,"+password+","+opn);
        byte[] hexTxt=new byte[0];
        try {
            hexTxt= builder.toString().getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuilder buff = new StringBuilder();
        buff.append("$");
        buff.append(builder);
        buff.append("*");
        buff.append(BDMethod.castByteToHexString(BDMethod.CheckByte(hexTxt, hexTxt.length)));
        buff.append("\r\n");
        return buff.toString();
    }


    public  static String gen_fcxbb(){
        // The body is fixed, so every call returns the same frame.
        StringBuilder builder=new StringBuilder("FCXBB,0,0");
        byte[] hexTxt=new byte[0];
        try {
            hexTxt= builder.toString().getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuilder buff = new StringBuilder();
        buff.append("$");
        buff.append(builder);
        buff.append("*");
        buff.append(BDMethod.castByteToHexString(BDMethod.CheckByte(hexTxt, hexTxt.length)));
        buff.append("\r\n");
        return buff.toString();
    }


    /**
     * 判断是否为 DWZXX开头
     */
    public static boolean isHead_DWZXX(byte[] checkBytes) {
        boolean ok = false;
        // Same length rule as isHead_BDHZ, but six bytes are compared, so an exact 6-byte "$DWZXX"
        // is rejected and at least one more byte must follow. The isHead_ checks below differ only
        // in the letters after "$D".
        if (checkBytes.length > 6) {
            if (checkBytes[0] == '$' && checkBytes[1] == 'D' && checkBytes[2] == 'W' && checkBytes[3] == 'Z' && checkBytes[4] == 'X' && checkBytes[5] == 'X')
                ok = true;
        }
        return ok;
    }


    /**
     * 判断是否为 DBJXX开头
     */
    public static boolean isHead_DBJXX(byte[] checkBytes) {
        boolean ok = false;
        if (checkBytes.length > 6) {
            if (checkBytes[0] == '$' && checkBytes[1] == 'D' && checkBytes[2] == 'B' && checkBytes[3] == 'J' && checkBytes[4] == 'X' && checkBytes[5] == 'X')
                ok = true;
        }
        return ok;
    }


    /**
     * 判断是否为 DMSXX开头
     */
    public static boolean isHead_DMSXX(byte[] checkBytes) {
        boolean ok = false;
        if (checkBytes.length > 6) {
            if (checkBytes[0] == '$' && checkBytes[1] == 'D' && checkBytes[2] == 'M' && checkBytes[3] == 'S' && checkBytes[4] == 'X' && checkBytes[5] == 'X')
                ok = true;
        }
        return ok;
    }


    /**
     * 判断是否为 DDLXX开头
     */
    public static boolean isHead_DDLXX(byte[] checkBytes) {
        boolean ok = false;
        if (checkBytes.length > 6) {
            if (checkBytes[0] == '$' && checkBytes[1] == 'D' && checkBytes[2] == 'D' && checkBytes[3] == 'L' && checkBytes[4] == 'X' && checkBytes[5] == 'X')
                ok = true;
        }
        return ok;
    }


    /**
     * 判断是否为DPWXX开头
     */
    public static boolean isHead_DPWXX(byte[] checkBytes) {
        boolean ok = false;
        if (checkBytes.length > 6) {
            if (checkBytes[0] == '$' && checkBytes[1] == 'D' && checkBytes[2] == 'P' && checkBytes[3] == 'W' && checkBytes[4] == 'X' && checkBytes[5] == 'X')
                ok = true;
        }
        return ok;
    }


    /**
     * 判断是否为 DBBXX开头
     */
    public static boolean isHead_DBBXX(byte[] checkBytes) {
        boolean ok = false;
        if (checkBytes.length > 6) {
            if (checkBytes[0] == '$' && checkBytes[1] == 'D' && checkBytes[2] == 'B' && checkBytes[3] == 'B' && checkBytes[4] == 'X' && checkBytes[5] == 'X')
                ok = true;
        }
        return ok;
    }


    public  static String gen_dljc(){
        // These frames hold their check field as a literal instead of computing it, so editing the
        // body text means recomputing that literal with CheckByte.
        return "$BDHZ,DLJC,1*24\r\n";
    }

    public  static String gen_ztjc(){
        return"$BDHZ,ZTJC,1*22\r\n";
    }



}
