/*
 * Reads, saves, updates and deletes ChatMsg rows through MainAppUsecase's FinalDb. Lists are
 * filtered by msgType ('0', '1', '2' or '5') and by the pair of accounts. Values are pasted
 * between single quotes in SQL where strings, and count goes to findAllByWhere unchanged.
 */
package com.obsania.Dao;

import com.obsania.Entity.ChatMsg;
import com.obsania.MainAppUsecase;

import java.util.List;

public class ChatMsgDao {
    private static ChatMsgDao chatMsgDao;

    /**
     * Assigning the field before calling getDb() lets the nested ChatMsgDao.getInstance() call
     * from getDb return at once; the ChatMsg table is checked afterwards.
     */
    public static ChatMsgDao getInstance() {
        if (chatMsgDao == null) {
            chatMsgDao = new ChatMsgDao();
            MainAppUsecase.getInstance().getDb().checkTableExist(ChatMsg.class);
        }
        return chatMsgDao;
    }
    public void saveChatMsg(ChatMsg chatMsg) {
        MainAppUsecase.getInstance().getDb().saveBindId(chatMsg);
    }

    public void deleteDbChatMsg() {
        // Removes every ChatMsg row whose msgType is '0', because deleteChatMsgC2C matches its
        // argument against msgType.
        deleteChatMsgC2C("0");
    }

    /**
     * Returns msgType '0' rows for every account pair.
     */
    @Deprecated
    public List<ChatMsg> getChatMsgC2CList(int count) {
        return MainAppUsecase.getInstance().getDb().findAllByWhere(ChatMsg.class, "msgType='0'", count);
    }

    public List<ChatMsg> getChatMsgC2CList(int count, String adminCard, String otherCard) {
        // These msgType '0' queries filter on the otherCard and adminCard columns, while the
        // msgType '1', '2' and '5' queries use otherAccount and adminAccount.
        return MainAppUsecase.getInstance().getDb().findAllByWhere(ChatMsg.class, "otherCard='" + otherCard + "' and msgType='0' and adminCard='" + adminCard+"'", count);
    }

    public List<ChatMsg> getChatMsgVoiceC2CList(int count, String adminCard, String otherCard) {
        // Adds MsgTypeVoice '1' to the msgType '0' filter.
        return MainAppUsecase.getInstance().getDb().findAllByWhere(ChatMsg.class, "otherCard='" + otherCard + "' and msgType='0' and MsgTypeVoice='1' and adminCard='" + adminCard+"'", count);
    }

    public List<ChatMsg> getChatMsgPlatList(String adminAccount,int count) {
        // Returns msgType '5' rows of one adminAccount.
        return MainAppUsecase.getInstance().getDb().findAllByWhere(ChatMsg.class, "msgType='5' and adminAccount = '" + adminAccount + "'", count);
    }

    public List<ChatMsg> getChatMsgByTwoWay(int count, String adminCard, String otherCard) {
        // Returns msgType '1' or '2' rows for the given account pair.
        return MainAppUsecase.getInstance().getDb().findAllByWhere(ChatMsg.class, "otherAccount='" + otherCard + "' and (msgType='1' or msgType='2') and adminAccount='" + adminCard + "'", count);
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
        // Deletes the same rows that getChatMsgByTwoWay returns.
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
