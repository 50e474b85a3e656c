package com.eldevio.repository.tools;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;

/**
 * Hex, decimal, GBK and checksum helpers shared by the sentence builders and parsers.
 */
public class BDMethod {

    /**
     * XOR of b[0..len), the checksum that follows '*' in a "$body*HH\r\n" sentence.
     */
    public static byte CheckByte(byte[] b, int len) {
        byte xor = 0;
        for (int i = 0; i < len; i++) {
            xor ^= b[i];
        }
        return xor;
    }

    public static String castByteToHexString(byte b) {
        return String.format("%02X", b & 0xFF);
    }

    public static String castBytesToHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte x : b) {
            sb.append(castByteToHexString(x));
        }
        return sb.toString();
    }

    /**
     * Decimal text to upper-case hex with no padding: "255" gives "FF".
     */
    public static String castDcmStringToHexString(String dec) {
        return new BigInteger(dec.trim()).toString(16).toUpperCase();
    }

    /**
     * Hex text to unsigned decimal text; 16 digits (ids, millisecond times) fit.
     */
    public static String castHexStringToDcmString(String hex) {
        return new BigInteger(hex.trim(), 16).toString();
    }

    /**
     * Hex bytes decoded as GBK text.
     */
    public static String castHexStringToHanziString(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        try {
            return new String(b, "gbk");
        } catch (UnsupportedEncodingException e) {
            return new String(b);
        }
    }

    /**
     * Whether the encryption ("Jm") TF card is present. No such card is attached here, so the
     * plain send and receive paths are used.
     */
    public static boolean enableJm(Context context) {
        return false;
    }

    /**
     * True when a received "$body*HH" sentence (CRLF optional) carries the XOR of its GBK body.
     */
    public static boolean checkSentence(String sentence) {
        String s = sentence.trim();
        int star = s.lastIndexOf('*');
        if (!s.startsWith("$") || star < 0 || s.length() != star + 3) {
            return false;
        }
        try {
            byte[] body = s.substring(1, star).getBytes("gbk");
            return castByteToHexString(CheckByte(body, body.length)).equalsIgnoreCase(s.substring(star + 1));
        } catch (UnsupportedEncodingException e) {
            return false;
        }
    }

    /**
     * Splits a received sentence at its commas after dropping CRLF and "*HH", so that index i is
     * the same field as in sentence.split(",")[i]. Fewer than min fields throws, which the
     * receive path reports as an error sentence.
     */
    public static String[] fields(String sentence, int min) {
        String s = sentence.trim();
        int star = s.lastIndexOf('*');
        if (star >= 0) {
            s = s.substring(0, star);
        }
        String[] f = s.split(",", -1);
        if (!f[0].startsWith("$") || f.length < min) {
            throw new IllegalArgumentException("short sentence: " + sentence);
        }
        return f;
    }
}
