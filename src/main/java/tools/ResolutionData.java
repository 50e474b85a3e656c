/*
 * Saves incoming messages as chat records and signals the chat page to reload. For each message it
 * raises an unread counter in BDSingle and builds a ChatReport, which is the message row. It also
 * builds a ChatList, which is the conversation row carrying the unread count and latest text. It
 * saves the report, then calls saveOrUpdate on the list row with a where clause. Last, it writes
 * "refresh" under "bdmsg" through CommonTools.
 */
package tools;

import DataBase.ChatList;
import DataBase.ChatReport;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

import model.BDSingle;

public class ResolutionData {


	/**
	 * Values starting with "FB" are skipped here, and nothing is saved for them. All other values
	 * go to SpiltShortMsg.
	 */
	public static void spiltdata(String _Head,String _Values,Context context,String code,String values){

        // 以FB开头的长消息不在此处理
        if(!values.startsWith("FB")){
        	SpiltShortMsg(_Head,_Values,context,code,values);
        }
	}

	/**
	 * Stores the message with msg_type 1. The unread key is the code itself, while SpiltShortMsg
	 * uses code+"0", so the two paths keep separate counters.
	 */
	private static void savelocandmsg(Context context,String msg,String code,int type) {
		//更新未读条数
		BDSingle.getInstance().setunreadcount(code, 1);

		//保存聊天记录
		ChatReport chatreport = new ChatReport();
		chatreport.setOwner_user(BDSingle.getInstance().getUsername());
		chatreport.setSender(0); //收
		chatreport.setMsg_type(1); //坐标
		chatreport.setMsg_value(msg);
		chatreport.setMsg_status(1);
		chatreport.setCreate_time(get_nowtime());


		ChatList chatlist = new ChatList();
		chatlist.setOwner_user(BDSingle.getInstance().getUsername());
		chatlist.setType(type);
		// Read after the increment above, so the stored count already includes this message.
		chatlist.setUn_read_num(String.valueOf(BDSingle.getInstance().getunreadcount(code)));
		chatlist.setCreate_time(get_nowtime());  //时间
		chatlist.setContact_user_id(code); //设备号
		chatlist.setLastest_msg(chatreport.getMsg_value());


		chatreport.setChat_list_id(chatlist.getChat_list_id());
		chatlist.getChatReportlist().add(chatreport);
		chatreport.save();
		// The where clause matches owner and contact but not Type, so rows of any type for this
		// contact match.
		chatlist.saveOrUpdate("owner_user = ? and contact_user_id = ?", BDSingle.getInstance().getUsername(), code);

		//将结果发给聊天页面 刷新数据
		CommonTools.savedataforshare(context, "bdmsg","refresh");
	}

	/**
	 * Same steps as savelocandmsg, except msg_type is 0 and the contact column holds the sender.
	 */
	private static void savereport(Context context, String msg, String code,int type) {
		//更新未读条数
		BDSingle.getInstance().setunreadcount(code, 1);

		//保存聊天记录
		ChatReport chatreport = new ChatReport();
		chatreport.setOwner_user(BDSingle.getInstance().getUsername());
		chatreport.setSender(0); //收
		chatreport.setMsg_type(0);
		chatreport.setMsg_value(msg);
		chatreport.setMsg_status(1);
		chatreport.setCreate_time(get_nowtime());


		ChatList chatlist = new ChatList();
		chatlist.setOwner_user(BDSingle.getInstance().getUsername());
		chatlist.setType(type);
		chatlist.setUn_read_num(String.valueOf(BDSingle.getInstance().getunreadcount(code)));
		chatlist.setCreate_time(get_nowtime());
		chatlist.setContact_user_id(code); //发送人
		chatlist.setLastest_msg(chatreport.getMsg_value());


		chatreport.setChat_list_id(chatlist.getChat_list_id());
		chatlist.getChatReportlist().add(chatreport);
		chatreport.save();
		chatlist.saveOrUpdate("owner_user = ? and contact_user_id = ?", BDSingle.getInstance().getUsername(), code);
		//将结果发给聊天页面 刷新数据
		CommonTools.savedataforshare(context, "bdmsg","refresh");
	}



	/**
	 * Counts unread under code+"0". The conversation row is matched with Type "0", which agrees
	 * with setType(0) below.
	 */
	private static void SpiltShortMsg(String _Head,String _Values,Context context,String code,String values){
		//更新未读条数
		BDSingle.getInstance().setunreadcount(code+"0", 1);


		//保存聊天记录
		ChatReport chatreport = new ChatReport();
		chatreport.setOwner_user(BDSingle.getInstance().getUsername());
		chatreport.setSender(0); //收
		chatreport.setMsg_type(0);
		chatreport.setMsg_value(values);
		chatreport.setMsg_status(1);
		chatreport.setCreate_time(get_nowtime());


		ChatList chatlist = new ChatList();
		chatlist.setOwner_user(BDSingle.getInstance().getUsername());
		chatlist.setType(0);
		chatlist.setUn_read_num(String.valueOf(BDSingle.getInstance().getunreadcount(code+"0")));
		chatlist.setCreate_time(get_nowtime());
		chatlist.setContact_user_id(code);
		chatlist.setLastest_msg(chatreport.getMsg_value());


		chatreport.setChat_list_id(chatlist.getChat_list_id());
		chatlist.getChatReportlist().add(chatreport);
		chatreport.save();
		// Adding Type = "0" limits the update to the type-0 conversation row for this contact.
		chatlist.saveOrUpdate("owner_user = ? and contact_user_id = ? and Type = ?", BDSingle.getInstance().getUsername(), code,"0");

		//将结果发给聊天页面 刷新数据
		CommonTools.savedataforshare(context, "bdmsg","refresh");
	}


	/**
	 * Builds a new SimpleDateFormat on each call, so concurrent callers share no formatter state.
	 * Output uses the 24-hour clock in the default time zone.
	 */
	public static String get_nowtime(){
		// 当前时间
		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
		Date currentDate = new Date(System.currentTimeMillis());
		String nowtime=sdfDate.format(currentDate);
		return nowtime;
	}
}
