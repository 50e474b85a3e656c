/*
 * Loads an image file into a bitmap and reports its memory size.
 */
package tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageCheckoutUtil {
    /** 读取本地图片，失败返回 null */
    public static Bitmap getLoacalBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** 图片占用的字节数 */
    public static int getImageSize(Bitmap bitmap) {
        // Width times height times bytes per pixel, e.g. 100x100 ARGB_8888 gives 40000; null gives
        // 0.
        return bitmap == null ? 0 : bitmap.getByteCount();
    }
}
