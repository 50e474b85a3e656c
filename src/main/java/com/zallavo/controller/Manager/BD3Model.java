/*
 * Mutable holder for the settings of one outbound message: receiver number, frequency values,
 * confirmation flag, coding mode and payload text. Each getter returns its field and each setter
 * overwrites it with no checks, so int fields read 0 and strings read null until they are set. The
 * fields are package-private, so code in this package can also read and write them without the
 * accessors.
 */
package com.zallavo.controller.Manager;

public class BD3Model {
    /**
     * Nothing in this class checks the 22-character layout or splits it into the two numbers;
     * callers must do that themselves.
     */
    String  receiver_bd; //前11位为短号，后11位为长号
    int FrequencyPoint; //频度
    int InboundConfirmationRequest; //允许入站确认
    int CodingCategories; //编码方式
    String send_data; //发送的数据
    int FrequencyOfPacketCommunication; //频度通道

    public String getReceiver_bd() {
        return receiver_bd;
    }

    public int getFrequencyPoint() {
        return FrequencyPoint;
    }

    public int getInboundConfirmationRequest() {
        return InboundConfirmationRequest;
    }

    public int getCodingCategories() {
        return CodingCategories;
    }

    public String getSend_data() {
        return send_data;
    }

    public int getFrequencyOfPacketCommunication() {
        return FrequencyOfPacketCommunication;
    }

    public void setReceiver_bd(String receiver_Bd3) {
        this.receiver_bd = receiver_Bd3;
    }

    public void setFrequencyPoint(int frequencpoint) {
        FrequencyPoint = frequencpoint;
    }

    public void setInboundConfirmationRequest(int inboundconfirmationrequest) {
        InboundConfirmationRequest = inboundconfirmationrequest;
    }

    public void setCodingCategories(int codingcategories) {
        CodingCategories = codingcategories;
    }

    public void setSend_data(String send_Data) {
        this.send_data = send_Data;
    }

    public void setFrequencyOfPacketCommunication(int frequencyofpacketcommunication) {
        FrequencyOfPacketCommunication = frequencyofpacketcommunication;
    }

}
