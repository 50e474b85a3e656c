/*
 * Wraps a java.util.Timer which, once started, calls timerRun at a fixed rate.
 */
package com.zallavo.controller.Utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 秒定时器: startTimer 后每 1 秒在定时线程上调用一次 timerRun
 */
public abstract class TimerTaskTool {

    private static final long PERIOD = 1000;

    private Timer timer;

    public TimerTaskTool() {
    }

    /**
     * @param curTime 本次触发时的系统时间 (毫秒)
     */
    public abstract void timerRun(long curTime);

    public void startTimer() {
        // Repeated calls are ignored, so each instance has at most one timer.
        if (timer != null) return;
        // The timer runs on a daemon thread, so it does not keep the JVM alive. The first run
        // comes one period after the start.
        timer = new Timer("TimerTaskTool", true);
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                timerRun(System.currentTimeMillis());
            }
        }, PERIOD, PERIOD);
    }
}
