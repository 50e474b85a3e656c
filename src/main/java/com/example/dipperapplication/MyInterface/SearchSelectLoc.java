/*
 * Callback that returns the clicked view and the location value chosen.
 */
package com.example.dipperapplication.MyInterface;

import android.view.View;

public interface SearchSelectLoc {
    void back_position(View view, String value);
}
