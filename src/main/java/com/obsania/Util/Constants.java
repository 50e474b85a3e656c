/*
 * Shared code values for message types, send and receive states, work and business kinds,
 * recent-chat types, directions, and task result, read and submit states. Each group sits under
 * its heading. Values repeat across groups, so a code only has meaning together with the field it
 * came from.
 */
package com.obsania.Util;

public class Constants {
    // 聊天消息类型
    public static final String MSGTYPE_PICTURE="0";//图片
    /**
     * MSGTYPE_VOICE and MSGTYPE_USER2USER are both "1", and MSGTYPE_PICTURE and MSGTYPE_CARD2CARD
     * are both "0", so these kinds cannot be told apart by value alone.
     */
    public static final String MSGTYPE_VOICE="1";//语音
    public static final String MSGTYPE_USER2USER="1";//用户到用户
    public static final String MSGTYPE_CARD2CARD="0";//卡到卡
    public static final String MSGTYPE_USER2MOB="2";//用户到手机
    public static final String MSGTYPE_SOS="3";//告警
    public final static String MSGTYPE_TASK="4";//任务
    public final static String MSGTYPE_PLAT="5";//平台应答
    public final static String MSGVOUCETYPE_OUT="1";

    //是否有定位信息
    public static final int NO_LOC = 0;
    public static final int HAVE_LOC = 1;

    // 消息发送状态
    public static final String MSG_SEND_SUCCEED = "0";//成功
    public static final String MSG_SEND_FAILED = "1";//失败
    public static final String MSG_SENDING = "2";//发送中
    public static final String MSG_SEND_READY = "3";//准备发送

    //消息接收情况
    public static final String TYPE_BIZ_RECV_NO = "0";//未接收到
    public static final String TYPE_BIZ_RECV_BD_NO = "1";
    public static final String TYPE_BIZ_RECV_BD_YES = "2";
    public static final String TYPE_BIZ_RECV_NET_YES = "3";
    //工作完成情况
    public static final String TYPE_BIZ_WORK_NO = "0";//未完成
    public static final String TYPE_BIZ_WORK_COMPLETED = "1";//完成
    //业务处理情况
    public static final String TYPE_BIZ_NORMAL = "1";//正常
    public static final String TYPE_BIZ_REPAIR = "2";//维修
    public static final String TYPE_BIZ_PATROL = "3";//巡检

    // 最近聊天类型
    public static final String RECENT_CHAT_SATELLITE = "0";
    public static final String RECENT_CHAT_USER = "1";
    public static final String RECENT_CHAT_SOS = "2";
    public static final String RECENT_CHAT_TASK = "3";
    public static final String RECENT_CHAT_PLAT = "4";

    /**
     * Int direction codes. Note that IOTYPE_OUT is 0, while the string MSGVOUCETYPE_OUT is "1".
     */
    public static final int IOTYPE_OUT = 0;
    public static final int IOTYPE_IN = 1;

    // 任务处理状态
    public final static String TASK_COMPLETED = "01";
    public final static String TASK_FAILED = "02";
    public final static String TASK_NOFOUND_PROBLEM = "03";
    public final static String TASK_NOFOUND_POSITION = "04";

    /**
     * Byte forms of the four TASK_ string codes, mapped one to one by TaskMsg.setTaskState: "01"
     * maps to 1, and so on up to "04" mapping to 4. The unfinished state "00" has no byte
     * constant.
     */
    public final static byte TASK_COMPLETED_BYTE = 1;
    public final static byte TASK_FAILED_BYTE = 2;
    public final static byte TASK_NOFOUND_PROBLEM_BYTE = 3;
    public final static byte TASK_NOFOUND_POSITION_BYTE = 4;

    //消息任务是否阅读标志-unread表示未阅读，read表示已阅读
    public final static int TASK_UNREAD = 1;
    /**
     * Unread is 1 and read is 0, which is the reverse of a plain true/false flag.
     */
    public final static int TASK_READ = 0;

    //消息任务提交状态
    public final static String SUBMIT_STATE_NO = "0";
    /**
     * TaskMsg.taskSubmitState starts as "0", the value of SUBMIT_STATE_NO.
     */
    public final static String SUBMIT_STATE_WAIT = "1";
    public final static String SUBMIT_STATE_YES = "2";
    public final static String SUBMIT_STATE_OVER_TIME = "3";
}
