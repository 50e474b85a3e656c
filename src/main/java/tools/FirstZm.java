/*
 * Maps each char of a string to one initial, so the output has as many chars as the input.
 */
package tools;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 取字符串各字的拼音首字母：汉字取拼音首字母，英文字母原样，其他字符为 "#"
 */
public class FirstZm {
    public static String getFirstLetter(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            // ASCII letters keep their case, e.g. "Ab" stays "Ab"; digits and other symbols go on
            // to the pinyin lookup.
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                sb.append(c);
                continue;
            }
            // pinyin4j returns null for non-Chinese chars, which become '#'. For a char with
            // several readings, only the first reading's first letter is used.
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
            if (pinyin != null && pinyin.length > 0 && pinyin[0].length() > 0) {
                sb.append(pinyin[0].charAt(0));
            } else {
                sb.append('#');
            }
        }
        return sb.toString();
    }
}
