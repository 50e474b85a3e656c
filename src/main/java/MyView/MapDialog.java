/*
 * Shows a dialog with a satellite-mode AMap TextureMapView centred on given coordinates, plus a
 * fixed marker icon. onCreate inflates the layout, forwards onCreate to the map view, configures
 * the map and camera, converts the coordinates from the GPS type with CoordinateConverter to place
 * the marker, then sizes the window to 80% of the screen width. A close area calls dismiss, which
 * destroys the map view and clears the map and marker references so a later onCreate builds them
 * again.
 */
package MyView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.example.dipperapplication.R;

public class MapDialog extends Dialog {
    TextureMapView mMapView = null;
    double latitude = 0;
    double longitude = 0;
    AMap aMap;
    Marker marker;
    Context context;

    /**
     * Longitude comes before latitude in the argument list.
     */
    public MapDialog(Context context, double longitude, double latitude) {
        super(context);
        this.context = context;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.mapshow_dialog, null);
        mMapView = view.findViewById(R.id.ShowContentmap);
        RelativeLayout dismisslog = view.findViewById(R.id.dismisslog);

        setContentView(view);

        if (mMapView != null) {
            // The TextureMapView needs its lifecycle calls forwarded, starting with onCreate
            // before getMap is used.
            mMapView.onCreate(savedInstanceState);
        }
        if (aMap == null) {
            aMap = mMapView.getMap();
            aMap.setMapType(AMap.MAP_TYPE_SATELLITE);//设置为卫星地图
            aMap.getUiSettings().setLogoBottomMargin(-100);//隐藏amap图标
            aMap.getUiSettings().setZoomControlsEnabled(false);//设置缩放图标不显示
            aMap.getUiSettings().setCompassEnabled(false);//设置指南针不显示
            aMap.getUiSettings().setZoomGesturesEnabled(true);
            // The zoom is set first, then the camera is placed at the coordinates with zoom 15,
            // tilt 0 and bearing 0.
            CameraUpdate update = CameraUpdateFactory.zoomTo(15);
            aMap.moveCamera(update);

            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(latitude, longitude), 15, 0, 0));
            aMap.moveCamera(cameraUpdate);
            //把标记显示在地图上
            // 初始化转换工具
            CoordinateConverter converter = new CoordinateConverter(context);
            // 设置坐标类型为GPS
            converter.from(CoordinateConverter.CoordType.GPS);
            // 设置需要转换的GPS坐标
            converter.coord(new LatLng(latitude, longitude));
            // Converts the GPS-type coordinate into the coordinate system used by the map, which
            // is where the marker is placed.
            LatLng convertedLatLng = converter.convert();

            // The marker is null on first creation and again after dismiss.
            if (marker == null) {
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(convertedLatLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_icon))
                        .draggable(false);
                marker = aMap.addMarker(markerOptions);
                //改变显示图片的位置
                marker.setAnchor(0.58F, 0.5F);//设置锚点
            } else {
                marker.setPosition(convertedLatLng);
            }


        }


        Window dialogWindow = getWindow();
        if (dialogWindow != null) {

            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            int width = context.getResources().getDisplayMetrics().widthPixels;
            // E.g. a 1080-pixel-wide screen gives an 864-pixel dialog.
            lp.width = (int) (width * 0.8); // 宽度为屏幕尺寸的0.8倍
            // Screen point in pixels that the map treats as its centre: the middle of the map view.
            if (aMap != null)
                aMap.setPointToCenter(lp.width / 2, mMapView.getLayoutParams().height / 2);

            dialogWindow.setAttributes(lp);
            // 设置 Dialog 的背景为透明的
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        dismisslog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // The map view is destroyed after the dialog closes, and the references are nulled so the
        // next onCreate reruns the map setup.
        super.dismiss();
        if (mMapView != null) {
            mMapView.onDestroy();
            aMap = null;
            marker = null;
        }
    }


}
