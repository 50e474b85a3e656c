/*
 * Lets the user take a photo or pick one from the gallery, crops it with UCrop, and turns it into
 * a list of string packets, showing how many packets and roughly how many KB the image will cost.
 * A button sets type (1 camera, 2 gallery) and launches the camera or picker. onActivityResult
 * sends the result through cropRawPhoto, then decodes the cropped image at imageUri and hands it
 * to CheckPic. CheckPic flattens the pixels to RGB bytes on a worker thread, encodes them with
 * PcoderEncode, splits them with protocal_bd3platform.getMessagePicP2p, stores the packets on
 * MyApplication and posts what=5 to handler to refresh the labels. The send button then posts
 * what=1 or 2 carrying savePath, and handler returns that path and the packet count to the page
 * named by whichone and finishes.
 */
package com.example.dipperapplication.MsgFunction;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import application.MyApplication;

import base.BaseActivity;

import com.solroria.repository.protcals.protocal_bd3platform;
import com.example.dipperapplication.R;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;

import libPcoder.PcoderEncode;

import model.BDSingle;
import model.PhotoModel;

import tools.FileSaveUtil;
import tools.ImageCheckoutUtil;
import tools.MyFileProvider;
import tools.PictureUtil;

/**
 * Fields carry state between the camera or picker launch, the activity results, the worker threads
 * started by CheckPic and handler, so what a field holds depends on which of these ran last.
 */
public class MCPhotoSelectAcitivity extends BaseActivity {

    TextView nochoseimage;

    ImageView imageView;
    LinearLayout ys_linear;
    /**
     * Destination of the camera capture and of the UCrop output; when request code 9 returns, the
     * image is decoded from here, so it must point at the crop destination by then.
     */
    private Uri imageUri;
    /**
     * Most recently decoded image; it is shown in imageView and passed to CheckPic.
     */
    private Bitmap bitmap;
    private Uri mProviderUri;
    private Uri mUri;

    private static final int IMAGE_REQUEST_CODE = 101;
    private static final int CAMERA_REQUEST_CODE = 102;
    private static final int IMAGE_SIZE = 102400;
    /**
     * Same value as the literal 9 passed to UCrop, so the system crop and UCrop both land in the
     * same onActivityResult branch.
     */
    private static final int crop_code = 9;
    private static final int REQUEST_PERMISSION_IMAGE_CODE = 4;
    private static final int REQUEST_PERMISSION_CAMERA_CODE = 5;
    /**
     * Only grantResults[0], the result for READ_EXTERNAL_STORAGE, decides the outcome in
     * onRequestPermissionsResult.
     */
    String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Holds the last crop result Intent from onActivityResult until onDestroy clears it.
     */
    private Intent myintent=null;

    /**
     * -1 until a choice button is pressed; 1 means camera and 2 means gallery. CheckPic and
     * Listenerright do nothing for any other value.
     */
    private int type=-1;

    SeekBar seekBar;

    TextView ys_level,setkb,setcount;

    /**
     * Packet size argument passed to getMessagePicP2p by MathPic; CheckPic passes
     * MyApplication.getMsgSize() instead.
     */
    int photo_level=600;//默认

    PhotoModel photoModel;
    /**
     * Empty until CheckPic or MathPic records the chosen image's path; Listenerright refuses to
     * send while it is empty and returns it as "path".
     */
    String savePath="";

    /**
     * Packet count text from the latest what=5 message; it is put into the result Intent as
     * "shortmsgcount".
     */
    String shortmsgcount = "";

    /**
     * Binds the views and wires the two choice buttons and the seek bar; the compression panel
     * labels start with placeholders until an estimate arrives.
     */
    @Override
    protected void initView() {
        super.initView();
        nochoseimage = findViewById(R.id.nochoseimage);
        imageView=findViewById(R.id.mcps_image);
        ys_linear = findViewById(R.id.ys_linear);
        findViewById(R.id.phone_chose).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // type is set before the permission check, so a camera opened later from
                // onRequestPermissionsResult still runs CheckPic as type 1.
                type=1;

                // When check_camera returns false it has already asked for CAMERA; open_camera
                // then runs from onRequestPermissionsResult only if the user grants it.
                if (!check_camera()) {

                } else {
                    open_camera();
                }
            }
        });

        findViewById(R.id.document_chose).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                type=2;

                // On API 30 and later without all-files access, the storage permission request
                // comes first, and its result under code 4 opens the same picker from
                // onRequestPermissionsResult. Below API 30, or with that access, the picker opens
                // right away.
                if (Build.VERSION.SDK_INT>=30&&!Environment.isExternalStorageManager())
                {
                    ActivityCompat.requestPermissions(MCPhotoSelectAcitivity.this, PERMISSIONS_STORAGE, REQUEST_PERMISSION_IMAGE_CODE);
                }
                else
                {
                    // The name is the current time in milliseconds plus ".jpg", inside the public
                    // Pictures directory; it only serves to build the provisional Uri below.
                    String theLarge = System.currentTimeMillis() + ".jpg";
                    File outputImage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), theLarge);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        //第二个参数为 包名+fileProvider（北斗用的是bd.fileProvider）
                        imageUri = MyFileProvider.getUriForFile(MCPhotoSelectAcitivity.this, "bd.fileProvider", outputImage);
                    } else {
                        imageUri = Uri.fromFile(outputImage);
                    }
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    // imageUri here is provisional; onActivityResult replaces it with a new file
                    // in the app's files folder that receives the crop.
                    startActivityForResult(intent, IMAGE_REQUEST_CODE);
                }

            }
        });

        seekBar = (SeekBar) findViewById(R.id.seekbarps);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shows the current seek bar value; ys_level is assigned further down, but this
                // only runs when the progress changes, after initView has finished.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ys_level.setText(String.valueOf(seekBar.getProgress())); // 实时获取seekbar的刻度
                    }
                });

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        ys_level = (TextView) findViewById(R.id.ys_level);
        setkb = (TextView)findViewById(R.id.setkb);
        // A null value or count shows " -- " in place of the number until a what=5 message fills
        // in the real figures.
        setkb.setText("压缩后约" + (value == null ? " -- " : value) + "KB");

        setcount = (TextView)findViewById(R.id.setcount);
        setcount.setText("预计发送需要" + (count == null ? " -- " : count) + "条报文");
    }

    private String fileName;
    private String mFilePath;
    /**
     * Inserts a MediaStore row named by fileName and opens the camera with request code 999;
     * onActivityResult finds the picture again by querying DISPLAY_NAME = fileName, so fileName
     * must not change between the two.
     */
    private void open_camera1(){
        /**创建file对象，用于存储拍照后的图片*/
        File outputImage = new File(Environment.getExternalStorageDirectory(), "Pictures");
        // The folder is created only when missing; mFilePath inside it is used as the DATA column
        // below API 29.
        if(!outputImage.exists()){
            outputImage.mkdir();
        }
        fileName = "IMG_" + System.currentTimeMillis() + ".jpg";
        mFilePath = outputImage.getAbsolutePath() + "/" + fileName;
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        // From API 29 the row is placed by RELATIVE_PATH; below that the DATA column gives the
        // absolute file path.
        if (Build.VERSION.SDK_INT >= 29)
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Pictures");
        else
            contentValues.put(MediaStore.Images.Media.DATA, mFilePath);
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/JPEG");
        //照片存储位置
        Uri imagesUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

        //调用系统相机
        Intent intentcamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentcamera.putExtra(MediaStore.EXTRA_OUTPUT, imagesUri);
        startActivityForResult(intentcamera, 999);
    }

    /**
     * Picks a base directory: the app's external files directory on API 29 and later, the external
     * storage root below that, and the system root directory when external storage is not mounted.
     */
    public static String getSDPath(Context ctx) {
        File sdDir = null;
        //判断sd卡是否存在
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // /storage/emulated/0/android/包名路径
                sdDir = ctx.getExternalFilesDir(null);
            } else {
                //获取外部存储目录  即 SDCard   在 /storage/sdcard/ 目录下
                sdDir = Environment.getExternalStorageDirectory();
            }
        } else
            sdDir = Environment.getRootDirectory();

        return sdDir.toString();
    }

    /**
     * 创建图片地址uri,用于保存拍照后的照片 Android 10以后使用这种方法
     */
    private Uri getImgeUriAboveQ(Context mContext, String fileName, String fileDocurl) {
        // RELATIVE_PATH exists only from API 29, so older versions get null. Otherwise a row under
        // Pictures/<fileDocurl> is inserted and the resolver's Uri for it is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return null;
        }
        ContentResolver resolver = mContext.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.Images.ImageColumns.DESCRIPTION, fileName);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + fileDocurl);
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
    }

    /**
     * Prepares a destination for the capture and opens the camera under CAMERA_REQUEST_CODE; on
     * RESULT_OK onActivityResult crops whatever the camera wrote to imageUri.
     */
    private void open_camera() {
        String theLarge = System.currentTimeMillis() + ".jpg";

        /** 创建file对象，用于存储拍照后的图片 */
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Kept in a field because CheckPic uses its path as savePath and as the packet name for
        // type 1.
        outputImage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), theLarge);
        // On API 30 and later the capture goes into a new MediaStore row, which onActivityResult
        // deletes again if the capture is cancelled.
        if (Build.VERSION.SDK_INT >= 30) {
            try {
                ContentResolver resolver = context.getContentResolver();
                ContentValues contentValues = getImageContentValues(outputImage, System.currentTimeMillis());
                imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                // Writes outputImage's bytes into the new row; an IOException is only printed, and
                // the camera is still launched with whatever imageUri holds.
                copyFileAfterQ(context, resolver, outputImage, imageUri);
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
            } catch (IOException e) {
                e.printStackTrace();
            }

            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        } else {
            // Below API 30 the camera writes straight to outputImage, through the FileProvider
            // from API 24 and through a file Uri before that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //第二个参数为 包名+fileProvider
                imageUri = MyFileProvider.getUriForFile(MCPhotoSelectAcitivity.this, "bd.fileProvider", outputImage);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            } else {
                imageUri = Uri.fromFile(outputImage);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            }
        }


        // The result comes back under 102 and is handled in onActivityResult.
        startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
    }

    File outputImage;


    /**
     * All three date columns get the same paramLong. SIZE is the file's length at call time, which
     * File.length reports as 0 for a file that does not exist yet. RELATIVE_PATH is added only on
     * API 30 and later.
     */
    public static ContentValues getImageContentValues(File paramFile, long paramLong) {
        ContentValues localContentValues = new ContentValues();
        if (Build.VERSION.SDK_INT >= 30) {
            localContentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera");
        }
        localContentValues.put(MediaStore.MediaColumns.TITLE, paramFile.getName());
        localContentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, paramFile.getName());
        localContentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        localContentValues.put(MediaStore.MediaColumns.DATE_TAKEN, Long.valueOf(paramLong));
        localContentValues.put(MediaStore.MediaColumns.DATE_MODIFIED, Long.valueOf(paramLong));
        localContentValues.put(MediaStore.MediaColumns.DATE_ADDED, Long.valueOf(paramLong));
        localContentValues.put(MediaStore.Images.ImageColumns.ORIENTATION, Integer.valueOf(0));
        localContentValues.put(MediaStore.MediaColumns.DATA, paramFile.getAbsolutePath());
        localContentValues.put(MediaStore.MediaColumns.SIZE, Long.valueOf(paramFile.length()));
        return localContentValues;
    }

    private static void copyFileAfterQ(Context paramContext, ContentResolver paramContentResolver, File paramFile, Uri paramUri) throws IOException {
        // Does nothing unless both the device and the app's target SDK are 30 or later.
        if ((Build.VERSION.SDK_INT < 30) || (paramContext.getApplicationInfo().targetSdkVersion < 30)) {
            return;
        }
        // Opened in "w" mode and closed by try-with-resources even if the copy throws; the
        // IOException itself goes to the caller.
        try (OutputStream output = paramContentResolver.openOutputStream(paramUri, "w")) {
            Files.copy(paramFile.toPath(), output);
        }
    }

    /*
     *  权限检查
     * */
    private boolean check_camera() {

        // Returns true when the camera may be used now. Below API 23 there are no runtime
        // permissions, so it is always true there; otherwise a missing grant triggers a request
        // and returns false.
        if (Build.VERSION.SDK_INT >= 23) {
            int checkCallPhonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (checkCallPhonePermission == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA_CODE);
                return false;
            }

        } else {
            return true;
        }
    }


    /**
     * Opens the system screen for all-files access under request code 0x315; below API 30 it does
     * nothing.
     */
    private void requestManagerPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            intent.setData(Uri.parse("package:" + getPackageName()));

            startActivityForResult(intent, 0x315);
        }
    }

    /**
     * Continues the flow that a permission prompt interrupted: code 4 opens the gallery picker and
     * code 5 opens the camera.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_IMAGE_CODE) {
            // An empty permissions array means the request was interrupted, so nothing happens.
            if (permissions.length <= 0) {
                return;
            }
            // Rebuilds the same provisional Uri and picker Intent as the gallery button, so a
            // grant here behaves as if the button had been pressed with access already in place.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                String theLarge = System.currentTimeMillis() + ".jpg";

                File outputImage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), theLarge);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //第二个参数为 包名+fileProvider（北斗用的是bd.fileProvider）
                    imageUri = MyFileProvider.getUriForFile(MCPhotoSelectAcitivity.this, "bd.fileProvider", outputImage);
                } else {
                    imageUri = Uri.fromFile(outputImage);
                }
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, IMAGE_REQUEST_CODE);

            } else {
                // Shown only for the storage request; a denied camera request below ends with no
                // message.
                showToast("授权失败");
            }
        }
        if (requestCode == REQUEST_PERMISSION_CAMERA_CODE) {
            // The camera opens only if the first requested permission is CAMERA and it was
            // granted.
            if (permissions.length > 0 && Manifest.permission.CAMERA.equals(permissions[0])) {
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        open_camera();
                    }
                }
            }
        }
    }

    /**
     * 调用系统的裁剪功能
     *
     * @param uri
     */
    private void crop(Uri uri, int outputX) {
        // Starts the system crop for a square 300x300 result; a null Uri is ignored.
        if (null == uri) {
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);//android 高本版兼容所需
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1);//输出是X方向的比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);//去黑边
        intent.putExtra("scaleUpIfNeeded", true);//去黑边
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // Asks the crop app to put the cropped bitmap in the "data" extra, which MathPic reads for
        // type 1.
        intent.putExtra("return-data", true);
        // Reported under 9, so it reaches the same branch as UCrop, which decodes imageUri rather
        // than the returned bitmap.
        startActivityForResult(intent, crop_code);
    }

    //使用第三方类库UCrop裁剪图片
    public void cropRawPhoto(Uri uri) {
        // Sets up UCrop with the toolbar colours, free-form cropping, grid lines and PNG output,
        // then starts it on the given source image.
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(getResources().getColor(R.color.endblue));//设置顶部工具栏颜色
        options.setStatusBarColor(getResources().getColor(R.color.endblue));//状态栏颜色
        options.setHideBottomControls(false);//显示底部控件
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);//设置压缩格式
        options.setFreeStyleCropEnabled(true);  //设置自由裁剪
        options.setCompressionQuality(10); //设置压缩百分比

        options.setCircleDimmedLayer(false); //设置圆形编辑

        options.setShowCropGrid(true); //显示裁剪中间的网格
        // UCrop writes the cropped image to imageUri and reports back under request code 9, the
        // same value as crop_code. onActivityResult then decodes imageUri, not anything in the
        // returned Intent. In the gallery flow imageUri has just been set to a new file in the app's files folder, so
        // the picked image itself is left untouched.
        UCrop.of(uri, imageUri)
                .withMaxResultSize(700, 700)
                .withOptions(options)
                .start(this, 9);
    }

    /**
     * Routes the four result codes: gallery pick and camera capture go to the crop, the crop
     * result is decoded and estimated, and 999 finds an open_camera1 capture by name.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery result: data is required. The picked Uri is the crop source, and imageUri
        // becomes a new file in the app's files folder that receives the crop (chats keep its path).
        if (requestCode == IMAGE_REQUEST_CODE && null != data) {
            imageUri = Uri.fromFile(new File(getFilesDir(), System.currentTimeMillis() + ".png"));
            cropRawPhoto(data.getData());
        }

        // Only RESULT_OK is cropped. Otherwise, on API 30 and later, the MediaStore row inserted
        // by open_camera is deleted so a cancelled capture leaves no empty entry.
        if (requestCode == CAMERA_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                cropRawPhoto(imageUri);
            } else if (Build.VERSION.SDK_INT >= 30 && imageUri != null) {
                getContentResolver().delete(imageUri, null, null);
            }
        }
        // Only a non-null data Intent is required here. The cropped image is read from imageUri
        // and shown, and the compression panel is revealed before the estimate starts.
        if (requestCode == 9 && data != null) {
            myintent=data;
            ys_linear.setVisibility(View.VISIBLE);
            try {
                // The stream is closed by try-with-resources; if decodeStream cannot read the
                // image it returns null, and CheckPic then returns at once.
                try (InputStream input = getContentResolver().openInputStream(imageUri)) {
                    bitmap = BitmapFactory.decodeStream(input);
                }
                imageView.setImageBitmap(bitmap);
                nochoseimage.setVisibility(View.GONE);

                //压缩预览图
                CheckPic(bitmap,MyApplication.getMsgSize());

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Result of open_camera1. Unlike the other paths it is not cropped; the image is found by
        // its display name.
        if (requestCode == 999)
        {
            try {
                Uri uri = null;
                // Every row with a matching DISPLAY_NAME is decoded in turn, and only the last one
                // stays in bitmap and imageView for the estimate.
                Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.Media.DISPLAY_NAME + "=? ", new String[]{fileName}, null);

                if (cursor != null && cursor.moveToFirst())
                {
                    do {
                        long id = cursor.getLong(0);
                        uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                        bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
                        imageView.setImageBitmap(bitmap);

                    } while (cursor.moveToNext());
                    //压缩预览图
                    CheckPic(bitmap,MyApplication.getMsgSize());

                } else {
                    // Covers both a null cursor and a query with no matching row.
                    Toast.makeText(this, "no photo", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the reference to the last crop result Intent.
        if(myintent!=null)
        {
            myintent=null;
        }
    }

    //仅仅压缩资源
    private void CheckPic(Bitmap bitmap,int msgSize) {
        // Builds the packet list for a decoded image and reports its size. Both branches show a
        // wait dialog and leave the work to a new thread, which ends by posting what=5 (or what=3
        // if the gallery copy cannot be saved) to handler, which dismisses the dialog.
        if(bitmap==null)
        {
            return;
        }
        // For both type 1 (camera) and type 2 (gallery), the pixel loop and encoding run on a
        // new thread.
        if(type==1)
        {
            // Both imageUri and outputImage come from open_camera; without outputImage there is no
            // path to record or to name the packets.
            if (imageUri == null)
                return;

            if (outputImage == null)
                return;

            wait_show("正在计算压缩包大小");

            String path = outputImage.getPath();
            // savePath becomes the camera's output file, not the cropped copy that bitmap was
            // decoded from.
            savePath = path;

            new Thread(new Runnable() {
                @Override
                public void run() {
            // Both buffers hold width * height * 3 bytes, for example 700 * 700 * 3 = 1,470,000.
            // result2 is the same size as the raw pixels and receives the encoder's output.
            byte[] draw3 = new byte[bitmap.getWidth() * 3 * bitmap.getHeight()];
            byte[] result2 = new byte[bitmap.getWidth() * 3 * bitmap.getHeight()];

            // Packs pixels row by row as R, G, B, dropping alpha. With width 4, pixel (i=1, j=2)
            // starts at 1*3 + 2*3*4 = 27, so its bytes go to 27, 28 and 29.
            for (int i = 0; i < bitmap.getWidth(); i++) {
                for (int j = 0; j < bitmap.getHeight(); j++) {
                    int pixel1 = bitmap.getPixel(i, j);
                    draw3[i * 3 + j * 3 * bitmap.getWidth() + 0] = (byte) Color.red(pixel1);
                    draw3[i * 3 + j * 3 * bitmap.getWidth() + 1] = (byte) Color.green(pixel1);
                    draw3[i * 3 + j * 3 * bitmap.getWidth() + 2] = (byte) Color.blue(pixel1);
                }
            }
            // The encoder takes the register code bytes with the RGB buffer and dimensions, and
            // returns the number of bytes it wrote into result2.
            int length2 = PcoderEncode.createEncoderByteArray(MyApplication.getInstance().getRegisterCode().getBytes(), draw3, result2, bitmap.getWidth(), bitmap.getHeight(), 60);
            // final_array2 keeps only those length2 bytes, so the unused tail of result2 is
            // dropped.
            byte[] final_array2 = new byte[length2];
            System.arraycopy(result2, 0, final_array2, 0, length2);
            int kbbes = bitmap.getByteCount();

            // The packet name runs from after the last '/' to the first '.' in the whole path, for
            // example "/x/Pictures/123.jpg" gives "123".
            String saveFileName = path.substring(path.lastIndexOf("/") +1, path.indexOf(".") );
            // For "managercall" the packets are addressed with no sender and the command id as the
            // last argument; other callers pass the username and the receiver number taken from
            // the start Intent.
            if (whichone.equals("managercall")) {

                List<String> data = protocal_bd3platform.getMessagePicP2p(null, saveFileName, final_array2, MyApplication.getMsgSize(), null, BDSingle.getInstance().getCommandId());
                // The packet list itself is stored on MyApplication; the result Intent later built
                // by handler carries only the path and the count.
                MyApplication.getInstance().setDatapic(data);
                photoModel = new PhotoModel();
                photoModel.setCountmsg(String.valueOf(data.size()));
                int lens = 0;
                for (int ss = 0; ss < data.size(); ss++) {
                    lens += data.get(ss).length();
                }
                // The size is the total character count of the packets divided by 1024, for
                // example three packets of 512 characters give 1536 / 1024 = 1.5.
                photoModel.setSizekb(String.valueOf(Double.parseDouble(String.valueOf(lens)) / Double.parseDouble(String.valueOf(1024))));
                Message message = new Message();
                message.what = 5;
                message.obj = photoModel;
                // handler was created during construction with Looper.myLooper(), so the message
                // is processed on the main thread, where the labels can be updated.
                handler.sendMessage(message);
            } else {

                // Same steps as above, except for the sender and receiver arguments.
                List<String> data = protocal_bd3platform.getMessagePicP2p(null, saveFileName, final_array2, MyApplication.getMsgSize(), BDSingle.getInstance().getUsername(), Receiver_phonenumber);
                MyApplication.getInstance().setDatapic(data);
                photoModel = new PhotoModel();
                photoModel.setCountmsg(String.valueOf(data.size()));
                int lens = 0;
                for (int ss = 0; ss < data.size(); ss++) {
                    lens += data.get(ss).length();
                }
                photoModel.setSizekb(String.valueOf(Double.parseDouble(String.valueOf(lens)) / Double.parseDouble(String.valueOf(1024))));
                Message message = new Message();
                message.what = 5;
                message.obj = photoModel;
                handler.sendMessage(message);

            }


                }
            }).start();
        }
        else if(type==2)
        {
            // A null imageUri means there is no crop result to read, so the panel is hidden and
            // the crop is reported as abandoned.
            if (imageUri == null) {
                ys_linear.setVisibility(View.GONE);
                showToast("放弃剪裁");
                return;
            }

            // savePath keeps the cropped file's path. The file actually encoded is the compressed copy
            // written under getSavePicPath().
            String path = FileSaveUtil.getPath(getApplicationContext(), imageUri);
            // savePath is set before the existence check, so it keeps this path even if the method
            // returns below.
            savePath = path;

            final File salveFile = new File(path);
            // Returns before the wait dialog is shown, so a missing file leaves the labels
            // unchanged.
            if (!salveFile.exists()) {
                return;
            }

            wait_show("正在计算压缩包大小");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each call gets a new file name under image_data, built from the current time
                    // in milliseconds.
                    String p = getSavePicPath();
                    new PictureUtil(MCPhotoSelectAcitivity.this);
                    // The image at path is resized, rotated with reviewPicRotate and saved to p;
                    // both the save result and the file's existence must hold before it is
                    // decoded.
                    boolean saveSult = FileSaveUtil.saveBitmap(PictureUtil.reviewPicRotate(PictureUtil.compressSizeImage(path), p), p);
                    final File picture = new File(p);
                    if (!picture.exists() || !saveSult) {
                        // what=3 dismisses the wait dialog and shows the compression-failure
                        // toast.
                        handler.sendEmptyMessage(3);
                        return;
                    }
                    Bitmap mPhoto = null;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // ARGB_8888 gives 8 bits per channel, so Color.red, green and blue below each
                    // read a full byte from getPixel.
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    mPhoto = BitmapFactory.decodeFile(p, options);

                    // Same RGB packing as the camera branch, using the compressed image's own
                    // dimensions.
                    byte[] draw3 = new byte[mPhoto.getWidth() * 3 * mPhoto.getHeight()];
                    byte[] result2 = new byte[mPhoto.getWidth() * 3 * mPhoto.getHeight()];

                    for (int i = 0; i < mPhoto.getWidth(); i++) {
                        for (int j = 0; j < mPhoto.getHeight(); j++) {
                            int pixel1 = mPhoto.getPixel(i, j);
                            draw3[i * 3 + j * 3 * mPhoto.getWidth() + 0] = (byte) Color.red(pixel1);
                            draw3[i * 3 + j * 3 * mPhoto.getWidth() + 1] = (byte) Color.green(pixel1);
                            draw3[i * 3 + j * 3 * mPhoto.getWidth() + 2] = (byte) Color.blue(pixel1);
                        }
                    }
                    // Same encoder call and trimming as the camera branch.
                    int length2 = PcoderEncode.createEncoderByteArray(MyApplication.getInstance().getRegisterCode().getBytes(), draw3, result2, mPhoto.getWidth(), mPhoto.getHeight(), 60);
                    byte[] final_array2 = new byte[length2];
                    System.arraycopy(result2, 0, final_array2, 0, length2);

                    // Taken from the compressed copy's file name, for example
                    // ".../image_data/123.jpg" gives "123", as long as no '.' appears earlier in
                    // the path.
                    String pv = p.substring(p.lastIndexOf("/") + 1, p.indexOf("."));
                    if (whichone.equals("managercall")) {
                        // As in the camera branch, the "managercall" packets go to the command id.
                        List<String> data = protocal_bd3platform.getMessagePicP2p(null, pv, final_array2, MyApplication.getMsgSize(), null, BDSingle.getInstance().getCommandId());
                        MyApplication.getInstance().setDatapic(data);
                        photoModel = new PhotoModel();
                        photoModel.setCountmsg(String.valueOf(data.size()));
                        int lens = 0;
                        for (int ss = 0; ss < data.size(); ss++) {
                            lens += data.get(ss).length();
                        }
                        photoModel.setSizekb(String.valueOf(Double.parseDouble(String.valueOf(lens)) / Double.parseDouble(String.valueOf(1024))));
                        Message message = new Message();
                        message.what = 5;
                        message.obj = photoModel;
                        handler.sendMessage(message);
                    } else {

                        // Sender is the username and receiver is the number from the start Intent,
                        // as in the camera branch.
                        List<String> data = protocal_bd3platform.getMessagePicP2p(null, pv, final_array2, MyApplication.getMsgSize(), BDSingle.getInstance().getUsername(), Receiver_phonenumber);
                        MyApplication.getInstance().setDatapic(data);
                        photoModel = new PhotoModel();
                        photoModel.setCountmsg(String.valueOf(data.size()));
                        int lens = 0;
                        for (int ss = 0; ss < data.size(); ss++) {
                            lens += data.get(ss).length();
                        }
                        photoModel.setSizekb(String.valueOf(Double.parseDouble(String.valueOf(lens)) / Double.parseDouble(String.valueOf(1024))));
                        Message message = new Message();
                        message.what = 5;
                        message.obj = photoModel;
                        handler.sendMessage(message);

                    }
                }
            }).start();

        }

    }

    /**
     * Main-thread handler: what 1 and 2 return the chosen image to the calling page, what 3
     * reports a failed compression, and what 5 shows the packet estimate.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Sent by Listenerright for a camera image; the caller receives result code 1.
            if (msg.what == 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        wait_dismiss();
                        // With whichone empty only the dialog is dismissed, no result is set and
                        // the activity stays open.
                        if(!whichone.equals("")) {
                            //由哪个页面返回的，就传回给哪个页面
                            if (whichone.equals("managercall")) {
                                // whichone is cleared before the result is set, so the later
                                // checks in this run no longer match and a second send returns
                                // nothing.
                                whichone = "";
                                Intent intentsss = new Intent(MCPhotoSelectAcitivity.this, ManagerCallActivity.class);
                                intentsss.putExtra("shortmsgcount", shortmsgcount);
                                intentsss.putExtra("path", msg.obj.toString());
                                // setResult delivers this Intent to whichever activity started
                                // this one for a result; the class named in it does not change
                                // where it goes.
                                setResult(1, intentsss);
                                finish();
                            }
                            if (whichone.equals("createmu")) {
                                whichone = "";
                                Intent intentsss = new Intent(MCPhotoSelectAcitivity.this, CreateMultipleMsg.class);
                                intentsss.putExtra("shortmsgcount", shortmsgcount);
                                intentsss.putExtra("path", msg.obj.toString());
                                // Unlike "managercall", "createmu" and "mu" also return the
                                // receiver number.
                                intentsss.putExtra("ReceiverPhone", Receiver_phonenumber);

                                setResult(1, intentsss);
                                finish();
                            }
                            if (whichone.equals("mu")) {
                                whichone = "";
                                Intent intentsss = new Intent(MCPhotoSelectAcitivity.this, MultipleActivity.class);
                                intentsss.putExtra("shortmsgcount", shortmsgcount);
                                intentsss.putExtra("path", msg.obj.toString());
                                intentsss.putExtra("ReceiverPhone", Receiver_phonenumber);
                                setResult(1, intentsss);
                                finish();
                            }
                        }
                    }
                });

            }
            // Sent by Listenerright for a gallery image; identical to what 1 except that the
            // result code is 2.
            if (msg.what == 2) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        wait_dismiss();
                        if(!whichone.equals("")) {
                            //由哪个页面返回的，就传回给哪个页面
                            if (whichone.equals("managercall")) {
                                whichone = "";
                                Intent intentsss = new Intent(MCPhotoSelectAcitivity.this, ManagerCallActivity.class);
                                intentsss.putExtra("shortmsgcount", shortmsgcount);
                                intentsss.putExtra("path", msg.obj.toString());
                                setResult(2, intentsss);
                                finish();
                            }
                            if (whichone.equals("createmu")) {
                                whichone = "";
                                Intent intentsss = new Intent(MCPhotoSelectAcitivity.this, CreateMultipleMsg.class);
                                intentsss.putExtra("shortmsgcount", shortmsgcount);
                                intentsss.putExtra("path", msg.obj.toString());
                                intentsss.putExtra("ReceiverPhone", Receiver_phonenumber);
                                setResult(2, intentsss);
                                finish();
                            }
                            if (whichone.equals("mu")) {
                                whichone = "";
                                Intent intentsss = new Intent(MCPhotoSelectAcitivity.this, MultipleActivity.class);
                                intentsss.putExtra("shortmsgcount", shortmsgcount);
                                intentsss.putExtra("path", msg.obj.toString());
                                intentsss.putExtra("ReceiverPhone", Receiver_phonenumber);
                                setResult(2, intentsss);
                                finish();
                            }
                        }
                    }
                });

            }
            // Posted by CheckPic when the compressed copy could not be saved.
            if (msg.what == 3) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        wait_dismiss();
                        showToast("压缩失败");
                    }
                });
            }
            // Shows the packet count and KB figure from the PhotoModel and stores the count so a
            // later send can return it.
            if (msg.what == 5) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        wait_dismiss();
                        // Each label is updated only if it was found in the layout; shortmsgcount
                        // is set only together with setcount.
                        if(setcount!=null)
                        {
                            PhotoModel photoModel = (PhotoModel) msg.obj;
                            setcount.setText("预计发送需要" + (photoModel.getCountmsg() == null ? " -- " : photoModel.getCountmsg()) + "条报文");
                            shortmsgcount = photoModel.getCountmsg();
                        }
                        if(setkb!=null)
                        {
                            PhotoModel photoModel = (PhotoModel) msg.obj;
                            setkb.setText("压缩后约" + (photoModel.getSizekb() == null ? " -- " : photoModel.getSizekb()) + "KB");
                        }
                    }
                });

            }
        }
    };

    /*
     * 按指定压缩等级计算图片压缩后的报文包
     * */
    private void MathPic(Intent data, int photo_level) {


        // Estimates packets from a crop result Intent instead of a decoded bitmap, using
        // photo_level as the packet size argument; a null Intent does nothing.
        if (data == null)
            return;

        if(type==1)
        {
            if (imageUri == null)
                return;

            // Here the packet name is the full path of imageUri, not the trimmed file name used in
            // CheckPic.
            String path = imageUri.getPath();
            savePath = path;
            // Reads the bitmap from the "data" extra that the system crop returns; a missing
            // bitmap is treated as an abandoned crop.
            final Bitmap photo = data.getParcelableExtra("data");
            if (photo == null) {
                ys_linear.setVisibility(View.GONE);
                showToast("放弃剪裁");
                return;
            }
            // In this branch the pixel loop and encoding run on the calling thread, not on a new
            // one.
            wait_show("正在计算压缩包大小");
            byte[] draw3 = new byte[photo.getWidth() * 3 * photo.getHeight()];
            byte[] result2 = new byte[photo.getWidth() * 3 * photo.getHeight()];

            for (int i = 0; i < photo.getWidth(); i++) {
                for (int j = 0; j < photo.getHeight(); j++) {
                    int pixel1 = photo.getPixel(i, j);
                    draw3[i * 3 + j * 3 * photo.getWidth() + 0] = (byte) Color.red(pixel1);
                    draw3[i * 3 + j * 3 * photo.getWidth() + 1] = (byte) Color.green(pixel1);
                    draw3[i * 3 + j * 3 * photo.getWidth() + 2] = (byte) Color.blue(pixel1);
                }
            }
            // Same encoder call and trimming as CheckPic.
            int length2 = PcoderEncode.createEncoderByteArray(MyApplication.getInstance().getRegisterCode().getBytes(), draw3, result2, photo.getWidth(), photo.getHeight(), 60);
            byte[] final_array2 = new byte[length2];
            System.arraycopy(result2, 0, final_array2, 0, length2);
            int kbbes = photo.getByteCount();

            if (whichone.equals("managercall")) {
                // Same addressing as CheckPic for "managercall", but with photo_level passed as
                // the packet size argument.
                List<String> data2 = protocal_bd3platform.getMessagePicP2p(null, path, final_array2, photo_level, null, BDSingle.getInstance().getCommandId());
                MyApplication.getInstance().setDatapic(data2);
                photoModel = new PhotoModel();
                photoModel.setCountmsg(String.valueOf(data2.size()));
                int lens = 0;
                for (int ss = 0; ss < data2.size(); ss++) {
                    lens += data2.get(ss).length();
                }
                photoModel.setSizekb(String.valueOf(Double.parseDouble(String.valueOf(lens)) / Double.parseDouble(String.valueOf(1024))));
                Message message = new Message();
                message.what = 5;
                message.obj = photoModel;
                handler.sendMessage(message);

            } else {

                List<String> data3 = protocal_bd3platform.getMessagePicP2p(null, path, final_array2, photo_level, BDSingle.getInstance().getUsername(), Receiver_phonenumber);
                MyApplication.getInstance().setDatapic(data3);
                photoModel = new PhotoModel();
                photoModel.setCountmsg(String.valueOf(data3.size()));
                int lens = 0;
                for (int ss = 0; ss < data3.size(); ss++) {
                    lens += data3.get(ss).length();
                }
                photoModel.setSizekb(String.valueOf(Double.parseDouble(String.valueOf(lens)) / Double.parseDouble(String.valueOf(1024))));
                Message message = new Message();
                message.what = 5;
                message.obj = photoModel;
                handler.sendMessage(message);

            }


        }
        else if(type==2)
        {
            // For the gallery the cropped image is taken from the Intent's data Uri, not from
            // imageUri.
            Uri uri1 = data.getData();
            if (uri1 == null) {
                ys_linear.setVisibility(View.GONE);
                showToast("放弃剪裁");
                return;
            }

            String path = FileSaveUtil.getPath(getApplicationContext(), uri1);
            savePath = path;

            final File salveFile = new File(path);
            // The image is loaded and measured before the file is checked, so this runs even when
            // the later existence check fails.
            Bitmap myBitmap = ImageCheckoutUtil.getLoacalBitmap(path);
            ImageCheckoutUtil.getImageSize(myBitmap);
            if (!salveFile.exists()) {
                return;
            }
            wait_show("正在计算压缩包大小");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Same compress, rotate, save and encode steps as the gallery branch of
                    // CheckPic, with photo_level in place of the message size.
                    String p = getSavePicPath();
                    new PictureUtil(MCPhotoSelectAcitivity.this);
                    boolean saveSult = FileSaveUtil.saveBitmap(PictureUtil.reviewPicRotate(PictureUtil.compressSizeImage(path), p), p);
                    final File picture = new File(p);
                    if (!picture.exists() || !saveSult) {
                        return;
                    }
                    Bitmap mPhoto = null;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    mPhoto = BitmapFactory.decodeFile(p, options);

                    byte[] draw3 = new byte[mPhoto.getWidth() * 3 * mPhoto.getHeight()];
                    byte[] result2 = new byte[mPhoto.getWidth() * 3 * mPhoto.getHeight()];

                    for (int i = 0; i < mPhoto.getWidth(); i++) {
                        for (int j = 0; j < mPhoto.getHeight(); j++) {
                            int pixel1 = mPhoto.getPixel(i, j);
                            draw3[i * 3 + j * 3 * mPhoto.getWidth() + 0] = (byte) Color.red(pixel1);
                            draw3[i * 3 + j * 3 * mPhoto.getWidth() + 1] = (byte) Color.green(pixel1);
                            draw3[i * 3 + j * 3 * mPhoto.getWidth() + 2] = (byte) Color.blue(pixel1);
                        }
                    }
                    int length2 = PcoderEncode.createEncoderByteArray(MyApplication.getInstance().getRegisterCode().getBytes(), draw3, result2, mPhoto.getWidth(), mPhoto.getHeight(), 60);
                    byte[] final_array2 = new byte[length2];
                    System.arraycopy(result2, 0, final_array2, 0, length2);

                    String pv = p.substring(p.lastIndexOf("/") + 1, p.indexOf("."));
                    if (whichone.equals("managercall")) {
                        List<String> data5 = protocal_bd3platform.getMessagePicP2p(null, pv, final_array2, photo_level, null, BDSingle.getInstance().getCommandId());
                        MyApplication.getInstance().setDatapic(data5);
                        photoModel = new PhotoModel();
                        photoModel.setCountmsg(String.valueOf(data5.size()));
                        int lens = 0;
                        for (int ss = 0; ss < data5.size(); ss++) {
                            lens += data5.get(ss).length();
                        }
                        photoModel.setSizekb(String.valueOf(Double.parseDouble(String.valueOf(lens)) / Double.parseDouble(String.valueOf(1024))));
                        Message message = new Message();
                        message.what = 5;
                        message.obj = photoModel;
                        handler.sendMessage(message);
                    } else {

                        List<String> data6 = protocal_bd3platform.getMessagePicP2p(null, pv, final_array2, photo_level, BDSingle.getInstance().getUsername(), Receiver_phonenumber);
                        MyApplication.getInstance().setDatapic(data6);
                        photoModel = new PhotoModel();
                        photoModel.setCountmsg(String.valueOf(data6.size()));
                        int lens = 0;
                        for (int ss = 0; ss < data6.size(); ss++) {
                            lens += data6.get(ss).length();
                        }
                        photoModel.setSizekb(String.valueOf(Double.parseDouble(String.valueOf(lens)) / Double.parseDouble(String.valueOf(1024))));
                        Message message = new Message();
                        message.what = 5;
                        message.obj = photoModel;
                        handler.sendMessage(message);

                    }
                }
            }).start();
        }

    }

    /**
     * 得到保存图片的路径
     * @return
     */
    private String getSavePicPath() {
        // Returns a new jpg path in an image_data folder under FileSaveUtil.SD_CARD_PATH, creating
        // the folder first.
        String path = FileSaveUtil.SD_CARD_PATH + "image_data/"; //文件夹
        try {
            FileSaveUtil.createSDDirectory(path);    //创建文件夹
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The name is the current time in milliseconds plus ".jpg", so two calls in the same
        // millisecond would give the same path.
        return path + String.valueOf(System.currentTimeMillis() +".jpg");
    }
    /**
     * Placeholder label values read by initView; while null the labels show " -- ".
     */
    String value;
    String count;

    @Override
    protected void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);
        setShowtoolbar(true);
        setcontent("图片选择");
        setrightshow(true);
        setRight_text("发送");

        // whichone changes only for a non-null, non-empty extra; otherwise it stays "" and handler
        // will not return a result.
        if(getIntent().getStringExtra("whichone")!=null)
        {
            if(!getIntent().getStringExtra("whichone").equals(""))
            {
                whichone=getIntent().getStringExtra("whichone");
            }
        }

        // The receiver number is kept under the same rule and is used as the packet receiver and
        // in the "createmu" and "mu" results.
        if(getIntent().getStringExtra("Receiver")!=null)
        {
            if(!getIntent().getStringExtra("Receiver").equals(""))
            {
                Receiver_phonenumber=getIntent().getStringExtra("Receiver");
            }
        }

    }

    String whichone="";
    String Receiver_phonenumber="";

    int RESULT_CODE_1 = 1;
    int RESULT_CODE_2 = 2;
    @Override
    protected void Listenerback(View v) {
        super.Listenerback(v);
        finish();
    }

    int sss=0;

    @Override
    protected void Listenerright(View v) {
        super.Listenerright(v);
        // An empty savePath means no estimate has been started, so the user is asked to choose a
        // photo.
        if (savePath.equals(""))
        {
            showToast("请选择照片");
            imageView.setImageBitmap(null);
            return;
        }
        // A nonzero send timer or a pending frequency check both block the send with the same
        // "frequency not reached" message.
        if (BDSingle.getInstance().getRecord_Time() >= 1) {
            Toast.makeText(context, "发射频度未到，请稍后", Toast.LENGTH_SHORT).show();
            return;
        }
        if(BDSingle.getInstance().isCheckFrq())
        {
            Toast.makeText(context, "发射频度未到，请稍后", Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty send time is taken to mean no communication device is connected.
        if (BDSingle.getInstance().getSend_Time().equals("")) {
            Toast.makeText(context, "未连接到通信设备", Toast.LENGTH_SHORT).show();
            return;
        }

        // The result code follows type: 1 for camera, 2 for gallery; with type still -1 nothing is
        // sent.
        if(type==1)
        {
            Message message = new Message();
            message.what = 1;
            message.obj = savePath;
            handler.sendMessage(message);
        }
        if(type==2)
        {
            Message message1 = new Message();
            message1.what = 2;
            message1.obj = savePath;
            handler.sendMessage(message1);

        }

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_mcps;
    }
}
