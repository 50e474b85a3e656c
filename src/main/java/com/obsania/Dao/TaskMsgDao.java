/*
 * Stores and queries TaskMsg rows through the database that MainAppUsecase shares, and every query
 * and the bulk delete are limited to one admin value. getInstance builds the single instance
 * lazily and checks that the TaskMsg table exists on that first call. The list queries return
 * newest first, by time for the full list and by issuedTime for the lists filtered by submit
 * state.
 */
package com.obsania.Dao;

import com.obsania.Entity.TaskMsg;
import com.obsania.MainAppUsecase;

import java.util.List;

public class TaskMsgDao {


    private  static  TaskMsgDao taskMsgDao = null;

    public static TaskMsgDao getInstance() {
        if(taskMsgDao == null){
            taskMsgDao = new TaskMsgDao();
            // Runs once, when the instance is first created.
            MainAppUsecase.getInstance().getDb().checkTableExist(TaskMsg.class);
        }
        return taskMsgDao;
    }

    // Doubles single quotes so a value can be placed inside an SQL string literal.
    private static String sqlEscape(String value){
        return value == null ? null : value.replace("'", "''");
    }

    public void saveTaskMsg(TaskMsg taskMsg){
        MainAppUsecase.getInstance().getDb().saveBindId(taskMsg);
    }

    public void deleteTaskMsg(TaskMsg taskMsg){
        MainAppUsecase.getInstance().getDb().delete(taskMsg);
    }

    /**
     * Removes every task row of the given admin.
     */
    public void deleteTaskMsgAll(String admin){
        MainAppUsecase.getInstance().getDb()
                .deleteByWhere(TaskMsg.class, "admin='"+ sqlEscape(admin) + "'");
    }

    public void updateTaskMsg(TaskMsg taskMsg){
        MainAppUsecase.getInstance().getDb().update(taskMsg);
    }


    public List<TaskMsg> getTaskMsg(String admin){
        List<TaskMsg> list = MainAppUsecase.getInstance().getDb()
                .findAllByWhere(TaskMsg.class, "admin='"+ sqlEscape(admin) +"' order by time desc ");
        return list;
    }

    /**
     * Not yet confirmed means taskSubmitState '0' or '1'. The parentheses stop the or from
     * bypassing the admin filter.
     */
    public List<TaskMsg> getTaskMsgByNotConfirm(String admin){
        List<TaskMsg> list =MainAppUsecase.getInstance().getDb()
                .findAllByWhere(TaskMsg.class, "( taskSubmitState='0' or taskSubmitState='1' ) and admin='"+ sqlEscape(admin) +"' order by issuedTime desc ");
        return list;
    }

    public TaskMsg getTaskMsgByTaskNum(String admin,String taskNum){
        List<TaskMsg> list=MainAppUsecase.getInstance().getDb()
                .findAllByWhere(TaskMsg.class, "admin='"+sqlEscape(admin)+"' and  taskNum='"+sqlEscape(taskNum)+"'");
        // Returns the first match or null. No ordering is applied, so when several rows share a
        // taskNum the database decides which comes first.
        if(list!=null&&list.size()!=0){
            TaskMsg taskMsg=list.get(0);
            return taskMsg;
        }
        return null;
    }


    /**
     * taskSubmitState '2' is the counterpart of the two states that getTaskMsgByNotConfirm
     * selects.
     */
    public List<TaskMsg> getTaskMsgByConfirm(String admin){
        List<TaskMsg> list =MainAppUsecase.getInstance().getDb()
                .findAllByWhere(TaskMsg.class, "admin='"+ sqlEscape(admin) +"' and taskSubmitState='2' order by issuedTime desc ");
        return list;
    }
}
