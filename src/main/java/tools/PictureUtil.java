package tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;
import android.view.WindowManager;

import application.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 *
 * 提供多种图像处理逻辑
 */

public class PictureUtil {
	/**
	 * zoomBitmap reads this static context, so a PictureUtil must have been constructed before it
	 * is called.
	 */
	private static Context mcontext;
	public PictureUtil(Context context){
		mcontext = context;
	}

	//图片等比例缩小方案的计算
	public static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
		// 获取图像的原始宽度和高度
		final int height = options.outHeight;
		final int width = options.outWidth;
		// options must already hold outWidth and outHeight from a bounds-only decode. Taking the
		// smaller ratio keeps both sides near or above the target. Example: 3000x4000 to 320x480
		// gives height round(8.33)=8 and width round(9.38)=9, so 8 is used.
		int inSampleSize = 1;

		// 如果原始宽度或高度大于目标宽高,则计算缩小它们的方案
		if (height > reqHeight || width > reqWidth) {

			// 计算出实际宽高和目标宽高的比率
			final int heightRatio = Math.round((float) height/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// 选择宽和高中最小的比率作为 inSampleSize 的值
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	//大视图加载 图片等比例缩小
	public static Bitmap getSmallBitmap(String filePath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();

		// 设置成了true,不占用内存，只获取bitmap宽高
		options.inJustDecodeBounds = true;
		// Bounds-only decode: returns null and only fills outWidth and outHeight.
		BitmapFactory.decodeFile(filePath, options);

		//计算图像的大小
		options.inSampleSize = calculateInSampleSize(options, 320, 480);

		// 从文件读取一个符合条件的大小图像
		options.inJustDecodeBounds = false;
		// Returns null if the file cannot be decoded.
		return BitmapFactory.decodeFile(filePath, options);
	}

	//该图像的尺寸压缩主要是根据图像的逻辑尺寸，如 640 * 480
	public static Bitmap compressSizeImage(String filePath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();

		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);

		opts.inJustDecodeBounds = false;
		int w = opts.outWidth;
		int h = opts.outHeight;

		float hh = 1280f;// 必须是浮点型
		float ww = 700f;//

		// 缩放比，由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;
		// Example: 4000x3000 gives be = (int)(4000/700) = 5, about 800x600. A 3000x4000 image
		// gives (int)(4000/1280) = 3. Square images match neither branch and keep be = 1.
		if (w > h && w > ww) {
			// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (opts.outWidth / ww);
		} else if (w < h && h > hh) {
			// 如果高度高的话根据高度固定大小缩放
			be = (int) (opts.outHeight / hh);
		}
		if (be <= 0){
			be = 1;
		}
		opts.inSampleSize = be;//设置缩放比例

		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		return BitmapFactory.decodeFile(filePath, opts);
	}

	/**
	 * Decodes the full image, then scales it so the longer side equals the application resolution.
	 * Example: 4000x3000 with resolution 1280 gives be = 0.32, so 1280x960. Images already within
	 * the resolution are copied at scale 1. A file that cannot be decoded gives null.
	 */
	public static Bitmap compressSizeImageBilinearResampling(String imagePath){
		Bitmap bm = BitmapFactory.decodeFile(imagePath);
		if (bm == null) return null;
		float w = bm.getWidth();
		float h = bm.getHeight();
		Log.d("compressSizeImageBilinearResampling",  "w = " + w + " h = " + h);

		float suitedValue = w > h ? w : h;//获取适合值
		Log.d("compressSizeImageBilinearResampling",  "suitedValue = " + suitedValue);

		//缩放比
		float be = 1.0f;
		if (suitedValue > MyApplication.getInstance().getResolution()){
			be = MyApplication.getInstance().getResolution() / suitedValue;
		}
		Log.d("compressSizeImageBilinearResampling",  "be = " + be);
		Log.d("compressSizeImageBilinearResampling",  "bitmap.getWidth() = " + bm.getWidth() + " bitmap.getHeight() =" + bm.getHeight());

		Matrix matrix = new Matrix();
		matrix.setScale(be,be);
		Bitmap newBm = Bitmap.createBitmap(bm,0,0,bm.getWidth(),bm.getHeight(),matrix,true);
		Log.d("compressSizeImageBilinearResampling",  "bm.getWidth() = " + newBm.getWidth() + " bm.getHeight() =" + newBm.getHeight() + " bm.getByteCount() = " + newBm.getByteCount());
		return  newBm;
	}

	/**
	 * The result always has the exact screen size, whatever the image's aspect ratio. A file that
	 * cannot be decoded gives null.
	 */
	public static Bitmap zoomBitmap(String imagePath){
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
		if (bitmap == null) return null;
		int h = getScreenHeight(mcontext);
		int w = getScreenWidth(mcontext);
		//这是图片的原宽高
		int imageH = bitmap.getHeight();
		int imageW = bitmap.getWidth();
		Bitmap newBmp = null;

		// When the image is over three times the screen in both directions, it is first scaled to
		// twice the screen size. Example: a 1080x1920 screen and a 4000x6000 image go to
		// 2160x3840, then to 1080x1920.
		if (imageW/3>w && imageH/3>h) {
			Bitmap d = Bitmap.createScaledBitmap(bitmap, w*2, h*2, true);
			newBmp = Bitmap.createScaledBitmap(d, w, h, true);
		} else {
			newBmp = Bitmap.createScaledBitmap(bitmap, w, h, true);
		}
		Log.d("zoomBitmap","newBmp.getWidth() = " + newBmp.getWidth() + " newBmp.getHeight() =" + newBmp.getHeight() + " newBmp.getByteCount() = " + newBmp.getByteCount());
		return  newBmp;
	}

	/**
	 * Lowers JPEG quality in steps of 10 until the data is under 101 KB (length/1024 <= 100, that
	 * is, below 103424 bytes) or quality 0 has been used. The first pass in the loop re-encodes at quality 100. Pixel size is
	 * unchanged.
	 */
	public static Bitmap compressImage(Bitmap image) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
			int options = 100;
			while (baos.toByteArray().length / 1024 > 100 && options >= 0) {  //循环判断如果压缩后图片是否大于100kb,大于继续压缩
				baos.reset();//重置baos即清空baos
				image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
				options -= 10;//每次都减少10
			}
			ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
		    Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
			return bitmap;
	}

	//按图片的旋转角度旋转图片，无旋转时返回原图
	public static Bitmap reviewPicRotate(Bitmap bitmap,String path){

		// When there is no rotation, the same bitmap object is returned, not a copy.
		int degree = getPicRotate(path);
		Bitmap resizeBitmap = bitmap;
		if (degree != 0) {
			Matrix m = new Matrix();
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			m.setRotate(degree); // 旋转angle度
			resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,m, true);// 从新生成图片
		}
		return resizeBitmap;
	}

	/**
	 * 读取图片的旋转的角度
	 *
	 * @param path
	 *            图片绝对路径
	 * @return 图片的旋转角度
	 */
	public static int getPicRotate(String path) {
		int degree  = 0;
		try {
				ExifInterface exifInterface = new ExifInterface(path);
				int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);

				// Missing tags, flipped orientations and read errors all give 0.
				switch (orientation) {
					case ExifInterface.ORIENTATION_ROTATE_90:
				    degree = 90;
					break;
					case ExifInterface.ORIENTATION_ROTATE_180:
				    degree = 180;
					break;
					case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				}
			} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	public static int getScreenWidth(Context context) {
		WindowManager manager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
		return manager.getDefaultDisplay().getWidth();
	}

	public static int getScreenHeight(Context context) {
		WindowManager manager=((WindowManager)context.getSystemService(Context.WINDOW_SERVICE));
		return manager.getDefaultDisplay().getHeight();
	}
}
