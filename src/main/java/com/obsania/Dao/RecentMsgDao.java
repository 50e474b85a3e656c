/*
 * Reads and writes RecentMsg rows through the database that MainAppUsecase shares, and each row
 * carries a string typeRecentMsg code from '0' to '4'. getInstance builds one shared instance on
 * its first call and checks that the RecentMsg table exists at that moment, so callers should
 * reach the DAO through it. Each query is built by pasting filter text into SQL, and string
 * arguments go through sqlEscape first. getRecentChatListByOrder builds the full ordered list from
 * the per-type queries. The single-row lookups return the first match or null.
 */
package com.obsania.Dao;

import android.content.Context;

import com.obsania.Entity.RecentMsg;
import com.obsania.MainAppUsecase;

import java.util.ArrayList;
import java.util.List;

public class RecentMsgDao {
	private Context mcontext;
	
	/**
	 * Shared instance, set on the first getInstance call and kept for the life of the process.
	 * Nothing locks its creation.
	 */
	private static RecentMsgDao recentMsgDao=null;
	
	public static RecentMsgDao getInstance() {
         if(recentMsgDao==null){
        	 recentMsgDao=new RecentMsgDao();
        	
        	 // This runs only while the instance is first built, so the table check happens once
        	 // per process rather than on every call.
        	 MainAppUsecase.getInstance().getDb().checkTableExist(RecentMsg.class);
         }
         return recentMsgDao;
	}

	// Doubles single quotes so a value can be placed inside an SQL string literal.
	private static String sqlEscape(String value){
		// Example: O'Neil becomes O''Neil. A null value stays null, and string concatenation then
		// writes the text null into the query.
		return value == null ? null : value.replace("'", "''");
	}
	
	public RecentMsg saveRecentChat(RecentMsg recentChat){
		
		// Returns the same object it was given, after saving, so the caller can keep using it.
		MainAppUsecase.getInstance().getDb().saveBindId(recentChat);
		return recentChat;
	}
	
	public void deleteDbRencentChatMsg(){
		// Removes every row whose type is '0', for all accounts.
		deleteRencentChatMsgC2C("0");
	}
	public void deleteRecentMsg(RecentMsg recentMsg){
		MainAppUsecase.getInstance().getDb().delete(recentMsg);
	}
	public void deleteBdRecentMsg(){
		// Deletes all RecentMsg rows, of every type and account.
		MainAppUsecase.getInstance().getDb().delete(RecentMsg.class);
	}
	public void updateRecentChat(RecentMsg recentChat){
		MainAppUsecase.getInstance().getDb().update(recentChat);		
	}

	
	/**
	 * The result holds one type '4' entry first, then the groups of types '2', '3', '0' and '1',
	 * each group newest first by lastUpdateTime. Example: with no type '4' row, two type '2' rows
	 * and one type '1' row, the list holds a blank placeholder, the two type '2' rows and the one
	 * type '1' row, four entries in all.
	 */
	public List<RecentMsg> getRecentChatListByOrder(String adminAccount){
		List<RecentMsg>bizsmsgList=new ArrayList<RecentMsg>();
		List<RecentMsg>sosmsgList=new ArrayList<RecentMsg>();
		List<RecentMsg>taskmsgList=new ArrayList<RecentMsg>();
		List<RecentMsg>usermsgList=new ArrayList<RecentMsg>();
		List<RecentMsg> newList=new ArrayList<RecentMsg>();
		RecentMsg recentChatByPlat = getRencentChatByPlat(adminAccount);
		// A placeholder of type '4' with an empty update time keeps the first slot filled when no
		// such row is stored. It is not saved here.
		if(recentChatByPlat==null){
			recentChatByPlat=new RecentMsg();
			recentChatByPlat.setTypeRecentMsg("4").setLastUpdateTime("");
		}
		
		newList.add(recentChatByPlat);
		
		sosmsgList = getRencentChatSosMsgList(adminAccount);
		if(sosmsgList.size() != 0){
			newList.addAll(sosmsgList);
		}
		
		taskmsgList = getRencentChatTaskMsgList(adminAccount);
		if(taskmsgList.size() != 0){
			newList.addAll(taskmsgList);
		}
		
		bizsmsgList=getRencentChatListBySatellite(adminAccount);
		if(bizsmsgList.size()!=0){
		    newList.addAll(bizsmsgList);
		}
		
		usermsgList=getRencentChatUserMsgList(adminAccount);
		if(usermsgList.size()!=0){
			newList.addAll(usermsgList);
		}

		return newList;
	}
	public List<RecentMsg> getRencentChatUserMsgList(String adminAccount){
		List<RecentMsg> list =MainAppUsecase.getInstance().getDb().
				findAllByWhere(RecentMsg.class, "typeRecentMsg='1' and adminAccount='"+sqlEscape(adminAccount)+"' order by lastUpdateTime desc");
		return list;

	}
	public List<RecentMsg> getRencentChatListBySatellite(String adminAccount){
		List<RecentMsg> list =MainAppUsecase.getInstance().getDb().
				findAllByWhere(RecentMsg.class, "typeRecentMsg='0' and  adminAccount='"+sqlEscape(adminAccount)+"' order by lastUpdateTime desc");
		return list;

	}
	public List<RecentMsg> getRencentChatSosMsgList(String adminAccount){
		// Filters by type alone, so it returns type '2' rows for every account.
		List<RecentMsg> list =MainAppUsecase.getInstance().getDb().
				findAllByWhere(RecentMsg.class, "typeRecentMsg='2' order by lastUpdateTime desc ");
		return list;
	}
	
	public List<RecentMsg> getRencentChatTaskMsgList(String adminAccount){
		// Like the SOS query, this filters by type alone and returns type '3' rows for every
		// account.
		List<RecentMsg> list = MainAppUsecase.getInstance().getDb().findAllByWhere(RecentMsg.class, "typeRecentMsg='3' order by lastUpdateTime desc ");
		return list;
	}

	
	/**
	 * Takes the first type '0' row the database returns, with no ordering or account filter, or
	 * null when there is none.
	 */
	public RecentMsg getRencentChatBySatellite(){
		
		List<RecentMsg> list = MainAppUsecase.getInstance().getDb()
				.findAllByWhere(RecentMsg.class,"typeRecentMsg='0'");
		if(list!=null&&list.size()!=0){
			RecentMsg recentChat=list.get(0);
			return recentChat;
		}
		return null;
	}
	
	public RecentMsg getRencentChatBySatellite(String adminCard,String otherCard){
		List<RecentMsg> list = MainAppUsecase.getInstance().getDb()
				.findAllByWhere(RecentMsg.class, "adminCard='"+sqlEscape(adminCard)+"' and typeRecentMsg='0' and otherCard='"+sqlEscape(otherCard)+"'");

		if(list!=null&&list.size()!=0){
			RecentMsg recentChat=list.get(0);

			return recentChat;
		}

		return null;
	}
	
	public RecentMsg getRencentChatByPlat(String adminAccount){

		List<RecentMsg> list = MainAppUsecase.getInstance().getDb()
				.findAllByWhere(RecentMsg.class, "typeRecentMsg='4'and  adminAccount='"+sqlEscape(adminAccount)+"'");
		// Only the first match is returned. Any other type '4' rows for the same account are
		// ignored.
		if(list!=null&&list.size()!=0){
			RecentMsg recentChat=list.get(0);

			return recentChat;
		}

		return null;
	}
	public RecentMsg getRencentChatByOtherAccount(String adminAccount,String otherAccount){
		
		// Matches on otherAccount and type '1' only.
		List<RecentMsg> list = MainAppUsecase.getInstance().getDb()
				.findAllByWhere(RecentMsg.class, "otherAccount='"+sqlEscape(otherAccount)+"' and  typeRecentMsg='1'");
		if(list!=null&&list.size()!=0){
			RecentMsg recentChat=list.get(0);
			return recentChat;
		}
		return null;
	}
	

	
	public RecentMsg getRencentChatByAccount(String adminAccount,String otherAccount){
		
		List<RecentMsg> list = MainAppUsecase.getInstance().getDb()
				.findAllByWhere(RecentMsg.class, "adminAccount='"+sqlEscape(adminAccount)+"' and  otherAccount='"+sqlEscape(otherAccount)+"' and  typeRecentMsg='1'");
		if(list!=null&&list.size()!=0){
			RecentMsg recentChat=list.get(0);
			return recentChat;
		}
		return null;
	}
	
	public RecentMsg getRencentChatByAdminAccount(String adminAccount){
		
		List<RecentMsg> list = MainAppUsecase.getInstance().getDb()
				.findAllByWhere(RecentMsg.class, "adminAccount='"+sqlEscape(adminAccount)+"' and  typeRecentMsg='1'");
		if(list!=null&&list.size()!=0){
			RecentMsg recentChat=list.get(0);

			return recentChat;
		}

		return null;
	}
	
	
	public RecentMsg getRencentChatBySosId(String adminAccount,int sosId){
		
		List<RecentMsg> list = MainAppUsecase.getInstance().getDb()
				.findAllByWhere(RecentMsg.class, "sosId='"+sosId+"' and  typeRecentMsg='2'");
		if(list!=null&&list.size()!=0){
			RecentMsg recentChat=list.get(0);
			return recentChat;
		}
		return null;
	}
	
	
	public RecentMsg getRencentChatByTaskNum(String adminAccount,String taskNum){
		
		List<RecentMsg> list = MainAppUsecase.getInstance().getDb()
				.findAllByWhere(RecentMsg.class, "taskNum='"+sqlEscape(taskNum)+"' and  typeRecentMsg='3'");
		if(list!=null&&list.size()!=0){
			RecentMsg recentChat=list.get(0);

			return recentChat;
		}

		return null;
	}

	
	public void deleteRencentChatMsgC2C(String type){
		// type is compared as text against typeRecentMsg. For example, "0" removes all type '0'
		// rows.
		MainAppUsecase.getInstance().getDb().deleteByWhere(RecentMsg.class, "typeRecentMsg='"+sqlEscape(type)+"'");
	}
}
