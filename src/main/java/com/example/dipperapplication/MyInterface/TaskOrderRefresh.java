/*
 * Refresh callback for task orders, carrying the affected info record id.
 */
package com.example.dipperapplication.MyInterface;

public interface TaskOrderRefresh {
    void onTaskOrderRefresh(int infoid);
}
