/*
 * Reads the SOS address, cycle and text from an SOS-settings reply, and keeps the raw sentence.
 */
package com.eldevio.models.entity.protocalBDHZ;

import com.eldevio.repository.tools.BDMethod;

/**
 * SOS settings "$DBJXX,address,cycle,text", the answer to $FCXBJ.
 */
public class DBJXXMsg {
    private final String DbjxxData;
    private final String BjAddress;
    private final String BjCycle;
    private final String BjData;

    public DBJXXMsg(String sentence) {
        // Needs four fields. The text is field 3 alone, so anything after a further comma is not
        // part of BjData.
        String[] f = BDMethod.fields(sentence, 4);
        DbjxxData = sentence;
        BjAddress = f[1];
        BjCycle = f[2];
        BjData = f[3];
    }

    public String getDbjxxData() { return DbjxxData; }
    public String getBjAddress() { return BjAddress; }
    public String getBjCycle() { return BjCycle; }
    public String getBjData() { return BjData; }
}
