/*
 * Saves, checks, queries, updates and deletes BizMsg rows, and offers ChatMsg queries and deletes.
 * It uses the FinalDb from MainAppUsecase, which must already be constructed. Each filter is an
 * SQL where string with values pasted between single quotes.
 */
package com.obsania.Dao;

import com.obsania.Entity.BizMsg;
import com.obsania.Entity.ChatMsg;
import com.obsania.MainAppUsecase;

import java.util.List;

public class BizMsgDao {
    private static BizMsgDao bizMsgDao;

    /**
     * The field is set before getDb() runs, so the BizMsgDao.getInstance() call made inside getDb
     * returns this instance instead of recursing; afterwards the BizMsg table is checked.
     */
    public static BizMsgDao getInstance() {
        if (bizMsgDao == null) {
            bizMsgDao = new BizMsgDao();
            MainAppUsecase.getInstance().getDb().checkTableExist(BizMsg.class);
        }
        return bizMsgDao;
    }
    public void saveBizMsg(BizMsg bizMsg) {
        MainAppUsecase.getInstance().getDb().saveBindId(bizMsg);
    }
    public boolean isBizMsgExist(BizMsg msg){
        // A BizMsg counts as present when any row shares its bizCode.
        List<BizMsg> list = MainAppUsecase.getInstance().getDb().findAllByWhere(BizMsg.class, "bizCode='" + msg.getBizCode() + "'");
        if(list.size()>0){
            return true;
        }else{
            return false;
        }
    }

    public List<BizMsg> getBizMsgByBizWorkStatus(String sendId,int count, int bizWorkStatus) {

        // Matches rows where custSenderIc equals sendId and bizWorkStatus equals the number, which
        // is compared as quoted text, so 3 becomes '3'.
        return MainAppUsecase.getInstance().getDb().findAllByWhere(BizMsg.class, "custSenderIc='" + sendId + "' and bizWorkStatus='"+bizWorkStatus+"'", count);
    }

    public void updateBizMsg(BizMsg msg) {
        MainAppUsecase.getInstance().getDb().update(msg);
    }
    public void deleteBizMsg(BizMsg msg) {
        MainAppUsecase.getInstance().getDb().delete(msg);
    }

    public List<ChatMsg> getChatMsgByTwoWay(int count, String adminCard, String otherCard) {
        // Returns ChatMsg rows between adminCard and otherCard with msgType '1' or '2', stored in
        // the adminAccount and otherAccount columns.
        return MainAppUsecase.getInstance().getDb().findAllByWhere(ChatMsg.class, "otherAccount='" + otherCard + "' and (msgType='1' or msgType='2') and adminAccount='" + adminCard + "'" , count);
    }

    public List<ChatMsg> getChatMsgU2UList(int count, String adminCard, String otherCard) {
        return MainAppUsecase.getInstance().getDb().findAllByWhere(ChatMsg.class, "otherAccount='" + otherCard + "' and msgType='1' and adminAccount='" + adminCard + "'", count);
    }

    public List<ChatMsg> getChatMsgC2PList(int count, String adminCard, String otherCard) {
        return MainAppUsecase.getInstance().getDb().findAllByWhere(ChatMsg.class, "msgType='2' and otherAccount='" + otherCard + "' and adminAccount='" + adminCard + "'", count);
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
