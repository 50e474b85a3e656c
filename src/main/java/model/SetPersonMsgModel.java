/*
 * Holds one contact message row: the contact's name and number, a time string, the sent and
 * received text, and an int that tells the sender from the receiver. The plain setters store each
 * value unchanged.
 */
package model;

public class SetPersonMsgModel {

    String name;//联系人名字
    String phonenumber;// 号码
    String msgtime;
   String send_msg;
    String receive_msg;
    int iswho;//可以判断发送和接收方

    public String getName() {
        return name;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public String getMsgtime() {
        return msgtime;
    }

    public String getReceive_msg() {
        return receive_msg;
    }

    public String getSend_msg() {
        return send_msg;
    }

    public int getIswho() {
        return iswho;
    }

    public void setMsgtime(String msgtime) {
        this.msgtime = msgtime;
    }

    public void setReceive_msg(String receive_msg) {
        this.receive_msg = receive_msg;
    }

    public void setSend_msg(String send_msg) {
        this.send_msg = send_msg;
    }

    public void setIswho(int iswho) {
        this.iswho = iswho;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The value passed as photonumber is stored in phonenumber, which is the field getPhonenumber
     * returns.
     */
    public void setPhonenumber(String photonumber) {
        this.phonenumber = photonumber;
    }


}
