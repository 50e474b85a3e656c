/*
 * Refresh callback carrying the id of the affected info record.
 */
package com.example.dipperapplication.MyInterface;

public interface PushRefresh {
    void onVaildRefresh(int infoid);
}
