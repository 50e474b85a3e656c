/*
 * Records one response as a LitePal row, with the request_no of the request it answers, an int
 * response_status, free text and a response time string. The shared request_no field is the only
 * value it has in common with RequestUseCar, and this class does not check that such a request
 * exists. response_status is 0 on a new instance until a caller sets it.
 */
package DataBase;

import org.litepal.crud.LitePalSupport;

public class ResponseUseCar extends LitePalSupport {
    String response_use_car_id;
    String owner_user;
    String request_no;
    int response_status;
    String response_info;
    String response_time;

    public String getResponse_use_car_id() {
        return response_use_car_id;
    }

    public String getOwner_user() {
        return owner_user;
    }

    public String getRequest_no() {
        return request_no;
    }

    public int getResponse_status() {
        return response_status;
    }

    public String getResponse_info() {
        return response_info;
    }

    public String getResponse_time() {
        return response_time;
    }

    public void setResponse_use_car_id(String response_use_car_id) {
        this.response_use_car_id = response_use_car_id;
    }

    public void setOwner_user(String owner_user) {
        this.owner_user = owner_user;
    }

    public void setRequest_no(String request_no) {
        this.request_no = request_no;
    }

    public void setResponse_status(int response_status) {
        this.response_status = response_status;
    }

    public void setResponse_info(String response_info) {
        this.response_info = response_info;
    }

    public void setResponse_time(String response_time) {
        this.response_time = response_time;
    }
}
