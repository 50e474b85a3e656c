/*
 * Card details and serial state shared by screens through one ViewModel; each string starts as
 * "--" and the flag as false.
 */
package tools;

import androidx.lifecycle.ViewModel;

/**
 * 主界面与“我的”页共享的卡信息
 */
public class MyViewModel extends ViewModel {
    public String card_bd = "--";
    public String freq_bdcard = "--";
    public String card_level = "--";
    public boolean serial_state = false;
}
