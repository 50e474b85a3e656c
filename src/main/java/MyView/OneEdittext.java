/*
 * A single-field input dialog at 80% of screen width, with its title and hint taken from the
 * constructor, that raises the soft keyboard on its field. init runs from onCreate and wires the
 * cancel and confirm views to Clicklistener, which passes results to the valuebackone set through
 * setClicklistener. Confirm refuses empty input with a toast. For the "sos_time" command it
 * accepts only all-digit text before calling Back_Result_ok.
 */
package MyView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dipperapplication.R;

public class OneEdittext extends Dialog {

    private  EditText value;
    /**
     * These default to empty strings, so the two-argument constructor shows a blank title and
     * hint.
     */
    private String cmd="",title="",hint="";
    private valuebackone clicklistener;
    Context mcontext;

    public interface valuebackone{
        void Back_Result_ok(View v,String cont);
        void Back_Result_cancle(View v);
    }

    public OneEdittext(Context context, String cmd) {
        super(context);
        mcontext=context;
        this.cmd=cmd;
    }

    public OneEdittext(Context context, String cmd, String title, String hint) {
        super(context);
        mcontext=context;
        this.cmd=cmd;
        this.title=title;
        this.hint=hint;
    }

    public void setClicklistener(valuebackone sl){
        clicklistener=sl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before init sets the content view, which is the order a window feature
        // requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
    }

    private void init(){
        LayoutInflater inflater=LayoutInflater.from(mcontext);
        setContentView(inflater.inflate(R.layout.oneedittext,null));
        TextView Title=(TextView)findViewById(R.id.edittextonetitle);
        TextView Exit=(TextView)findViewById(R.id.edittextonecancle);
        TextView Sure=(TextView)findViewById(R.id.edittextonesure);
        value=(EditText) findViewById(R.id.edittextonevalue);
        value.setHint(hint);
        Title.setText(title);
        Exit.setOnClickListener(new Clicklistener());
        Sure.setOnClickListener(new Clicklistener());
        Window window=getWindow();
        if(window!=null){
            WindowManager.LayoutParams params=window.getAttributes();
            params.width=(int)(mcontext.getResources().getDisplayMetrics().widthPixels*0.8);
            window.setAttributes(params);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            showKeyboard(value);
        }else{
            Log.d("TEXTTEXT","弹出框----->NULL->");
        }
    }

    private class Clicklistener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // The cancel path calls the listener without a check, so setClicklistener must be
            // called before the user can tap.
            if(view.getId()==R.id.edittextonecancle){
                clicklistener.Back_Result_cancle(view);
            }
            if(view.getId()==R.id.edittextonesure){
                // The trimmed input decides emptiness and is also what gets passed on, e.g. " 42 "
                // reaches Back_Result_ok as "42"; a non-empty entry under any command other than
                // sos_time triggers nothing.
                if(!value.getText().toString().trim().equals("")){
                    /*
                    * 点击确认时，检查编辑框的值是否为纯数字
                    * */
                    if(cmd.equals("sos_time")){
                        if(isNumeric(value.getText().toString().trim())){
                            clicklistener.Back_Result_ok(view,value.getText().toString().trim());
                        }else{
                            Toast.makeText(mcontext,"只能是数字",Toast.LENGTH_SHORT).show();
                        }
                    }
                }else{
                    Toast.makeText(mcontext,"不能为空",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 展示键盘
     */
    private void showKeyboard(final EditText et) {
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        // The post runs showSoftInput on a later pass of the UI thread, after focus has been
        // requested, because the input method targets the focused view.
        et.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    /**
     * Scans from the last character back and fails on the first non-digit; Character.isDigit also
     * accepts non-ASCII digits, so "12" passes while "-1" and "1.5" fail. An empty string returns
     * true, but the caller never passes one.
     */
    public boolean isNumeric(String str){
        for (int i = str.length();--i>=0;){
            if (!Character.isDigit(str.charAt(i))){
                return false;
            }
        }
        return true;
    }


}
