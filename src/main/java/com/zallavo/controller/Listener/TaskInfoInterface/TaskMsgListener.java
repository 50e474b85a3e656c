package com.zallavo.controller.Listener.TaskInfoInterface;

import com.solroria.models.TASKMsg;
import com.solroria.models.TaskFKIMsg;

/**
 * 平台任务回调类
 */
public interface TaskMsgListener {
    /**
     * 平台下发新任务
     */
    void onNewTask(TASKMsg newTask);

    /**
     * 平台任务确认
     */
    void onTaskConfirm(TaskFKIMsg taskFki);
}
