/*
 * Saves OkMsg rows and lists one admin's rows, newest time first, through the shared FinalDb.
 * getDb does not call OkMsgDao.getInstance, so the OkMsg table is checked only on this class's
 * first getInstance.
 */
package com.obsania.Dao;

import com.obsania.Entity.OkMsg;
import com.obsania.MainAppUsecase;

import java.util.List;

public class OkMsgDao {
    private static OkMsgDao okMsgDao;

    public static OkMsgDao getInstance() {
        if (okMsgDao == null) {
            okMsgDao = new OkMsgDao();
            MainAppUsecase.getInstance().getDb().checkTableExist(OkMsg.class);
        }
        return okMsgDao;
    }

    public void save(OkMsg okMsg) {
        MainAppUsecase.getInstance().getDb().saveBindId(okMsg);
    }


    public List<OkMsg> getList(String admin) {
        return MainAppUsecase.getInstance().getDb().findAllByWhere(OkMsg.class, " admin ='" + admin + "' order by time desc");
    }
}
