/*
 * Shows a dialog with two device choices and reports the pick to a registered callback as an
 * integer code: 1 for the choose_serical row and 2 for the choose_bluetooth row. The constructor
 * builds the layout and sizes the window. onClick passes taps through onSetDeviceType_, which the
 * caller sets with setOnSetDeviceType_ before the user can choose.
 */
package MyView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.example.dipperapplication.R;

public class ChooseDialog extends Dialog implements View.OnClickListener
{
    Context context;
    /**
     * Null until setOnSetDeviceType_ is called, and taps are ignored while it is null.
     */
    onSetDeviceType onSetDeviceType_;
    public void setOnSetDeviceType_(onSetDeviceType onSetDeviceType_)
    {
        this.onSetDeviceType_ = onSetDeviceType_;
    }

    public ChooseDialog(Context context)
    {
        super(context);
        this.context = context;
        View v = LayoutInflater.from(context).inflate(R.layout.choose_dialog, null);
        LinearLayout choose_serical = v.findViewById(R.id.choose_serical);
        LinearLayout choose_bluetooth				= v.findViewById(R.id.choose_bluetooth);
        choose_serical			.setOnClickListener(this);
        choose_bluetooth		.setOnClickListener(this);
        setContentView(v);

        Window window = getWindow();
        if (window != null)
        {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // The width is 70% of the screen width, truncated to an int, so a 1080-pixel-wide
            // screen gives 756.
            layoutParams.width = (int)(dm.widthPixels * 0.7);
            window.setAttributes(layoutParams);
            // A transparent window background leaves only the inflated layout's own background
            // visible.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    /**
     * The dialog is not dismissed here, so the callback's owner decides whether to close it. Both
     * ids are tested, but a view matches at most one of them.
     */
    @Override
    public void onClick(View v)
    {
        //选择串口
        if (v.getId() == R.id.choose_serical)
        {
            if (onSetDeviceType_ != null)
            {
                onSetDeviceType_.DeviceType(1);
            }
        }

        //选择蓝牙
        if (v.getId() == R.id.choose_bluetooth)
        {
            if (onSetDeviceType_ != null)
            {
                onSetDeviceType_.DeviceType(2);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show()
    {
        // The context must be an Activity, because any other context makes this cast throw.
        // Showing is skipped while the activity is finishing, so no window is added to an activity
        // that is closing.
        Activity activity = (Activity) context;
        if (activity != null
        && !activity.isFinishing())
        {
            super.show();
        }
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
    }

    /**
     * Receives the chosen type, either 1 or 2, exactly as onClick sends it.
     */
    public interface onSetDeviceType
    {
        void DeviceType(int type);
    }
}
