package com.zallavo.controller.Http.Entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台接口统一回复 {"rtnCode":"0","msg":...}
 * rtnCode 为 "0" 表示成功, msg 为数据 (数组或对象) 的 JSON 文本
 */
public class ResponseObj {
    private String rtnCode = "";
    private String msg = "";

    public ResponseObj(String json) {
        try {
            JSONObject object = new JSONObject(json);
            rtnCode = object.optString("rtnCode");
            // optString 对数组和对象都给出其 JSON 文本
            msg = object.optString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getRtnCode() {
        return rtnCode;
    }

    public String getMsg() {
        return msg;
    }
}
