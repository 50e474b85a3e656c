/*
 * Callback for delivering card info, grid info, warning info and a refresh flag.
 */
package com.example.dipperapplication.MyInterface;

public interface GetBdICListener {
    void onBdIc(String icinfo, String gridinfo, String warninfo, boolean inQuencyRefresh);
}
