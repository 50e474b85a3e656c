/*
 * Selection callback that passes a user address and its list position.
 */
package com.example.dipperapplication.MyInterface;

public interface MsgMCSelect {
    void onSelect(String useraddress,int position);
}
