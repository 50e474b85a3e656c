/*
 * A confirm/cancel dialog at 70% of screen width whose title, message and two button labels are
 * set through the setters. The view is built and attached in the constructor, so the setters work
 * before or after showing. Taps on the confirm and cancel views pass through onClick to a
 * DisplayInterface. The dialog never dismisses itself, so the listener has to close it.
 */
package MyView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.dipperapplication.R;

public class NormalDialog extends Dialog implements View.OnClickListener {

    TextView tvTitle ;
    TextView tvcontent ;
    TextView tvConfirm ;
    TextView tvCancel ;
    Context context;
    DisplayInterface clickListenerInterface;
    public interface DisplayInterface {
        void doConfirm() ;
        void doCancel() ;
    }
    public void setClickListenerInterface(DisplayInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
    public NormalDialog(Context context) {
        super(context) ;
        this.context = context ;
        // Inflating here rather than in onCreate lets the setters write to the labels straight
        // after construction.
        View view = LayoutInflater.from(context).inflate(R.layout.display_dialog,null) ;
        tvTitle = view.findViewById(R.id.ShowTitle) ;
        tvcontent = view.findViewById(R.id.ShowContent) ;
        tvConfirm = view.findViewById(R.id.Show_sure) ;
        tvCancel = view.findViewById(R.id.Show_exit) ;
        super.setContentView(view);
        // Title and content also route to onClick, but it matches neither of their ids, so taps on
        // them forward nothing.
        tvTitle.setOnClickListener(this);
        tvcontent.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        Window window = this.getWindow();
        if (window != null) {
            // 调整对话框布局
            WindowManager.LayoutParams params = window.getAttributes();
            // For example, a 1080-pixel-wide screen gives a 756-pixel dialog; the cast drops any
            // fraction.
            params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.7);
            window.setAttributes(params);
            // 设置背景透明
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }
    public void setTitle(String str){
        tvTitle.setText(str) ;
    }

    /**
     * Overrides the window title of Dialog, putting the text into the custom title view instead;
     * an unknown string id makes getString throw.
     */
    @Override
    public void setTitle(int titleId) {
        if (context != null) {
            tvTitle.setText(context.getResources().getString(titleId));
        }
    }


    public void setContent(String str){
        tvcontent.setText(str) ;
    }

    public void setContent(int titleId) {
        if (context != null) {
            tvcontent.setText(context.getResources().getString(titleId));
        }
    }

    public void setConfirmText(String str) {
        tvConfirm.setText(str) ;
    }
    public void setConfirmText(int titleId) {
        if (context != null) {
            tvConfirm.setText(context.getResources().getString(titleId));
        }
    }
    public void setCancelText(String str) {
        tvCancel.setText(str);
    }
    public void setCancelText(int titleId) {
        if (context != null) {
            tvCancel.setText(context.getResources().getString(titleId));
        }
    }

    @Override
    public void onClick(View v) {
        // The two checks are separate ifs, but a view has only one id, so at most one callback
        // fires per tap; with no listener set, the tap is ignored.
        if (v.getId() == R.id.Show_sure) {
            if (clickListenerInterface != null) {
                clickListenerInterface.doConfirm();
            }
        }
        if (v.getId() == R.id.Show_exit) {
            if (clickListenerInterface != null) {
                clickListenerInterface.doCancel();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show(){
        super.show();
    }

    @Override
    public void dismiss(){
        super.dismiss();
    }

}
