/*
 * Counts down on the main looper. start records an end time and posts tick; each tick reports the
 * time left and reschedules itself until the time is up, then calls onFinish.
 */
package tools;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 倒计时，onTick/onFinish 在主线程回调
 */
public abstract class MyCountDownTimer {
    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private long mStopTimeInFuture;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public MyCountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public synchronized final MyCountDownTimer start() {
        // A zero or negative duration posts onFinish alone, with no ticks.
        if (mMillisInFuture <= 0) {
            mHandler.post(this::onFinish);
            return this;
        }
        // elapsedRealtime is monotonic and keeps counting in deep sleep, so changing the clock
        // does not shift the end.
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        // Removes a pending tick so that calling start again does not run two tick chains.
        mHandler.removeCallbacks(tick);
        mHandler.post(tick);
        return this;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            synchronized (MyCountDownTimer.this) {
                long left = mStopTimeInFuture - SystemClock.elapsedRealtime();
                if (left <= 0) {
                    onFinish();
                    return;
                }
                onTick(left);
                // The delay is the smaller of the time left and the interval. Example: 2500 total
                // with an interval of 1000 ticks at 2500, 1500 and 500, then finishes 500 later.
                mHandler.postDelayed(this, Math.min(left, mCountdownInterval));
            }
        }
    };
}
