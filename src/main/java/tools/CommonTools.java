/*
 * Static helpers that read and write strings in one private SharedPreferences file, plus two ways
 * to decode a drawable resource into a smaller bitmap.
 */
package tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * 通用工具：SharedPreferences 读写与资源图片读取
 */
public class CommonTools {
    private static final String SHARE_NAME = "bd_share";

    public static void savedataforshare(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following getdataforshare already sees the value.
        sp.edit().putString(key, value).apply();
    }

    /** 没有保存过的 key 返回 "" */
    public static String getdataforshare(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    /** 以流的方式读取资源图片，省内存 */
    public static Bitmap getBitmapStream(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha, so transparent areas are
        // not kept.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** x 为采样率 */
    public static Drawable setbackground(Context context, int resId, int x) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Each side is divided by the sample size, e.g. 4 gives a quarter of the width and height,
        // or 1/16 of the pixels; values below 1 act as 1.
        opt.inSampleSize = x;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, opt);
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
