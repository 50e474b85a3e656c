/*
 * Chat-list callbacks for opening a chat and deleting an item.
 */
package com.example.dipperapplication.MyInterface;

import DataBase.ChatList;

public interface GoToChat {
    void back_report(ChatList chatList);  //跳转到发送页面
    void delete_pos(ChatList chatList,int position);  //删除节点
}
