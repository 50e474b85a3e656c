/*
 * Saves bitmaps as JPEG files and turns image Uris into filesystem paths. getPath checks cases in
 * this order: file Uris, then this app's FileProvider Uris, then document Uris from the external
 * storage, downloads and media providers, and finally any other content Uri. The last three cases
 * go through getDataColumn, which reads the _data column of the first matching row. When no row is
 * found, the result is null.
 */
package tools;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 图片文件保存与 Uri 转路径
 */
public class FileSaveUtil {
    /** 目录中不能含 '.'：文件名按第一个 '.' 截取 */
    public static String SD_CARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BDMsg/";
    /**
     * Must equal the authority FtpClientUtils passes to getUriForFile; otherwise those Uris fall
     * through to the generic query.
     */
    private static final String AUTHORITY = "bd.fileProvider";

    public static void createSDDirectory(String dir) throws IOException {
        File file = new File(dir);
        // The exists check comes first because mkdirs returns false for a directory that is
        // already there, which would otherwise throw.
        if (!file.exists() && !file.mkdirs()) {
            throw new IOException("mkdirs failed: " + dir);
        }
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Quality 100 is the largest, least compressed JPEG. The result is compress's own
            // success flag, and the stream is closed by the try block.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (AUTHORITY.equals(uri.getAuthority())) {
            // content://bd.fileProvider/my_images/xxx.jpg -> 外部存储 Pictures/xxx.jpg
            List<String> seg = uri.getPathSegments();
            return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    TextUtils.join("/", seg.subList(1, seg.size()))).getAbsolutePath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // Document ids have the form kind:rest. For external storage, the rest is a path
            // relative to the storage root.
            String[] split = docId.split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // Here the whole document id is parsed as a numeric row id, and a non-numeric id
                // throws NumberFormatException.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                return getDataColumn(context, contentUri, null, null);
            }
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // For media documents, the part after the colon is the image row id, matched with
                // the _id=? selection.
                return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[]{split[1]});
            }
        }
        // Fallback for plain content Uris and for document Uris from any other provider.
        return getDataColumn(context, uri, null, null);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // try-with-resources closes the cursor and skips closing when the query returns null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException if the provider has no
                // _data column.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        }
        return null;
    }
}
