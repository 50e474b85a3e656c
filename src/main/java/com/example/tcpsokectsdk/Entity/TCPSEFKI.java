/*
 * Parses one SEFKI frame of the form $SEFKI,<name>,<all>,<index>,<data>*<crc>\r into byte fields,
 * in the same way as TCPFKI but with two extra comma-ended fields between name and data. The
 * constructor does all the splitting, and the check methods give all and index without their
 * trailing comma. isTCPHead_SEFKI is the prefix test that runs before construction. Nothing in
 * this class sets the validity flag.
 */
package com.example.tcpsokectsdk.Entity;

public class TCPSEFKI {
    private byte[] head;
    private byte[] name;
    private byte[] all;
    private byte[] index;
    private byte[] data;
    private byte[] CRC;
    public boolean Ifvaild=false;
    public TCPSEFKI(byte[] buffer) {
        int start = 0;//data起始位置
        int len = buffer.length;
        // As in TCPFKI, every '$' restarts parsing and later matches overwrite earlier fields;
        // unmatched fields stay null.
        for (int i = 0; i < len - 1; i++) {
            if (buffer[i] == '$'){    //确认头部Head起始位置
                for (int j = 0; j < len - i - 1; j++) {
                    if (buffer[i + j] == ',') {
                        // head ends with its comma, so the comparison below is against "SEFKI,".
                        head = new byte[j];
                        System.arraycopy(buffer, i + 1, head, 0, j);
                        start = i+j + 1;
                        break;
                    }
                }
                for (int j = 0; j < len - start; j++) {
                    if (buffer[start + j] == ',') {
                        name = new byte[j+1];
                        System.arraycopy(buffer, start, name, 0, j+1);
                        start = start + j + 1;
                        break;
                    }
                }
                // Traced for "$SEFKI,dev1,10,3,abc*5A\r": head is "SEFKI,", name "dev1,", all
                // "10,", index "3,", data "abc" and CRC "5A". When a delimiter is missing, start
                // does not move, so the next search scans again from the same place.
                if (head != null && new String(head).equals("SEFKI,")) {
                    for (int j = 0; j < len - start; j++) {     //确认数据段All起始位置
                        if (buffer[start + j] == ',') {
                            all = new byte[j+1];
                            System.arraycopy(buffer, start, all, 0, j+1);
                            start = start + j + 1;
                            break;
                        }
                    }
                    for (int j = 0; j < len - start; j++) {     //确认数据段Index起始位置
                        if (buffer[start + j] == ',') {
                            index = new byte[j+1];
                            System.arraycopy(buffer, start, index, 0, j+1);
                            start = start + j + 1;
                            break;
                        }
                    }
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

    public byte[] getAll() {
        return all;
    }

    /**
     * Returns a copy of all without its last byte, so "10," gives "10". all must be non-null and
     * non-empty, or this throws; parsed values always hold at least the comma.
     */
    public byte[] checkAll() {
        byte[] buf=new byte[all.length-1];
        System.arraycopy(all, 0, buf, 0, all.length - 1);
        return buf;
    }

    public void setAll(byte[] all) {
        this.all = all;
    }

    public byte[] getIndex() {
        return index;
    }

    /**
     * Applies the same trim to index, so "3," gives "3".
     */
    public byte[] checkIndex() {
        byte[] buf=new byte[index.length-1];
        System.arraycopy(index, 0, buf, 0, index.length - 1);
        return buf;
    }

    public void setIndex(byte[] index) {
        this.index = index;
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
     * True when the buffer has at least six bytes and starts with "$SEFKI". Such a buffer never
     * passes isTCPHead_FKI, because its second byte is 'S'.
     */
    public static boolean isTCPHead_SEFKI(byte[] tcpHead_bytes) {
        return (tcpHead_bytes.length > 5) && tcpHead_bytes[0] == '$' && tcpHead_bytes[1] == 'S'
                && tcpHead_bytes[2] == 'E'&& tcpHead_bytes[3] == 'F'&& tcpHead_bytes[4] == 'K'
                && tcpHead_bytes[5] == 'I';
    }
    /**
     * Returns the public flag as callers left it. It starts false and, unlike in TCPFKI, is not
     * derived from data here.
     */
    public boolean getVaild(){
        return Ifvaild;
    }
}
