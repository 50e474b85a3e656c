/*
 * Reads and writes files on external storage. The save and create methods prefix the name with the
 * storage root. The save methods write nothing and show a Toast when storage is not mounted.
 * readFromSD uses the given path as is and returns an empty array when storage is not mounted.
 * getImageWidthHeight decodes only an image's bounds and swaps width and height when the EXIF
 * orientation is 6 or 8.
 */
package tools;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Environment;
import android.widget.Toast;

import application.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class SDFileHelper {

	/**
	 * The save methods need it for the Toast when storage is not mounted. The no-argument
	 * constructor uses the application.
	 */
	private Context context;
	/**
	 * Uses the application instance as the context for the Toast.
	 */
	public SDFileHelper(){
		context = MyApplication.getInstance();
	}
	
	public SDFileHelper(Context context){
		this.context = context;
	}
	
	/**
	 * Writes the string's bytes in the default charset, replacing any existing content. The
	 * storage root is resolved to its canonical path first.
	 */
	public void savaFileToSD(String filename,String filecontent) throws Exception{
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			//获取到SD卡的路径
			filename = Environment.getExternalStorageDirectory().getCanonicalPath() + "/" + filename;
			// Opening this stream truncates an existing file.
			FileOutputStream fos = new FileOutputStream(filename);
			try {
				fos.write(filecontent.getBytes());
			} finally {
				fos.close();
			}
		}
		else{
			// No exception is thrown here, so callers see only the Toast and no file is written.
			Toast.makeText(context, "SD卡不存在或者不可读写", Toast.LENGTH_SHORT).show();
		}
	}
	
	//覆盖文件  二进制数组
	public void savaFileToSD(String filename,byte[] filecontent) throws Exception{
		// Byte-array variant of the string save method. It prefixes the storage root directly,
		// without resolving the canonical path.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			//获取到SD卡的路径
			filename = Environment.getExternalStorageDirectory() + "/" + filename;
			FileOutputStream fos = new FileOutputStream(filename);
			try {
				fos.write(filecontent);
			} finally {
				fos.close();
			}
		}
		else{
			Toast.makeText(context, "SD卡不存在或者不可读写", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * A name containing a dot is treated as a file and any other name as a directory. For example,
	 * "log.txt" creates a file and "photos" creates a folder.
	 */
	public void createFile(String filename){
		File file = new File(Environment.getExternalStorageDirectory() + "/" + filename);
		if(filename.indexOf(".") != -1){
			try {
				if(file.exists()){
					// Deletes an existing file first, so createNewFile always leaves an empty
					// file.
					file.delete();
				}
				file.createNewFile();
				System.out.println("创建了文件");
			} catch (IOException e) {
				e.printStackTrace();
				System.out.println("创建了文件失败：" + e.toString());
			}
		}
		else{
			// mkdir creates only the last path level, so the parent directory must already exist.
			file.mkdir();
			System.out.println("创建了文件夹");
		}
	}
	
	//读取SD卡数据 读取二进制文件
	public byte[] readFromSD(String filename) throws IOException{
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(64 * 1024);
        bytes.reset();
		// When storage is not mounted, nothing is read and the result is an empty array.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            // The filename is used as a full path, unlike the other methods, which prefix the
            // storage root.
            FileInputStream fis = new FileInputStream(filename);
            try {
                byte[] buf = new byte[1024];
                int len = 0;
                // Stops when read returns -1 at end of file.
                while((len = fis.read(buf))>0){
                    bytes.write(buf,0,len);
                }
            } finally {
                fis.close();
            }
		}
		return bytes.toByteArray();
	}
	public  Pic getImageWidthHeight(String filename) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		/**
		 * 最关键在此，把options.inJustDecodeBounds = true;
		 * 这里再decodeFile()，返回的bitmap为空，但此时调用options.outHeight时，已经包含了图片的高了
		 */
		options.inJustDecodeBounds = true;
		// Only the bounds are decoded, so no pixel memory is used. If decoding fails, outWidth and
		// outHeight stay -1.
		BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/" + filename, options);
		/**
		 * options.outHeight为原始图片的高
		 * 需要根据旋转角度来更新宽高值
		 */
		int Imagelength = options.outWidth;
		int Imagehigh = options.outHeight;
		//判断拍照图片旋转情况
		int mdegree = 1;
		// If reading EXIF fails, mdegree stays 1 and the width and height are not swapped.
		try {
			ExifInterface exifInterface = new ExifInterface(Environment.getExternalStorageDirectory() + "/" + filename);
			 mdegree = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// EXIF values 6 and 8 mean the image is rotated 90 or 270 degrees. For example, a
		// 4000x3000 image with orientation 6 gives Pic(3000, 4000).
		if (mdegree == 6 || mdegree == 8) { //代表图片已经逆时针或者顺时针旋转了90度 那同时宽高也需要对调了
			Imagelength = options.outHeight;
			Imagehigh = options.outWidth;
		}
		// Pic is an inner class, so it is built through this helper instance.
		return new Pic(Imagelength, Imagehigh);
	}
	/**
	 * 类型Pic 针对拍照图片的编写，方便识别拍照后的高，长像素 Imagelength是长（宽）度，mdegree是高度的
	 */
	public class Pic {
		/**
		 * @param Imagelength 长度
		 * @param mdegree     高度
		 */
		public Pic(int Imagelength, int mdegree) {
			this.length = Imagelength;
			this.high = mdegree;
		}
		/**
		 * Holds the width. The constructor's second argument becomes high, the height.
		 */
		int length;
		int high;

		public int getLength() {
			return length;
		}

		public void setLength(int getlength) {
			this.length = getlength;
		}

		public int getHigh() {
			return high;
		}

		public void setHigh(int gethigh) {
			this.high = gethigh;
		}
	}
}
