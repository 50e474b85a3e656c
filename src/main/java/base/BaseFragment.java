/*
 * Fragment base that inflates getContentViewId without attaching it and then, in onViewCreated,
 * runs MyOnCreateView and then initView, initData, initDevice and addListeners. It registers with
 * EventBus in onCreate, registers again in onResume if needed, and unregisters in onPause; sticky
 * MessageEvents reach GetInfo on the posting thread. After a send, a countdown started by
 * StartTick marks BDSingle as checking and keeps the seconds left in mytime. On pause those
 * seconds are copied into BDSingle's record time, and a background thread counts that value down
 * once per second.
 */
package base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Date;

import model.BDSingle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tools.MessageEvent;
import tools.MyCountDownTimer;

/*
*Fragment基类
* */
public abstract class BaseFragment extends Fragment {

    protected void MyOnCreateView(View view, Bundle savedInstanceState){

    }

    protected void initView(View view) {

    }

    protected void initData() {

    }

    protected void initDevice() {

    }

    protected void addListeners() {

    }

    protected abstract int getContentViewId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getContentViewId(), container, false);

    }
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Registers in onCreate, so the first onResume finds the fragment already registered and
        // skips a second registration.
        EventBus.getDefault().register(this);

    }

    public String get_nowtime(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //获取系统当前时间
        Date curDate = new Date(System.currentTimeMillis());
        String curtime = sdf.format(curDate);
        return curtime;
    }
    public void GetInfo(MessageEvent messageEvent) {
    }
    /**
     * Sticky delivery means the last posted MessageEvent reaches the fragment as soon as it
     * registers, even if it was posted earlier.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
    public void onEvent(MessageEvent messageEvent) {
        GetInfo(messageEvent);
    }
    // 任务计时，mytime为剩余秒数
    SendCountMsg sendCountMsg;
    /**
     * Seconds left on the current countdown, kept by MsgTick and read by onPause.
     */
    long mytime=0;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MyOnCreateView(view, savedInstanceState);
        init(view);
    }
    protected void StartTick(){
        // An empty send time means no device is connected, so a toast is shown instead. Otherwise
        // the countdown lasts at least 10 seconds: "5" gives 10 and "30" gives 30.
        if(!BDSingle.getInstance().getSend_Time().equals("")){
            if(Integer.parseInt(BDSingle.getInstance().getSend_Time())>=10)
                sendCountMsg=new SendCountMsg(Integer.parseInt(BDSingle.getInstance().getSend_Time()),1);
            else
                sendCountMsg=new SendCountMsg(10,1);
            sendCountMsg.start();
        }
        else{
            Toast.makeText(getContext(),"未连接到通信设备",Toast.LENGTH_SHORT).show();
        }
    }
    protected void StartTick(long time){
        sendCountMsg=new SendCountMsg(time,1);
        sendCountMsg.start();
    }
    //记录剩余秒数
    protected void MsgTick(long mil) {
        // Integer division truncates: 9500 ms left stores 9.
        mytime=mil/1000;
    }

    /**
     * Clears the checking flag and the recorded time when the countdown ends.
     */
    protected void MsgTickFinish() {
        BDSingle.getInstance().setCheckFrq(false);
        BDSingle.getInstance().setRecord_Time(0);
    }

    /**
     * 发送信息后的倒计时
     * */
    public class SendCountMsg extends MyCountDownTimer {
        /**
         * @param millisInFuture 点击发送后的总时间以s为单位，后面一个为间隔时间
         */
        public SendCountMsg(long millisInFuture, long countDownInterval) {
            // Takes seconds and passes milliseconds, so (30, 1) becomes a 30000 ms countdown with
            // a 1000 ms tick.
            super(millisInFuture * 1000, countDownInterval * 1000);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            BDSingle.getInstance().setCheckFrq(true);
            MsgTick(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            MsgTickFinish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        // Only runs when no recorded countdown is active, so a second RecordTimeThread is not
        // started while one is still counting. With mytime at 0 the thread exits at once.
        if(BDSingle.getInstance().getRecord_Time()==0){
            BDSingle.getInstance().setRecord_Time(mytime);
            new RecordTimeThread().start();
        }
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    public class RecordTimeThread extends Thread{
        @Override
        public void run() {
            super.run();
            // Lowers the shared record time by one each second until it reaches 0; an interrupt is
            // logged and the loop carries on.
            while (BDSingle.getInstance().getRecord_Time() > 0){
                try {
                    Thread.sleep(1000);
                    BDSingle.getInstance().setRecord_Time(BDSingle.getInstance().getRecord_Time()-1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }
    private void init(View view) {
        initView(view);
        initData();
        initDevice();
        addListeners();
    }

    @Override
    public Context getContext(){
        // Returns the host activity, which is null while the fragment is not attached.
        return getActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 跳转到下个Activity
     */
    public void startIntent(Class<?> activity, boolean canBack) {
        // When canBack is true the host activity is finished after the new one starts.
        if (canBack) {
            startActivity(new Intent(getActivity(), activity));
            getActivity().finish();
        }else {
            startActivity(new Intent(getActivity(), activity));
        }
    }

    /**
     * 跳转到下一个activity
     * @param cls
     * @param bundle
     */
    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
