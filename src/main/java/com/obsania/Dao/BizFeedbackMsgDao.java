/*
 * Stores and queries BizFeedbackMsg rows, and also updates BizMsg and reads or deletes ChatMsg
 * rows. Every call goes through MainAppUsecase.getInstance().getDb(), so a MainAppUsecase must
 * have been constructed first. Each filter is an SQL where string in which every value is pasted
 * between single quotes.
 */
package com.obsania.Dao;

import com.obsania.Entity.BizFeedbackMsg;
import com.obsania.Entity.BizMsg;
import com.obsania.Entity.ChatMsg;
import com.obsania.MainAppUsecase;

import java.util.List;

public class BizFeedbackMsgDao {

    private static BizFeedbackMsgDao bizFeedMsgDao;

    /**
     * Lazily creates the single instance, then has FinalDb check the BizFeedbackMsg table. The
     * field is assigned before getDb() runs. When that call creates the database, it calls back
     * into this method, and the nested call returns the existing instance instead of recursing.
     */
    public static BizFeedbackMsgDao getInstance() {
        if (bizFeedMsgDao == null) {
            bizFeedMsgDao = new BizFeedbackMsgDao();
            MainAppUsecase.getInstance().getDb().checkTableExist(BizFeedbackMsg.class);
        }
        return bizFeedMsgDao;
    }

    public void saveBizFeedbackMsg(BizFeedbackMsg bizFeedbackMsg) {
        // saveBindId stores the entity and binds its generated id to it.
        MainAppUsecase.getInstance().getDb().saveBindId(bizFeedbackMsg);
    }
    /**
     * 根据业务号查询反馈消息
     * @param msg
     * @param count
     * @return
     */
    public List<BizFeedbackMsg> getFeedbackByBizMsg(BizMsg msg ,int count) {
        // Matches on the bizCode of the given BizMsg; count is passed to findAllByWhere unchanged.
        return MainAppUsecase.getInstance().getDb().findAllByWhere(BizFeedbackMsg.class, "bizCode='" + msg.getBizCode()+ "'", count);
    }

    /**
     * 判断反馈是否已经存在
     * @param msg
     * @return
     */
    public boolean isBizFeedbackMsgExist(BizFeedbackMsg msg){
        // Existence is decided by bizFeedMsgId alone, and one or more matching rows give true.
        List<BizFeedbackMsg> list=MainAppUsecase.getInstance().getDb().findAllByWhere(BizFeedbackMsg.class, "bizFeedMsgId='" + msg.getBizFeedMsgId()+"'");
        if(list.size()>0){
            return true;
        }else{
            return false;
        }
    }
    /**
     * Updates a BizMsg row, not a feedback row, through the shared FinalDb.
     */
    public void updateBizMsg(BizMsg msg) {
        MainAppUsecase.getInstance().getDb().update(msg);
    }

    public List<ChatMsg> getChatMsgByTwoWay(int count, String adminCard, String otherCard) {
        // Returns ChatMsg rows whose otherAccount equals otherCard and whose msgType is '1' or
        // '2'.
        return MainAppUsecase.getInstance().getDb().findAllByWhere(ChatMsg.class, "otherAccount='" + otherCard + "' and (msgType='1' or msgType='2') " , count);
    }

    public List<ChatMsg> getChatMsgU2UList(int count, String adminCard, String otherCard) {
        // Same as above, but with msgType '1' only.
        return MainAppUsecase.getInstance().getDb().findAllByWhere(ChatMsg.class, "otherAccount='" + otherCard + "' and msgType='1'" , count);
    }

    public List<ChatMsg> getChatMsgC2PList(int count, String adminCard, String otherCard) {
        // Same as above, but with msgType '2' only.
        return MainAppUsecase.getInstance().getDb().findAllByWhere(ChatMsg.class, "msgType='2' and otherAccount='" + otherCard + "'" , count);
    }

    public void deleteChatMsg(ChatMsg msg) {
        MainAppUsecase.getInstance().getDb().delete(msg);
    }

    public void deleteChatMsgByTwoWay(String adminCard, String otherCard) {
        MainAppUsecase.getInstance().getDb().deleteByWhere(ChatMsg.class,
                "otherAccount='" + otherCard + "' and (msgType='1' or msgType='2') and adminAccount='" + adminCard+"'");
    }

    public void deleteChatMsgC2C(String adminCard) {
        // Deletes every ChatMsg row whose msgType equals the given string.
        MainAppUsecase.getInstance().getDb().deleteByWhere(ChatMsg.class,
                "msgType='" + adminCard+"'");
    }

    public void deleteChatMsgU2U(String adminCard, String otherCard, String msgType) {
        // Rows are removed only when msgType, adminAccount and otherAccount all match.
        MainAppUsecase.getInstance().getDb().deleteByWhere(ChatMsg.class,
                "msgType='"+msgType+"' and adminAccount='" + adminCard + "' and otherAccount='"+otherCard+"'");
    }
    public void deleteChatMsgC2P(String adminCard, String otherCard, String msgType) {
        MainAppUsecase.getInstance().getDb().deleteByWhere(ChatMsg.class,
                "msgType='"+msgType+"' and adminAccount='" + adminCard + "' and otherAccount='"+otherCard+"'");
    }

    public void updateChatMsg(ChatMsg msg) {
        MainAppUsecase.getInstance().getDb().update(msg);
    }
}
