/*
 * Bd3PlatFormanager calls the onRec methods that start with (mode, sourceId, destId), passing the
 * sender card, s1 and s2 in that order, so the argument named mode receives the card. The methods
 * that take a single model are not called by Bd3PlatFormanager. None of the methods has a default
 * body, so an implementation must define every one.
 */
package com.solroria.impl;

import com.eldevio.models.entity.protocal2_1.RMCMsg;
import com.solroria.models.*;

import java.util.List;
import java.util.Map;

/**
 * Callbacks for what a platform ("FB") frame carries. Arguments (s, s1, s2): the sender BD card,
 * the sender user id (or the group id for a group frame) and the receiver user id (null for a
 * group frame).
 */
public interface PlatformListener {
    void onRecText(String mode, String sourceId, String destId, Bd3text bdhzMsg);
    /**
     * Called once per voice packet with the media name as info, msgId as type, the codec mode as
     * index and the packet-count field as length. The map pairs msgId with packets received so
     * far; onRecPic follows the same pattern.
     */
    void onRecVoice(String mode, String sourceId, String destId, String info, int type, int index, int length, Map<Integer, Integer> map);
    void onRecPic(String mode, String sourceId, String destId, String info, int type, int index, int length, Map<Integer, Integer> map);
    /**
     * Bd3PlatFormanager calls neither this, onRecSimControl, onRecShortMessage nor
     * onRecAssociationPosShareP2pOrGroup.
     */
    void onRecNotification(String mode, String sourceId, String destId, Bd3Notification bdhzMsg);
    void onRecSimControl(String mode, String sourceId, String destId, int messageType, Bd3SimControl bdhzMsg);
    void onRecShortMessage(String mode, String sourceId, String destId, Bd3ShortMsg bdhzMsg);
    void onRecAssociationMessageP2pOrGroup(String mode, String sourceId, String destId, Bd3text text, RMCMsg rmcmsg);
    /**
     * Called once, after the last packet of a voice or picture message, with the assembled bytes
     * in file and msgId as serialNumber.
     */
    void onRecAssociationPicVoiceP2pOrGroup(String mode, String sourceId, String destId, String groupId, int serialNumber, int Number, int fileSize, byte[] file);
    void onRecAssociationPosShareP2pOrGroup(String mode, String sourceId, String destId, RMCMsg posMsg);
    void onRecAssociationSignInP2pOrGroup(String mode, String sourceId, String destId, RMCMsg rmcmsg, Bd3text text);
    void onRecAssociationNotify(String mode, String sourceId, String destId, Bd3Notification notification, RMCMsg rmcmsg);
    /**
     * The car and task callbacks get the object that the Bd3CarApply or Bd3TaskOrder parser
     * returns for that sub-command.
     */
    void onRecCarinfo(String mode, String sourceId, String destId, CarApply apply);
    void onRecCarApplyCheck(String mode, String sourceId, String destId, CarApply apply);
    void onRecCarApplyResult(String mode, String sourceId, String destId, CarApply apply);
    void onRecTaskreceive(String mode, String sourceId, String destId, TaskOrder order);
    void onRecTasklist(String mode, String sourceId, String destId, TaskOrder order);
    void onRecTaskdispose(String mode, String sourceId, String destId, TaskOrder order);
    void onRecTaskissue(String mode, String sourceId, String destId, TaskOrder order);
    void onRecTaskOver(String mode, String sourceId, String destId, TaskOrder order);
    /**
     * Gets the only position block of a frame. A frame with more blocks goes to onRecMultiplePos
     * with the blocks in frame order.
     */
    void onRecSingPos(String mode, String sourceId, String destId, RMCMsg posMsg);
    void onRecMultiplePos(String mode, String sourceId, String destId, List<RMCMsg> posMsgList);
    void onPlatFkiLogin(LoginFKIMsg model);
    void onPlatTask(TASKMsg taskMsg);
    void onPlatTaskConfirm(TaskFKIMsg taskFKIMsg);
    void onPlatEmergnConfirm(EmergencyResponse emergencyResponse);
    void onPhoneToCard(PhonetoCardMsg bdcppMsg);
    void onCardToCard(CardtoCardMsg bdppcMsg);
    void onUserToUser(UsertoUserMsg usertouserMsg);
    void onAppSosFki(AppSosFkiMsg model);
    void onAppLoginFki(AppLoginFKIMsg model);
    void onAppBd2Bd(AppBd2BdMsg model);
    void onAppBd2BdByPos(AppBd2BdByPosMsg model);
    void onAppPhone2BdMsg(AppPhone2BdMsg model);
    void onAppNet2BdByPos(AppNet2BdByPosMsg model);
    void onAppNet2Bd(AppNet2BdMsg model);
    void onAppPhone2BdByPosMsg(AppPhone2BdByPosMsg model);
}
