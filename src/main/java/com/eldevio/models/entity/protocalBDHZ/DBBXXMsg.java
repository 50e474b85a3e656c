/*
 * Reads the hardware and software version strings from a version reply.
 */
package com.eldevio.models.entity.protocalBDHZ;

import com.eldevio.repository.tools.BDMethod;

/**
 * Versions "$DBBXX,hardware,software", the answer to $FCXBB.
 */
public class DBBXXMsg {
    private final String HardwareVersion;
    private final String SoftwareVersion;

    public DBBXXMsg(String sentence) {
        // Needs three fields. fields removes the "*HH", so the software version carries no
        // checksum.
        String[] f = BDMethod.fields(sentence, 3);
        HardwareVersion = f[1];
        SoftwareVersion = f[2];
    }

    public String getHardwareVersion() { return HardwareVersion; }
    public String getSoftwareVersion() { return SoftwareVersion; }
}
