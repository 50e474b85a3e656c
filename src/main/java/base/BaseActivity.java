/*
 * Abstract activity base that builds each screen, optionally wraps the subclass layout in a shared
 * title bar, and then runs a fixed chain of hooks. onCreate makes the status bar transparent and
 * keeps the screen on. It calls MyOnCreate, where subclasses set the title-bar flags, and then
 * picks between base_layout with the content inside it or the content layout alone. After that it
 * calls MyLastOnCreate, registers a receiver for system-dialog-close broadcasts, and runs
 * initView, initData, initDevice and addListeners in that order. Title-bar clicks go to the
 * Listener hooks, and MessageEvents that arrive between onResume and onStop go to StartRefresh and
 * event_data.
 */
package base;

import MyView.WaitDialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import application.MyApplication;

import com.example.dipperapplication.MyInterface.GetBdICListener;
import com.example.dipperapplication.MyInterface.GetGpsLocationListener;
import com.example.dipperapplication.MyInterface.GetGpsVaildListener;
import com.example.dipperapplication.MyInterface.GetGpsWbListener;
import com.example.dipperapplication.MyInterface.GetPwiListener;
import com.example.dipperapplication.MyInterface.PushRefresh;
import com.example.dipperapplication.MyInterface.TaskOrderRefresh;
import com.example.dipperapplication.R;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tools.MessageEvent;

/*
*Activity基类
* */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener{
    //是否显示顶部标题栏
    private boolean toolbar=false;
    //是否沉浸式
    private boolean showbar=false;
    //标题
    private String title;
    //右边字符串
    private String righttext;
    //是否显示右侧按钮
    private boolean show_right=false;
    //是否显示右边图片
    private boolean show_rightimage=false;
    //下面的的L布局
    FrameLayout frameLayout;
    /**
     * Set to this activity at the start of onCreate, so it is null if a helper that uses it runs
     * before onCreate.
     */
    public  Context context;

    /**
     * Both title-bar containers are found only in addTitleBarView, so they stay null when the
     * title bar is off.
     */
    RelativeLayout right_layout;
    RelativeLayout righttext_layout;

    private TextView content;
    private TextView right;
    private ImageView right_image;
    /**
     * Kept so an icon set before the title bar exists can be applied when addTitleBarView builds
     * it.
     */
    int icon_id;

    /**
     * Registered in onCreate and unregistered in onDestroy, so the two calls always pair up over
     * the activity's life.
     */
    private MyReceiver receiver;
    /**
     * A single Toast is reused so that quick successive messages replace the text instead of
     * queueing several toasts.
     */
    private Toast toast;
    /**
     * Created lazily by the first wait_show and then reused, so at most one wait dialog exists per
     * activity.
     */
    WaitDialog mydialog;

    /**
     * 获得设备序列号
     */
    public static String getSerial() {
        // Stays empty when any branch throws, for example when Build.getSerial is refused on API
        // 28 and up.
        String serial = "";
        try {
            // API 28 and up use Build.getSerial; APIs above 24 and below 28 read the Build.SERIAL
            // field; API 24 and below read the ro.serialno system property through reflection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                serial = Build.getSerial();
            } else if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                serial = Build.SERIAL;
            } else {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class);
                serial = (String) get.invoke(c, "ro.serialno");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serial;
    }
    /**
     * Guards EventBus registration: onResume registers only while it is 0, and onStop resets it,
     * so a pause and resume without a stop does not register twice.
     */
    int first=0;


    protected void setShowtoolbar(boolean show){
        // Read only in onCreate right after MyOnCreate, so it has to be set inside MyOnCreate;
        // setting it later has no effect.
        toolbar=show;
    }

    protected void setShowStatebar(boolean show){
        showbar=show;
    }

    /**
     * Before the title bar exists, only the stored value changes and addTitleBarView applies it
     * later; afterwards the view updates at once.
     */
    protected void setcontent(String cont){
        title=cont;
        if(content!=null){
            content.setText(cont);
        }
    }

    //设置右侧文字
    protected void setRight_text(String Righttext){
        righttext=Righttext;
        if(right!=null){
            right.setText(Righttext);
        }
    }

    /**
     * Same deferral as setcontent: the id is applied right away only when the right image view
     * already exists.
     */
    protected void setRight_icon(int id){
        icon_id=id;
        if(right_image!=null){
            right_image.setBackground(getResources().getDrawable(id));
        }
    }

    /**
     * Read only when addTitleBarView runs, so it has to be set in MyOnCreate to show the right
     * text.
     */
    protected void setrightshow(boolean show){
        show_right=show;
    }

    protected void setrighticonshow(boolean show){
        show_rightimage=show;
    }

    /**
     * Layout resource for the subclass content, used directly or placed inside the title-bar
     * frame, depending on the toolbar flag.
     */
    protected abstract int getContentViewId();
    /*
     * 几个监听事件和初始化控件的实现
     */
    protected void MyOnCreate(Bundle savedInstanceState){

    }

    /**
     * Runs after setContentView and before the receiver is registered and the init chain runs, so
     * views from the layout can be found here.
     */
    protected void MyLastOnCreate(Bundle savedInstanceState){

    }

    protected void initView() {

    }
    protected void initData() {

    }
    protected void initDevice() {

    }
    /**
     * In title-bar mode this receives the root of base_layout before the title views are looked
     * up; it is never called otherwise.
     */
    protected void getlayout(RelativeLayout base){

    }

    protected void Listenerright(View v) {

    }

    protected void Listenerright_image(View v) {

    }

    protected void ListenerView(View v){

    }

    protected void Listenerback(View v){

    }

    //启动刷新
    protected void StartRefresh(int flag){

    }

    protected void addListeners() {

    }


    /**
     * Each branch replaces all system UI flags instead of adding to them, so the fullscreen and
     * stable flags onCreate sets just before are overwritten. dark=true picks dark status-bar
     * icons.
     */
    private void setAndroidStateFontColor(Activity activity, boolean dark) {
        //设置状态栏字体颜色
        View decor = activity.getWindow().getDecorView();
        if (dark) {
            decor.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            decor.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        //设置屏幕始终不暗
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and up the status bar is made transparent and the content is drawn behind it;
        // on API 19 and 20 the translucent flag is used instead; below 19 the window is left as it
        // is.
        if (Build.VERSION.SDK_INT >= 21){
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            setAndroidStateFontColor(this,true);
        }else if (Build.VERSION.SDK_INT >= 19){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            setAndroidStateFontColor(this,true);
        }
        context=this;
        // Called before the layout is chosen, which is why the title-bar flags and texts belong in
        // this hook.
        MyOnCreate(savedInstanceState);
        if(toolbar){
            setContentView(R.layout.base_layout);
            addTitleBarView();
        }
        else{
            setContentView(getContentViewId());
        }
        MyLastOnCreate(savedInstanceState);
        receiver=new MyReceiver();
        IntentFilter intentFilter=new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(receiver, intentFilter);
        // Runs last in onCreate, after the content view exists, so the init hooks can look up
        // views.
        init();

    }

    /**
     * Looks up the title-bar views, applies the title, right text and icon stored by earlier
     * setter calls, and then inflates the subclass layout into fl_base_content.
     */
    private void addTitleBarView() {
        //oncreate里面，设置下面的Frame,以及控件获取
        getlayout((RelativeLayout)findViewById(R.id.base_alllayout));
        ((RelativeLayout)this.findViewById(R.id.title_barback)).setOnClickListener(this);
        content=((TextView) this.findViewById(R.id.title_content));
        content.setText(title);
        right = (TextView) this.findViewById(R.id.title_right);
        right_image = (ImageView) this.findViewById(R.id.image_right);
        right_layout=((RelativeLayout)this.findViewById(R.id.title_rightimage));
        right_layout.setOnClickListener(this);
        righttext_layout=((RelativeLayout)this.findViewById(R.id.title_righttext));
        righttext_layout.setOnClickListener(this);

        // When the flag is false, visibility of the right text is left as base_layout defines it.
        if(show_right){
            righttext_layout.setVisibility(View.VISIBLE);
            right.setVisibility(View.VISIBLE);
            right.setText(righttext);
        }

        if(show_rightimage){
            right_layout.setVisibility(View.VISIBLE);
            right_image.setVisibility(View.VISIBLE);
            right_image.setBackground(getResources().getDrawable(icon_id));
        }
        frameLayout = (FrameLayout) this.findViewById(R.id.fl_base_content);
        // Inflating with attachToRoot false and then calling addView gives the child layout params
        // from frameLayout while adding it only once.
        View child = LayoutInflater.from(context).inflate(getContentViewId(),frameLayout,false);
        frameLayout.addView(child);
    }

    @Override
    public void onClick(View view){
        // Any view a subclass registers with this activity as its listener, other than the three
        // title-bar ids, ends up in ListenerView.
        if(view.getId()==R.id.title_barback){
            Listenerback(view);
        }else if(view.getId()==R.id.title_righttext){
            Listenerright(view);
        }
        else if(view.getId()==R.id.title_rightimage){
            Listenerright_image(view);
        }
        else {
            ListenerView(view);
        }
    }

    /**
     * Fixed order: views first, then data, then device setup, then listeners, so each later hook
     * can rely on the earlier ones.
     */
    private void init() {
        initView();
        initData();
        initDevice();
        addListeners();
    }

    private PushRefresh pushRefresh;
    private TaskOrderRefresh taskOrderRefresh;

    public TaskOrderRefresh getTaskOrderRefresh() {
        return taskOrderRefresh;
    }

    public PushRefresh getPushRefresh() {
        return pushRefresh;
    }

    public GetPwiListener getGetPwiInterface() {
        return getPwi;
    }

    public void setPushRefresh(PushRefresh pushRefresh) {
        this.pushRefresh = pushRefresh;
    }

    public void setTaskOrderRefresh(TaskOrderRefresh taskOrderRefresh) {
        this.taskOrderRefresh = taskOrderRefresh;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
    /**
     * 监听Home键
     */

    private class MyReceiver extends BroadcastReceiver {

        private final String SYSTEM_DIALOG_REASON_KEY = "reason";
        private final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        private final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

        @Override
        public void onReceive(final Context context, final Intent intent) {

            String action = intent.getAction();
            // The reason extra tells Home ("homekey") apart from the recent-apps key; a missing
            // reason is ignored.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
            {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (null == reason)
                {
                    return;
                }
                if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY))
                {
                    // Only the Home key sets the application-wide flag; recent apps is only
                    // logged.
                    MyApplication.getInstance().setClickHome(true);
                }
                if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS))
                {
                    Log.e("onUserLeaveHint","KEYCODE_MENU: ");
                }
            }
        }

    }

    public void showToast(final String msg) {
        try {
            // The toast is built on the first call and only gets new text afterwards, and showing
            // it is posted to the UI thread.
            if (toast == null) {
                toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            }else {
                toast.setText(msg);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toast.show();
                }
            });

        }catch (Exception e){
            e.printStackTrace();
            // Toast.makeText throws on a thread without a Looper, so this path makes the toast on
            // the UI thread instead.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    /**
     * 跳转到下个Activity
     */
    public void startIntent(Class<?> activity, boolean canBack) {
        // When canBack is true this activity finishes after starting the next one, so Back will
        // not return to it.
        if (canBack) {
            startActivity(new Intent(context, activity));
            this.finish();
        }else {
            startActivity(new Intent(context, activity));
        }
    }
    /**
     * Same as the two-argument version, with cmd also passed to the next activity as the "command"
     * extra.
     */
    public void startIntent(Class <?> activity, String cmd, boolean canBack) {
        if (canBack) {
            Intent intent=new Intent(context,activity);
            intent.putExtra("command",cmd);
            startActivity(intent);
            this.finish();
        }else {
            Intent intent=new Intent(context,activity);
            intent.putExtra("command",cmd);
            startActivity(intent);
        }
    }

    /**
     * 跳转到下一个activity
     * @param cls
     * @param bundle
     */
    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        // A null bundle just starts the activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 获取当前屏幕的宽度
     */
    public int get_WindowWidth() {
        // Size in pixels from Display.getSize, which can leave out system decoration such as the
        // navigation bar.
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int x = point.x;
        return x;
    }

    /**
     * 获取当前屏幕的高度
     */
    public int get_WindowHeight() {
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int y = point.y; //屏幕高度
        return y;
    }

    /*
     * 显示等待弹出
     * */
    public void wait_show(String content){
       // The dialog is always made non-cancelable, so only wait_hide or wait_dismiss closes it; a
       // later call reuses it with new text.
       if (mydialog==null){
            mydialog = new WaitDialog(this,content);
            mydialog.setCancelable(false);
            mydialog.show();
        }
       else{
           mydialog.Set_content(content);
           mydialog.setCancelable(false);
           mydialog.show();
       }
    }

    /**
     * Same as the String version, with the text read from a string resource id.
     */
    public void wait_show(int content){
        if (mydialog==null){
            mydialog = new WaitDialog(this,getResources().getString(content));
            mydialog.setCancelable(false);
            mydialog.show();
        }
        else{
            mydialog.Set_content(getResources().getString(content));
            mydialog.setCancelable(false);
            mydialog.show();
        }
    }

    /**
     * Returns true whenever the dialog has ever been created, even if it is no longer showing.
     */
    public boolean wait_hide(){
        if(mydialog!=null){
            mydialog.dismiss();
            return true;
        }
        return false;
    }

    public void wait_dismiss(){
        if(mydialog!=null){
            mydialog.dismiss();
        }
    }

    // 动态隐藏软键盘
    public void hideKeyboard(View v) {
        // Uses the window token of v, so v must be attached to a window for the keyboard to close.
        InputMethodManager imm =(InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }



    public String get_nowtime(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //获取系统当前时间
        Date curDate = new Date(System.currentTimeMillis());
        String curtime = sdf.format(curDate);
        return curtime;
    }
    public String get_yeartime(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        //获取系统当前时间
        Date curDate = new Date(System.currentTimeMillis());
        String curtime = sdf.format(curDate);
        return curtime;
    }
    /**
     * Returns the date i days before today in the yyyy年MM月dd日 pattern; a negative i gives a future
     * date.
     */
    public String getBeforeOldDate(int i){
        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");//设置日期格式
        Date date=new Date();// 获取当前日期
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int day = calendar.get(Calendar.DATE);
        // Calendar is lenient, so an out-of-range day rolls over: on the 3rd with i=5, DATE
        // becomes -2 and the calendar moves back into the previous month.
        calendar.set(Calendar.DATE,day-i);
        String dayBefore=df.format(calendar.getTime());
        Date date2 = null;
        try {
            // The parse and the second format turn the string back into the same text, since the
            // pattern only holds a date.
            date2=df.parse(dayBefore);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return df.format(date2);
    }
    /*
     *
     * 自定义消息传递
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        // EventBus calls this on the main thread. StartRefresh receives StateType
        // first, and then subclasses see the whole event.
        StartRefresh(messageEvent.StateType);
        event_data(messageEvent);
    }

    protected void event_data(MessageEvent messageEvent) {

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration happens on the first resume after creation or after a stop; onStop undoes
        // it, so events reach this activity only while it is started and resumed.
        if(first==0) {
            first++;
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        // Unregistering before the counter reset lets the next onResume register again.
        EventBus.getDefault().unregister(this);
        super.onStop();
        first=0;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public boolean isNetworkConnected(Context context) {
        // A null context, or no active network, gives false; otherwise the active network's
        // isAvailable decides.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /*
     * 判断是否是中文，英文，数字
     * */
    public int valIDate2(String name) {
        // Returns 0 if any character is in the CJK range, 1 if every character is a digit, and 2
        // otherwise. For example, "ab中" gives 0, "123" gives 1, "ab12" gives 2, and "" gives 1
        // because the digit loop never runs.
        if (isChinese(name)) {
            return 0;
        }  else {
            if (isCode(name)) {
                return 1;
            } else {
                return 2;
            }
        }
    }

    private boolean isCode(String value) {
        // 判断数字
        int size = value.length();
        // Walks from the last character down to the first and stops at the first non-digit.
        for (int i = size; --i >= 0;) {
            if (!Character.isDigit(value.charAt(i)))
                return false;
        }
        return true;
    }

    public boolean isChinese(String value) {
        if (value == null) {
            return false;
        }
        char[] ch = value.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            // A single ideograph anywhere in the string is enough for true.
            if (isChineseChar(ch[i])) {
                return true;
            }
        }
        return false;
    }
    public boolean isChineseChar(char c) {
        // U+4E00 to U+9FA5 is the basic CJK Unified Ideographs range, so other CJK blocks and
        // full-width punctuation count as non-Chinese.
        return c >= 0x4E00 &&  c <= 0x9FA5;
    }
    /**
     * This listener slot and the ones below are only stored and returned in this class, so other
     * code reads them through the getters.
     */
    private GetGpsWbListener getGpsWbListener;

    public GetGpsWbListener getGetGpsWbListener() {
        return getGpsWbListener;
    }

    /**
     * 设置获取接口
     */
    public void setGetGpsWbListener(GetGpsWbListener getGpsWbListener) {
        this.getGpsWbListener = getGpsWbListener;
    }

    private GetPwiListener getPwi;

    public void setGetPwiInterface(GetPwiListener getPwi) {//设置获取接口
        this.getPwi = getPwi;
    }
    private GetBdICListener getBdICListener;

    public void setGetBdICListener(GetBdICListener getBdICListener){
        this.getBdICListener=getBdICListener;
    }

    public GetBdICListener getGetBdICListener() {
        return getBdICListener;
    }
    private GetGpsLocationListener getGpsLocationListener;

    public GetGpsLocationListener getGetGpsLocationListener() {
        return getGpsLocationListener;
    }

    /**
     * 设置获取接口
     */
    public void setGetGpsLocationListener(GetGpsLocationListener getGpsLocationListener) {
        this.getGpsLocationListener = getGpsLocationListener;
    }
    private GetGpsVaildListener gpsVaildListener;

    public GetGpsVaildListener getGpsVaildListener() {
        return gpsVaildListener;
    }

    public void setGpsVaildListener(GetGpsVaildListener gpsVaildListener){
        this.gpsVaildListener=gpsVaildListener;
    }

    /*
     * 从以"-"分隔的信号值中取信号等级
     * */
    public String GetBTSignLevel(String Level_Info) {
        try {
            // Compares each adjacent pair and, for every unequal pair, takes the larger value,
            // keeping the largest found so far. For "2-4-3" the pair (2,4) gives "4" and the pair
            // (4,3) gives 4 again, so the result is "4".
            String[] arr = Level_Info.split("-");
            String RT_Level = "";
            // 相邻两项比较，所以这里是i< arr.length-1
            for (int i = 0; i < arr.length - 1; i++) {
                // Equal neighbours add nothing, so "3-3-3" and a single value such as "5" return
                // "".
                switch (Integer.valueOf(arr[i]).compareTo(Integer.valueOf(arr[i + 1]))) {
                    case 0: { // 当相等的时候
                        break;
                    }
                    case 1: { // >
                        if (RT_Level.equals("")) {
                            RT_Level = arr[i];
                        } else {
                            // The larger value is returned as the original substring, so text like
                            // a leading zero is kept.
                            if (Integer.parseInt(RT_Level) < Integer.parseInt(arr[i])) {
                                RT_Level = arr[i];
                            }
                        }
                        break;
                    }
                    case -1: { // <
                        if (RT_Level.equals("")) {
                            RT_Level = arr[i + 1];
                        } else {
                            if (Integer.parseInt(RT_Level) < Integer.parseInt(arr[i + 1])) {
                                RT_Level = arr[i + 1];
                            }
                        }
                        break;
                    }
                }
            }
            return RT_Level;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
