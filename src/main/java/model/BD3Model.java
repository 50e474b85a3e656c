/*
 * Plain data holder for one outbound message: receiver, text and numeric option codes. Each has a
 * getter and setter that store values as given, with no checks.
 */
package model;

public class BD3Model {
	/**
先在这里定义了三代的数据传输格式
 */
	String receiver_bd;
	/**
	 * The int fields start at 0 and the strings at null until their setters run. The fields have
	 * package access, so other classes in model can read them directly.
	 */
	int FrequencyPoint;
	int InboundConfirmationRequest;
	int CodingCategories;
	String send_data;
	int FrequencyOfPacketCommunication;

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
	public void setReceiver_bd(String receiver_bd) {
		this.receiver_bd = receiver_bd;
	}
	public void setFrequencyPoint(int frequencyPoint) {
		FrequencyPoint = frequencyPoint;
	}
	public void setInboundConfirmationRequest(int inboundConfirmationRequest) {
		InboundConfirmationRequest = inboundConfirmationRequest;
	}
	public void setCodingCategories(int codingCategories) {
		CodingCategories = codingCategories;
	}
	public void setSend_data(String send_data) {
		this.send_data = send_data;
	}
	public void setFrequencyOfPacketCommunication(
			int frequencyOfPacketCommunication) {
		FrequencyOfPacketCommunication = frequencyOfPacketCommunication;
	}
	

}
