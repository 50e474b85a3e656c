/*
 * Callback for a power reading, an array string and a signal map.
 */
package com.example.dipperapplication.MyInterface;

import java.util.HashMap;

public interface GetPwiListener {
    void onPwiMsg(String value, String array, HashMap<String, String> signalarray);
}
