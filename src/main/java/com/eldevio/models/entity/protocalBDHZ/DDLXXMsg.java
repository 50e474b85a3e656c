package com.eldevio.models.entity.protocalBDHZ;

/**
 * Battery reply "$DDLXX,...", the answer to $FCXDL; kept as received, no field of it is read.
 */
public class DDLXXMsg {
    private final String DdlxxData;

    public DDLXXMsg(String sentence) {
        DdlxxData = sentence;
    }

    public String getDdlxxData() { return DdlxxData; }
}
