/*
 * Parses one FKI reply frame of the form $FKI,<name>,<data>*<crc>\r into byte fields, and reports
 * the frame valid when its data part reads "ok". The constructor does all the splitting, and
 * callers then read the fields through the getters or getVaild. isTCPHead_FKI is the cheap prefix
 * test that runs before construction so that the right parser is picked.
 */
package com.example.tcpsokectsdk.Entity;

public class TCPFKI {
    private byte[] head;
    private byte[] name;
    private byte[] data;
    private byte[] CRC;
    /**
     * Public, and only ever raised: getVaild sets it to true, and nothing here sets it back.
     */
    public boolean Ifvaild=false;
    public TCPFKI(byte[] buffer) {
        int start = 0;//data起始位置
        int len = buffer.length;
        // Each '$' found restarts parsing at that point, so a later '$' in the buffer overwrites
        // fields set from an earlier one. Fields whose delimiter is never found stay null.
        for (int i = 0; i < len - 1; i++) {
            if (buffer[i] == '$'){    //确认头部Head起始位置
                for (int j = 0; j < len - i - 1; j++) {
                    if (buffer[i + j] == ',') {
                        // head takes the j bytes after '$', which end with the comma itself. For
                        // "$FKI,dev1,ok*12\r" the comma is at j=4, so head is "FKI," and start
                        // becomes 5.
                        head = new byte[j];
                        System.arraycopy(buffer, i + 1, head, 0, j);
                        start = i+j + 1;
                        break;
                    }
                }
                for (int j = 0; j < len - start; j++) {
                    if (buffer[start + j] == ',') {
                        // name keeps its trailing comma too ("dev1,"), and it is parsed whatever
                        // the head is.
                        name = new byte[j+1];
                        System.arraycopy(buffer, start, name, 0, j+1);
                        start = start + j + 1;
                        break;
                    }
                }
                // Only an FKI head goes on to parse data and CRC; otherwise both stay null. Data
                // runs up to '*' and CRC up to '\r', and neither keeps its delimiter, which gives
                // "ok" and "12" in the example.
                if (head != null && new String(head).equals("FKI,")) {
                    for (int j = 0; j < len - start; j++) {     //确认数据段Data起始位置
                        if (buffer[start + j] == '*') {
                            data = new byte[j];
                            System.arraycopy(buffer, start, data, 0, j);
                            start = start + j + 1;
                            break;
                        }
                    }
                    for (int j = 0; j < len - start; j++) {     //确认数据段Tail起始位置
                        if (buffer[start + j] == '\r') {
                            CRC = new byte[j];
                            System.arraycopy(buffer, start, CRC, 0, j);
                            start = start + j + 1;
                            break;
                        }
                    }
                }
            }
        }
    }
    public byte[] getHead() {
        return head;
    }

    public void setHead(byte[] head) {
        this.head = head;
    }

    public byte[] getName() {
        return name;
    }

    public void setName(byte[] name) {
        this.name = name;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getCRC() {
        return CRC;
    }

    public void setCRC(byte[] CRC) {
        this.CRC = CRC;
    }
    /**
     * True when the buffer has at least four bytes and starts with "$FKI". Unlike the constructor,
     * it looks only at index 0.
     */
    public static boolean isTCPHead_FKI(byte[] tcpHead_bytes) {
        return (tcpHead_bytes.length > 3) && tcpHead_bytes[0] == '$' && tcpHead_bytes[1] == 'F'
                && tcpHead_bytes[2] == 'K'&& tcpHead_bytes[3] == 'I';
    }
    public boolean getVaild(){
        // A null data field (no FKI head or no '*') leaves the flag unchanged.
        if (this.data != null && (new String(this.data)).equals("ok")) {
            Ifvaild=true;
        }
        return Ifvaild;
    }
}
