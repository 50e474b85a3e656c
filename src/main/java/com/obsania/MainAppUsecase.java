/*
 * Holds the app-wide FinalDb. The first constructed instance becomes the singleton. getDb creates
 * the database from that instance's Application on first use, then calls each DAO's getInstance so
 * their tables are checked.
 */
package com.obsania;

import android.app.Application;

import com.obsania.Dao.BizFeedbackMsgDao;
import com.obsania.Dao.BizMsgDao;
import com.obsania.Dao.ChatMsgDao;
import com.obsania.Dao.ContactDao;
import com.obsania.Dao.RecentMsgDao;
import com.obsania.Dao.TaskMsgDao;

import net.tsz.afinal.FinalDb;

public class MainAppUsecase {
	private static MainAppUsecase mainAppUsecase;
	private Application mAppContext;
	/**
	 * Static, so every instance shares one database, created by whichever instance first calls
	 * getDb.
	 */
	private  static FinalDb db;
	
	public static MainAppUsecase getInstance(){
		// Returns null until the constructor has run once.
		return mainAppUsecase;
	}
	
	public MainAppUsecase(Application mAppContext) {
		registerAppUsecase(mAppContext);
	}

	private void registerAppUsecase(Application context) {
		if (mainAppUsecase == null) {
			mainAppUsecase = this;
		}
		mAppContext = context;
	}
	public FinalDb getDb() {
		if(db==null){
			// db is assigned before the DAO calls because each DAO's getInstance calls getDb
			// again; with db still null, that would recurse without end.
			db=FinalDb.create(mAppContext);

            RecentMsgDao.getInstance();
            ContactDao.getInstance();
            TaskMsgDao.getInstance();
            ChatMsgDao.getInstance();
            BizMsgDao.getInstance();
            BizFeedbackMsgDao.getInstance();
        }
		return db;
	}

}
