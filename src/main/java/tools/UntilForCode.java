/*
 * Converts between numbers, text and hexadecimal strings, and computes an XOR checksum over hex
 * bytes. Numbers become hex through recursive division by 16 or a digit table, and add_zero
 * left-pads the result to a width. Text becomes hex from its bytes or chars, and hex pairs are
 * turned back into bytes decoded as default-charset, GBK or single chars. OxStringtoInt parses up
 * to eight hex digits with bit shifts.
 */
package tools;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UntilForCode {

    /**
     * Maps one value from 0 to 15 to a hex digit. 10 to 15 become A to F, and any other value is
     * written as decimal text.
     */
    private static String toHexUtil(int n) {
        String rt = "";
        switch (n) {
            case 10:
                rt += "A";
                break;
            case 11:
                rt += "B";
                break;
            case 12:
                rt += "C";
                break;
            case 13:
                rt += "D";
                break;
            case 14:
                rt += "E";
                break;
            case 15:
                rt += "F";
                break;
            default:
                rt += n;
        }
        return rt;
    }

    /**
     * Works recursively: the quotient by 16 gives the leading digits and the remainder the last
     * one. For example, 255 gives quotient 15 and remainder 15, so "F" + "F" = "FF". Values below
     * 16 give a single digit with no padding.
     */
    public static String toHex(int n) {
        String rt = "";
        StringBuilder sb = new StringBuilder(rt);
        int shang = n / 16;
        int yushu = n % 16;
        if (shang == 0) {
            rt = toHexUtil(n);
            return rt;
        } else {
            rt = toHex(shang);//递归
            rt = sb.append(rt).append(toHexUtil(yushu)).toString();
        }
        return rt;
    }

    //先将String字符串转换成String字符串对应的ASCALL码，再将ASCALL码转换成16进制
    public static String parseAscii(String value) {
        StringBuilder sbu = new StringBuilder();
        byte[] bs = value.getBytes();
        for (int i = 0; i < bs.length; i++) {
            // Masking with 0xFF makes each byte 0 to 255. toHex does not pad, so a byte below 16
            // adds one character, not two.
            sbu.append(toHex(bs[i] & 0xFF));
        }
        return sbu.toString();
    }

    //十进制转16进制 并且高位补0
    public static String  intToHex(long dec,int weight){
        StringBuffer buffer = new StringBuffer();

        char[] chars = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A',
                'B', 'C', 'D', 'E', 'F' };

        // A dec of 0 skips the loop and leaves an empty string, so the result is all zeros of the
        // given width.
        while (dec != 0) {
            buffer.append(chars[Math.toIntExact(dec % 16)]); //dec除以16取余度来查找10～15是转化成A～F

            dec /= 16; //dec为dec除以16取整
        }
        // Digits come out least significant first and are reversed here. For example, 255 with
        // weight 4 gives "FF", padded to "00FF".
        String hex=buffer.reverse().toString();
        String hex_zero = add_zero(hex,weight);
        return hex_zero;
}

    /**
     * Prepends one "0" per recursive call until the length reaches weight. A string already at or
     * beyond weight is returned unchanged.
     */
    public static String add_zero(String temp,int weight){
        if (temp.length()<weight){
            temp = "0"+temp;
            temp = add_zero(temp,weight);
        }
        return temp;
    }


    /***
     * 异或校验码
     *
     * @param src
     *            ： 16进制的
     * @return 校验码
     */
    public static String checkXor(String src) {
        int checkXor = 0;
        for (int i = 0; i < src.length(); ) {
            // Reads two hex characters per step, so src must have even length. With an odd length,
            // the last substring call throws. For example, "0102" gives 1 ^ 2 = 3.
            int cursrc = Integer.parseInt(src.substring(i, i += 2), 16);
            checkXor ^= cursrc;
        }
        return integerToHexString(checkXor);
    }

    public static String integerToHexString(int s) {
        String ret = Integer.toHexString(s);
        // Adds a leading "0" when the hex length is odd and returns uppercase. For example, 3
        // becomes "03" and 0xABC becomes "0ABC".
        return (((ret.length() % 2) == 0 ? "" : "0") + ret).toUpperCase();
    }

    static public String encode1(String value) {
        StringBuffer output = new StringBuffer();
        for (int i = 0; i < value.length(); i++){
            // 方式一：该方式自动不能输出0
            int temp = value.charAt(i);
            // Converts each char, not each byte, to lowercase hex with no padding. For example,
            // "A" gives "41" and a newline gives "a".
            output.append(Integer.toString(temp, 16));
        }
        return output.toString();
    }

    private static String hexString = "0123456789ABCDEF";
    //将普通字符串转换成十六进制字符串
    static public String encode(String str){
        // 根据默认编码获取字节数组
        byte[] bytes = str.getBytes();
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        // 将字节数组中每个字节拆解成2位16进制整数
        for (int i = 0; i < bytes.length; i++){
            // Each byte gives exactly two uppercase digits: the high nibble first, then the low
            // nibble.
            sb.append(hexString.charAt((bytes[i] & 0xf0) >> 4));
            sb.append(hexString.charAt((bytes[i] & 0x0f) >> 0));
        }
        return sb.toString();
    }
    //将16进制字符串转换成普通字符串
    static public String decode(String bytes){
        ByteArrayOutputStream baos = new ByteArrayOutputStream(bytes.length() / 2);
        // 将每2位16进制整数组装成一个字节
        for (int i = 0; i < bytes.length(); i += 2)
            baos.write((hexString.indexOf(bytes.charAt(i)) << 4 | hexString.indexOf(bytes.charAt(i + 1))));
        return new String(baos.toByteArray());
    }

    /**
     * 返回当前时间的毫秒数
     *
     * @return 当前时间毫秒数
     */
    public static long diffSeconds() {
        // Returns the current time in epoch milliseconds.
        Calendar calendar = Calendar.getInstance();
        long timeInMillis = calendar.getTimeInMillis();
        return timeInMillis;
    }

    /**
     *
     * 将字符串按每两个字符分割
     *
     * @param str 待分割字符串
     * @return 分割结果，长度为奇数时返回空列表
     */
    public static List<String> strSplit(String str) {
        List<String> temp = new ArrayList<String>();
        //只有长度为偶数时才进行分割
        if (str.length() % 2 == 0) {
            for (int i = 0; i < str.length() / 2; i++) {
                temp.add(str.substring(i * 2 + 0, i * 2 + 2));
            }
        }

        return temp;
    }

    /**
     * 16进制转ascll
     *
     * @param str 以逗号分隔的16进制字符串
     * @return String
     */
    public static String hexTolLetter(String str) {
        StringBuilder sb = new StringBuilder();
        //将十六进制的字符串先转成ascll，然后在转成cha
        String[] split = str.split(",");
        for (int i = 0; i < split.length; i++) {
            // Each comma-separated item is parsed as hex and cast to one char. For example,
            // "41,42" gives "AB".
            sb.append((char) Integer.parseInt(split[i], 16));
        }
        return sb.toString();
    }

    /**
     * getASCII(先分割，后转换)
     */
    public static String getASCII(String str) {
        List<String> list = UntilForCode.strSplit(str);
        String aString = "";
        // Each two-character piece has no comma, so each becomes one char. For example, "4142"
        // gives "AB", and an odd-length input gives "".
        for (int i = 0; i < list.size(); i++) {
            aString += UntilForCode.hexTolLetter(list.get(i));
        }
        return aString;
    }

    /**
     * 判断当前字符串是不是汉字
     * @param str
     * @return  返回的是boolean类型的值，返回为true是汉字，返回为false不是汉字
     */
    public static boolean isChinese(String str) {
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Accepts only chars from 0x4E00 to 0x9FA4 inclusive. An empty string returns true
            // because the loop never runs.
            if (c < 0x4E00 || c >= 0x9FA5) {
                return false;
            }
        }
        return true;
    }


    /**
     *
     * 将十六进制字符串转换成GBK编码的字符串
     *
     * @param paramString
     *            待转换字符串
     *
     * @return 转换结果
     *
     */

    public static String hexStringToString(String paramString) {
        if ((paramString == null) || (paramString.equals(""))) {
            return null;
        }

        // Spaces are removed before pairing. An odd remaining length drops the last character,
        // because the array size rounds down.
        paramString = paramString.replace(" ", "");

        byte[] arrayOfByte = new byte[paramString.length() / 2];

        for (int i = 0; i < arrayOfByte.length; i++) {
            String str = paramString.substring(i * 2, i * 2 + 2);

            try {
                // A pair that is not valid hex leaves that byte as 0 after printing the stack
                // trace.
                arrayOfByte[i] = (byte) (Integer.parseInt(str, 16) & 0xFF);
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }

        try {
            // If GBK decoding throws, the space-stripped hex input is returned instead.
            paramString = new String(arrayOfByte, "gbk");

            new String();

        } catch (Exception localException1) {
            localException1.printStackTrace();
        }

        return paramString;
    }

    /**
 * 16进制字符串转换成 int值
 * @param hexStr
 * @return
 */
    public static int OxStringtoInt(String hexStr) throws Exception{
        hexStr = hexStr.toLowerCase();
        // Lowercasing first lets both "0x" and "0X" prefixes be stripped.
        if (hexStr.startsWith("0x")){
            hexStr = hexStr.substring(2,hexStr.length());
        }
        int sur = 0 ;
        int ten = 0;
        int length = hexStr.length();
        // More than eight digits would overflow an int. Exactly eight digits fill all 32 bits, so
        // "FFFFFFFF" gives -1.
        if (length>8){
            throw new Exception("too lang");
        }
        for (int i=0;i<length;i++){
            int k = (int )hexStr.charAt(i);
            if (48<=k&&k<=57){
                sur = k-48;
            }else if(97 <=k && k<=102){
                sur = k-87;
            }
            else if (65<=k && k<=70){
                sur = k-55;
            }else {
                throw new Exception("not a integer ");
            }
            // Each digit is shifted left by 4 bits for each position after it. For example, "1A"
            // gives 1<<4 = 16, then 16 | 10 = 26.
            ten |= sur<<(byte)((length-i-1)<<2);
        }
        return ten;
    }
}
