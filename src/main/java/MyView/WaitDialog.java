/*
 * A dialog that shows a spinner above a message on a rounded, translucent dark panel. The message
 * view is created in the constructor, so Set_content works both before and after the dialog is
 * shown. The rest of the layout is built in onCreate, and the window background is made
 * transparent so only the rounded panel is visible.
 */
package MyView;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 等待对话框：转圈 + 提示文字
 */
public class WaitDialog extends Dialog {
    private final TextView content;

    public WaitDialog(Context context, String text) {
        super(context);
        content = new TextView(context);
        content.setText(text);
        content.setTextColor(Color.WHITE);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView; a window feature request has to come before content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getContext().getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // An alpha of 0xCC makes the panel about 80% opaque black.
        bg.setColor(0xCC000000);
        // The corner radius is half the 20 dp padding, so 10 dp.
        bg.setCornerRadius(pad / 2f);
        layout.setBackground(bg);
        layout.addView(new ProgressBar(getContext()));
        layout.addView(content);
        setContentView(layout);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public void Set_content(String text) {
        content.setText(text);
    }
}
