/*
 * Holds one request and its outcome as a LitePal row: the request number and text, the target in
 * request_car, a position as double lng and lat, result fields, and several values kept twice,
 * once plainly and once under an ori_ name or an Orin suffix. The flags send_state,
 * got_checked_response_flag, isError, isSuccess and isSelect are plain booleans with no logic
 * tying them together, so callers decide which combinations mean what. Every accessor passes its
 * value straight through.
 */
package DataBase;

import org.litepal.crud.LitePalSupport;

public class RequestUseCar extends LitePalSupport {
    /**
     * A caller-set string. Nothing here generates or checks it.
     */
    String request_user_car_id;
    /**
     * send_state and got_checked_response_flag default to false, so a new request reads as unsent
     * and without a checked response until a caller sets them.
     */
    boolean send_state;
    String owner_user;
    String request_car;
    /**
     * ResponseUseCar carries a request_no field of the same type, so a response can be paired with
     * its request by comparing the two strings.
     */
    String request_no;
    String request_info;
    String un_send_msg_id;
    boolean got_checked_response_flag;
    String create_time;
    /**
     * The position is kept as doubles here and as strings in ori_lat, ori_lng, LatOrin and
     * LngOrin. Each setter updates only its own field, so the copies agree only if callers set
     * every one.
     */
    private double lng;
    private double lat;
    private String ori_lat;
    private String ori_lng;
    /**
     * These string fields start as empty strings rather than null, so a new instance can be read
     * and compared without a null check. ori_lat, ori_lng, ori_bd and ori_request_car have no
     * initializer and start as null.
     */
    private String DWstaus = "";
    private String LatOrin = "";
    private String LngOrin = "";
    private String instructions = "";
    private String result_state = "";
    private String result_reason = "";
    private String ori_result_reason = "";
    /**
     * ori_request_car sits beside request_car, ori_result_reason beside result_reason, and
     * ori_id_card and ori_id_time beside id_card and id_time. Each pair is set independently, and
     * nothing copies one value into the other.
     */
    String ori_bd;
    String ori_request_car;
    private String ori_id_card = "";
    private String id_card = "";
    private String ori_id_time = "";
    private String id_time = "";

    public boolean isError() {
        return isError;
    }

    public void setError(boolean error) {
        isError = error;
    }

    /**
     * isError, isSelect and isSuccess all default to false, so a newly built request reads as
     * neither failed, selected nor succeeded until a setter changes it.
     */
    boolean  isError;


    public void setOri_id_card(String ori_id_card) {
        this.ori_id_card = ori_id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public void setOri_id_time(String ori_id_time) {
        this.ori_id_time = ori_id_time;
    }

    public void setId_time(String id_time) {
        this.id_time = id_time;
    }

    public String getOri_id_card() {
        return ori_id_card;
    }

    public String getId_card() {
        return id_card;
    }

    public String getOri_id_time() {
        return ori_id_time;
    }

    public String getId_time() {
        return id_time;
    }

    boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isSend_state() {
        return send_state;
    }

    public void setSend_state(boolean send_state) {
        this.send_state = send_state;
    }

    boolean isSuccess;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public String getOri_bd() {
        return ori_bd;
    }

    public void setOri_bd(String ori_bd) {
        this.ori_bd = ori_bd;
    }

    public String getOri_request_car() {
        return ori_request_car;
    }

    public void setOri_request_car(String ori_request_car) {
        this.ori_request_car = ori_request_car;
    }

    public double getLng() {
        return lng;
    }

    public double getLat() {
        return lat;
    }

    public String getOri_lng() {
        return ori_lng;
    }

    public String getOri_lat() {
        return ori_lat;
    }

    public String getDWstaus() {
        return DWstaus;
    }

    public String getLatOrin() {
        return LatOrin;
    }

    public String getLngOrin() {
        return LngOrin;
    }

    public String getInstructions() {
        return instructions;
    }

    public String getResult_state() {
        return result_state;
    }

    public String getResult_reason() {
        return result_reason;
    }

    public String getOri_result_reason() {
        return ori_result_reason;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setOri_lng(String ori_lng) {
        this.ori_lng = ori_lng;
    }

    public void setOri_lat(String ori_lat) {
        this.ori_lat = ori_lat;
    }

    public void setDWstaus(String DWstaus) {
        this.DWstaus = DWstaus;
    }

    public void setLatOrin(String latOrin) {
        LatOrin = latOrin;
    }

    public void setLngOrin(String lngOrin) {
        LngOrin = lngOrin;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public void setResult_state(String result_state) {
        this.result_state = result_state;
    }

    public void setResult_reason(String result_reason) {
        this.result_reason = result_reason;
    }

    public void setOri_result_reason(String ori_result_reason) {
        this.ori_result_reason = ori_result_reason;
    }

    public String getRequest_user_car_id() {
        return request_user_car_id;
    }

    public String getOwner_user() {
        return owner_user;
    }

    public String getRequest_car() {
        return request_car;
    }

    public String getRequest_no() {
        return request_no;
    }

    public String getRequest_info() {
        return request_info;
    }

    public String getUn_send_msg_id() {
        return un_send_msg_id;
    }

    public boolean isGot_checked_response_flag() {
        return got_checked_response_flag;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setRequest_user_car_id(String request_user_car_id) {
        this.request_user_car_id = request_user_car_id;
    }

    public void setOwner_user(String owner_user) {
        this.owner_user = owner_user;
    }

    public void setRequest_car(String request_car) {
        this.request_car = request_car;
    }

    public void setRequest_no(String request_no) {
        this.request_no = request_no;
    }

    public void setRequest_info(String request_info) {
        this.request_info = request_info;
    }

    public void setUn_send_msg_id(String un_send_msg_id) {
        this.un_send_msg_id = un_send_msg_id;
    }

    public void setGot_checked_response_flag(boolean got_checked_response_flag) {
        this.got_checked_response_flag = got_checked_response_flag;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
