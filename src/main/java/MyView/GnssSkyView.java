/*
 * Draws a polar sky plot of GNSS satellites. setGnssStatus copies each satellite's svid,
 * elevation, azimuth, constellation type and carrier-to-noise density into parallel arrays and
 * requests a redraw. onDraw paints three elevation rings, a crosshair with two diagonals and a
 * ring of 15° labels and ticks, then places each stored satellite as a constellation flag with a
 * letter-plus-svid label. Elevation maps linearly to radius, with 90° at the centre and 0° on the
 * outer ring, and azimuth runs clockwise from north at the top. Width and height come from a
 * pre-draw listener registered in init.
 */
package MyView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.location.GnssStatus;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

import com.example.dipperapplication.R;

public class GnssSkyView extends View {
    //绘图工具变量
    DisplayMetrics mDisplayMetrics;
    Paint mPaintCircleAndLine;
    Paint mPaintDegree;
    //总Sv数量
    int mSvCount = 0;
    //获取View的宽高
    int mHeight;
    int mWidth;
    //画布Y轴平移值
    int Y_TRANSLATION;
    //Sv图标半径
    int SAT_RADIUS = 1;
    //总Sv的信息
    private int[] mPrns;
    private float[] mElevations;
    private float[] mAzimuths;
    private int[] mConstellationTypes;
    private float[] mSnrs;
    /**
     * GnssSkyView初始化
     */
    public GnssSkyView(Context context) {
        super(context);
        init(context);
    }

    public GnssSkyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GnssSkyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    /**
     * 根据传入的GnssStatus更新各卫星的信息并重绘
     */
    public void setGnssStatus(GnssStatus status) {
        // The arrays are allocated on the first call with a fixed capacity of 255 and reused by
        // every later update.
        if (mPrns == null) {
            //假设最大Sv数有255
            mPrns = new int[ 255];
            mElevations = new float[ 255];
            mAzimuths = new float[ 255];
            mConstellationTypes = new int[ 255];
            mSnrs = new float[ 255];
        }
        // The GnssStatus per-satellite accessors need API 24; below that mSvCount stays as it was,
        // so the earlier set is redrawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int count = status.getSatelliteCount();
            // mSvCount doubles as the loop index, so after the loop it equals count, which is the
            // number of satellites onDraw iterates.
            for (mSvCount = 0; mSvCount < count; mSvCount++) {
                mPrns[mSvCount] = status.getSvid(mSvCount);
                mElevations[mSvCount] = status.getElevationDegrees(mSvCount);
                mAzimuths[mSvCount] = status.getAzimuthDegrees(mSvCount);
                mConstellationTypes[mSvCount] = status.getConstellationType(mSvCount);
                mSnrs[mSvCount] = status.getCn0DbHz(mSvCount);
            }
        }
        invalidate();
    }
    /**
     * 通过传递进来的ConstellationType来设置不同的图标
     * */
    private Bitmap getSatelliteBitmap(int ConstellationType) {
        // Decodes a new bitmap on every call, so once per satellite per frame; constellations
        // outside the five cases return null, and drawSatellite then draws nothing for them.
        Bitmap bitmap = null;
        switch (ConstellationType) {
            case GnssStatus.CONSTELLATION_GPS:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_flag_usa);
                break;
            case GnssStatus.CONSTELLATION_GLONASS:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_flag_russia);
                break;
            case GnssStatus.CONSTELLATION_GALILEO:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_flag_european_union);
                break;
            case GnssStatus.CONSTELLATION_BEIDOU:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_flag_china);
                break;
            case GnssStatus.CONSTELLATION_QZSS:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_flag_japan);
                break;
            default:
                break;
        }
        return bitmap;
    }
    /**
     * 根据传进来的x，y缩放值对图标进行缩放
     * */
    public Bitmap scaling(Bitmap tempBM1, float scale_width, float scale_height) {
        // postScale multiplies each axis, e.g. 0.5 and 0.5 turn a 64x64 bitmap into 32x32; the
        // final true argument enables filtering while scaling.
        Matrix matrix = new Matrix();
        matrix.postScale(scale_width, scale_height);
        Bitmap bitmap = Bitmap.createBitmap(tempBM1, 0, 0, tempBM1.getWidth(), tempBM1.getHeight(), matrix, true);
        return bitmap;
    }
    /**
     * onMeasure根据屏幕宽、高中的较小值设置View的尺寸
     * 注意：onMeasure在onDraw之前
     * */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measurement is replaced: the measure specs are ignored and the screen's
        // smaller side is used, e.g. a 1080x2340 display gives 1080 wide by 1100 high.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthPixels = mDisplayMetrics.widthPixels;
        int heightPixels = mDisplayMetrics.heightPixels;
        int size = Math.min(widthPixels, heightPixels);
        setMeasuredDimension(size, size + 20);
    }

    private void init(Context context) {
        mDisplayMetrics = context.getResources().getDisplayMetrics();
        // The listener refreshes mWidth and mHeight before each draw, so onDraw sees the laid-out
        // size; returning true lets the draw proceed.
        ViewTreeObserver vto2 = getViewTreeObserver();
        vto2.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mHeight = getHeight();
                mWidth = getWidth();
                return true;
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both paints are rebuilt on every frame.
        mPaintCircleAndLine = new Paint();
        mPaintCircleAndLine.setStyle(Paint.Style.STROKE);
        mPaintCircleAndLine.setAntiAlias(true);
        mPaintCircleAndLine.setColor(Color.parseColor("#D9D9D9"));
        mPaintDegree = new Paint();
        mPaintDegree.setStyle(Paint.Style.STROKE);
        mPaintDegree.setAntiAlias(true);
        mPaintDegree.setColor(Color.parseColor("#FF000000"));
        // Example: 1080x1100 gives size 1080, measure 1030 (crosshair end) and mid 540.
        int size = Math.min(mWidth, mHeight);
        int measure = size - 50;
        float mid = size / 2f; //画布中心点
        drawCircle(canvas, mid);
        drawLine(canvas, measure, mid);
        drawDegree(canvas, mid);
        // mPrns stays null until the first setGnssStatus, so until then only the rings, lines and
        // degree labels are drawn.
        if (mPrns == null || mConstellationTypes == null || mPrns.length <= 0 || mConstellationTypes.length <= 0)
            return;
        for (int i = 0; i < mSvCount; i++)
            drawSatellite(canvas, measure, mElevations[i], mAzimuths[i], mSnrs[i], mPrns[i],
                    mConstellationTypes[i]);

    }

    /*
    根据方位角 大小来确定位置
     */
    private void drawSatellite(Canvas canvas, int measure, float elevation, float azimuyh, float snr, int id, int constellationType) {
        TextPaint text = new TextPaint();
        text.setColor(Color.parseColor("#FF000000"));
        text.setStyle(Paint.Style.STROKE);
        text.setTextSize(30);
        text.setAntiAlias(true);
        Bitmap bitmap = getSatelliteBitmap(constellationType);
        String title = getSatelliteText(id, constellationType);
        // The plot centre here is (measure + 50)/2 and the outer radius is that centre minus 50,
        // matching the rings. With measure 1030: mid 540, elevation 30° gives a radius of 326.7,
        // and azimuth 90° puts x at 866.7 and y at 540.
        float mid = (measure + 50) / 2f;
        double degrees = elevationToRadius(mid - 50f, elevation); //计算半径
        float radians = (float) Math.toRadians(azimuyh); // 方位角弧度值
        float x = (float) (mid + degrees * Math.sin(radians)); // (x, y)是卫星位置，mid是图形中心
        float y = (float) (mid - degrees * Math.cos(radians));
        // A satellite without a flag gets neither icon nor label.
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, x - SAT_RADIUS, y - SAT_RADIUS + Y_TRANSLATION, null);
            canvas.drawText(title, x - SAT_RADIUS, y + SAT_RADIUS * 2 + Y_TRANSLATION, text);
        }
    }
    /**
     * 用于设置卫星图标的文本内容
     * */
    private String getSatelliteText(int svid, int constellationType) {
        // Prefix letter by constellation plus the svid, e.g. BeiDou svid 23 gives "C23"; any other
        // constellation is prefixed "S".
        String title;
        StringBuilder sb = new StringBuilder();
        switch (constellationType) {
            case GnssStatus.CONSTELLATION_GPS:
                sb.append("G");
                break;
            case GnssStatus.CONSTELLATION_GLONASS:
                sb.append("R");
                break;
            case GnssStatus.CONSTELLATION_GALILEO:
                sb.append("E");
                break;
            case GnssStatus.CONSTELLATION_BEIDOU:
                sb.append("C");
                break;
            case GnssStatus.CONSTELLATION_QZSS:
                sb.append("Q");
                break;
            default:
                sb.append("S");
        }
        sb.append(svid);
        title = sb.toString();
        return title;
    }
    /**
     * 绘制仰角为60度、30度、0度的圆圈，此处Sv的仰角范围为0度至90度
     * 仰角越大，距中心的半径越小
     * */
    private void drawCircle(Canvas canvas, float centre) {
        // With centre 540 the outer radius is 490, so the 60°, 30° and 0° rings have radii 163.3,
        // 326.7 and 490.
        float posY = centre + Y_TRANSLATION;
        float measure = centre - 50f; //最外圈半径
        float distance60 = elevationToRadius(measure, 60f);
        canvas.drawCircle(centre, posY, distance60, mPaintCircleAndLine);
        float distance30 = elevationToRadius(measure, 30f);
        canvas.drawCircle(centre, centre + Y_TRANSLATION, distance30, mPaintCircleAndLine);
        float distance0 = elevationToRadius(measure, 0f);
        canvas.drawCircle(centre, centre + Y_TRANSLATION, distance0, mPaintCircleAndLine);
    }
    /*
    绘制指南针
     */
    private void drawLine(Canvas canvas, int measure, float mid) {
        // Vertical and horizontal axes run from 50 to measure, e.g. 50 to 1030 through 540.
        canvas.drawLine(mid, 50, mid, measure, mPaintCircleAndLine);
        canvas.drawLine(50, mid, measure, mid, mPaintCircleAndLine);
        double degrees = Math.PI / 4; //45度弧度值
        float COS = (float) Math.cos(degrees);
        // With mid 540 and cos 45° ≈ 0.7071, max ≈ 921.8 and min ≈ 158.2; the first diagonal then
        // runs from (158.2, 228.2) to (921.8, 851.8) and the second from (851.8, 158.2) to (228.2,
        // 921.8).
        float max = (1 + COS) * mid;
        float min = (1 - COS) * mid;
        canvas.drawLine(min, min + 70, max, max - 70, mPaintCircleAndLine);
        canvas.drawLine(max - 70, min + Y_TRANSLATION, min + 70, max, mPaintCircleAndLine);
    }
    /**
     * 绘制Sv所在的90度、180度、270度、360度指南针一样的信息
     * */
    private void drawDegree(Canvas canvas, float measure) {
        // Draws 24 marks, each at the top of the plot, and rotates the canvas 15° about the centre
        // after each one, so mark i lands at bearing 15·i and the canvas ends a full turn from
        // where it started.
        int count = 360 / 15;
        for (int i = 0; i < count; i++) {
            int degree = 15 * i;
            if (degree == 45 || degree == 135 || degree == 225 || degree == 315) {
                canvas.drawText(String.valueOf(degree), measure, 70 + Y_TRANSLATION, mPaintDegree);
            } else if (degree == 0) {
                canvas.drawText("N", measure, 70 + Y_TRANSLATION, mPaintDegree);
            } else if (degree == 90) {
                canvas.drawText("E", measure, 70 + Y_TRANSLATION, mPaintDegree);
            } else if (degree == 180) {
                canvas.drawText("S", measure, 70 + Y_TRANSLATION, mPaintDegree);
            } else if (degree == 270) {
                canvas.drawText("W", measure, 70 + Y_TRANSLATION, mPaintDegree);
            } else {
                // Degrees without a label get a radial tick from y 100 up to y 50.
                canvas.drawLine(measure, 100, measure, 50 + Y_TRANSLATION, mPaintDegree);
            }
            canvas.rotate(15, measure, measure + Y_TRANSLATION);
        }
    }
    /**
     * Linear mapping: 90° gives 0, 45° gives half of max, 0° gives max; inputs outside 0–90 give a
     * negative radius or one beyond max.
     */
    private float elevationToRadius(float max, float elevation) {
        return max * (1 - elevation / 90);
    }
}
