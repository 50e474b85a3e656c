/*
 * Fans platform task events out to the registered TaskMsgListeners. onPlatTask passes a new task
 * to each listener's onNewTask, and onPlatTaskConfirm passes the confirmation to onTaskConfirm.
 * The listener list is static, so every TaskManager instance shares it; the first instance is kept
 * as the static reference.
 */
package com.zallavo.controller.Manager;

import android.app.Application;

import com.solroria.models.TASKMsg;
import com.solroria.models.TaskFKIMsg;
import com.zallavo.controller.Listener.TaskInfoInterface.TaskMsgListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台任务管理: 平台的任务下发与任务确认交给 TaskMsgListener
 */
public class TaskManager extends BaseManager {

    //实体变量
    private static TaskManager taskManager;
    private Application mAppContext;
    /**
     * Because the list is static, listeners registered through any instance receive events
     * delivered through any other.
     */
    private static List<TaskMsgListener> taskMsgListenerList = new ArrayList<>();

    public TaskManager(Application application) {
        registerTaskManager(application);
    }

    //注册TaskManager到App
    private void registerTaskManager(Application application) {
        if (taskManager == null) taskManager = this;
        mAppContext = application;
    }

    //设置任务监听器
    public void setTaskMsgListener(TaskMsgListener taskMsgListener) {
        // Duplicates are not filtered: a listener added twice receives each event twice, and each
        // remove call drops only one copy.
        taskMsgListenerList.add(taskMsgListener);
    }

    //移除任务监听器
    public void removeTaskMsgListener(TaskMsgListener taskMsgListener) {
        taskMsgListenerList.remove(taskMsgListener);
    }

    //平台下发任务
    @Override
    public void onPlatTask(TASKMsg taskMsg) {
        // Listeners are called in registration order, synchronously on the caller's thread.
        for (TaskMsgListener taskMsgListener : taskMsgListenerList) {
            taskMsgListener.onNewTask(taskMsg);
        }
    }

    //平台任务确认
    @Override
    public void onPlatTaskConfirm(TaskFKIMsg taskFKIMsg) {
        for (TaskMsgListener taskMsgListener : taskMsgListenerList) {
            taskMsgListener.onTaskConfirm(taskFKIMsg);
        }
    }
}
