/*
 * Keeps business orders (BizMsg) and their feedback records (BizFeedbackMsg) in step between the
 * HTTP platform and the local DAOs, and reports results to registered BizMsgListener objects. Each
 * send or sync method builds a JSON or form body, posts it with OkhttpUtil, and handles the answer
 * in an anonymous CallBackString. Sync answers go through parseBizMsg or parseBizFeedbackMsg, then
 * through parseOldAndNewBiz or parseOldAndNewBizFeedback, so that only records the DAO does not
 * yet hold are saved and reported. Every new order found during a sync is saved and then confirmed
 * back to the server with sendBizRecvConfirmByNet. The listener list is static, so all instances
 * share it, and it is notified in order of registration.
 */
package com.zallavo.controller.Manager;

import android.app.Application;
import android.util.Log;

import com.eldevio.models.entity.protocal2_1.RMCMsg;
import com.obsania.Dao.BizFeedbackMsgDao;
import com.obsania.Dao.BizMsgDao;
import com.obsania.Entity.BizFeedbackMsg;
import com.obsania.Entity.BizMsg;
import com.obsania.Entity.PosMsg;
import com.zallavo.controller.Http.Entity.ResponseObj;
import com.zallavo.controller.Http.Okhttp.CallBackUtil;
import com.zallavo.controller.Http.Okhttp.OkhttpUtil;
import com.zallavo.controller.Listener.MsgInfoInterface.BizMsgListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseManager, which supplies the inherited baseUrl that prefixes every request URL below.
 */
public class BizManager extends BaseManager{

    //实体变量
    private static BizManager bizManager;
    private Application mAppContext;
    /**
     * Static, so listeners added through any instance get callbacks from all instances; the
     * callback loops iterate it with for-each, so listeners must not add or remove themselves from
     * inside a callback.
     */
    private static List<BizMsgListener> bizMsgListenerList = new ArrayList<>();




    //构造方法
    public BizManager(Application application){

        registerBizManager(application);
    }

    //注册BizManager接口到App
    private void registerBizManager(Application application){

        // Only the first instance created is kept in the static field; later instances still work
        // but do not replace it.
        if (bizManager == null) bizManager = this;
        mAppContext = application;
    }








    //设置BizMsg接口数据监听器
    public void setBizMsgListener(BizMsgListener bizMsgListener) { bizMsgListenerList.add(bizMsgListener); }

    //移除BizMsg接口数据监听器
    public void removeBizMsgListener(BizMsgListener bizMsgListener) { bizMsgListenerList.remove(bizMsgListener); }





    /*********************************************************************************************************************************************
     *接口
     ********************************************************************************************************************************************/


   /********************************************************************************
    网络接口
   ********************************************************************************/

    //通过网络同步订单消息
    public void syncBizMsgByNet(String custo_sender_ic, final List<BizMsg> LocalBizMsg){

        // Types 5, 6, 7 and 8 all post to this one upData endpoint and differ only in the "type"
        // field; type 8 reports local order states, and the reply is read as the server's order
        // list for this sender.
        String strUrl = baseUrl+"/api/plat/biz/upData";
        JSONObject bizObject = new JSONObject();
        JSONObject bizData = new JSONObject();
        JSONArray bizArray = new JSONArray();
        try {
            bizObject.put("type",8);
            bizObject.put("cust_sender_ic",custo_sender_ic);
            // An empty LocalBizMsg still sends a request, with an empty biz array.
            int size = LocalBizMsg.size();
            for(int i =0;i<size;i++){
                JSONObject bizJObj = new JSONObject();
                bizJObj.put("bizCode", LocalBizMsg.get(i).getBizCode());
                bizJObj.put("bizRecvStatus", LocalBizMsg.get(i).getBizSendStatus());
                bizJObj.put("bizWorkStatus", LocalBizMsg.get(i).getBizWorkStatus());
                bizArray.put(bizJObj);
            }
            bizData.put("biz",bizArray);
            bizObject.put("data",bizData);
        } catch (JSONException e) {
            // A JSONException is only logged; the request is still posted with whatever fields
            // were put before the failure.
            e.printStackTrace();
        }
        CallBackUtil.CallBackString bizOrderRecvListener = new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                // A failed sync is only logged; no listener is told.
                Log.v("FDBDTestLog","收到订单同步 错误");
            }

            @Override
            public void onResponse(String response) {
                // A reply that fails to parse gives an empty list, so parseOldAndNewBiz finds
                // nothing new and no callback fires.
                List<BizMsg> bizMsgList = parseBizMsg(response);
                parseOldAndNewBiz(bizMsgList);
            }
        };
        OkhttpUtil.okHttpPostJson(strUrl, bizObject.toString(),bizOrderRecvListener);

    }

    //同步订单反馈消息
    public void syncBizFeedbackMsgByNet(String custo_sender_ic, final BizMsg bizMsg){

        // Feedback sync is a form post with a parameter map rather than a JSON body, keyed by
        // sender IC and the order's bizCode.
        String strUrl = baseUrl+"/api/plat/bizFeedMsg/queryByCodeAndIc";
        HashMap<String ,String> params = new HashMap<>();
        params.put("custSenderIc",custo_sender_ic);
        params.put("bizCode",bizMsg.getBizCode());
        CallBackUtil.CallBackString bizFeedbackMsgListener = new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                // On failure listeners get onSyncBizFeedback with false and a null list, so they
                // must check for null.
                callbackSyncBizFeedback(false,null);
            }

            @Override
            public void onResponse(String response) {
                List<BizFeedbackMsg> bizFeedbackMsgList = parseBizFeedbackMsg(response);
                // Listeners hear of a successful sync only when at least one record is new; a
                // reply with nothing new produces no callback.
                parseOldAndNewBizFeedback(bizFeedbackMsgList);

            }
        };
        OkhttpUtil.okHttpPost(strUrl,params,bizFeedbackMsgListener);

    }

    //发送收到订单的确认指令
    public BizMsg sendBizRecvConfirmByNet(final BizMsg bizMsg){

        String strUrl = baseUrl+"/api/plat/biz/upData";
        JSONObject bizObject = new JSONObject();
        JSONObject bizData = new JSONObject();
        JSONObject bizJObj = new JSONObject();

        try {
            // Type 5 confirms receipt; it carries no position, so "pos" is an empty object and
            // is_contain_pos is 0.
            bizObject.put("type",5);
            bizObject.put("cust_sender_ic",bizMsg.getCustSenderIc());
            bizData.put("pos",bizJObj);
            bizData.put("bizCode",bizMsg.getBizCode());
            bizData.put("is_contain_pos",0 );
            bizObject.put("data",bizData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CallBackUtil.CallBackString bizOrderRecvListener = new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {


            }

            @Override
            public void onResponse(String response) {
                // Send status "3" is stored after any reply, whatever its content; on failure the
                // order keeps its old status and nothing is reported.
                bizMsg.setBizSendStatus("3");
                BizMsgDao.getInstance().updateBizMsg(bizMsg);
            }

        };
        OkhttpUtil.okHttpPostJson(strUrl, bizObject.toString(),bizOrderRecvListener);
        // Returns the same object at once, before the request completes, so the change to "3"
        // shows up on it later, from the callback.
        return  bizMsg;
    }

    // 发送订单完成的指令
    public BizMsg sendBizCompletedByNet(final BizMsg bizMsg, RMCMsg rmcMsg){

        String strUrl = baseUrl+"/api/plat/biz/upData";
        JSONObject bizObject = new JSONObject();
        JSONObject bizData = new JSONObject();
        JSONObject posJObj = new JSONObject();

        Date date = new Date();
        try {
            // Type 7 reports the order as completed, with the current position when there is one.
            bizObject.put("type",7);
            bizObject.put("cust_sender_ic",bizMsg.getCustSenderIc());
            // getDWstaus decides whether a fix is attached: with a fix, is_contain_pos is 1 and
            // pos holds coordinates as strings, direction flags as 1 for E or N and 0 otherwise,
            // and postime in whole seconds, for example 5999 ms gives 5.
            if(rmcMsg.getDWstaus()){
                bizData.put("is_contain_pos",1);
                posJObj.put("lng","" + rmcMsg.getLongitude());
                posJObj.put("lat","" + rmcMsg.getLatitude());
                posJObj.put("lngDir",rmcMsg.getLongOrin().equals("E") ? 1:0);
                posJObj.put("latDir",rmcMsg.getLatiOrin().equals("N") ? 1:0);
                posJObj.put("locationHight",rmcMsg.getHeight());
                posJObj.put("dir",rmcMsg.getDirection());
                posJObj.put("postime",date.getTime()/1000);
                bizData.put("pos",posJObj);
            }else{
                bizData.put("is_contain_pos",0);

            }

            bizData.put("bizCode",bizMsg.getBizCode());
            bizObject.put("data",bizData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CallBackUtil.CallBackString bizOrderRecvListener = new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                // On failure listeners get onBizWorkStatus with false and a null order.
                callbackBizWorkStatus(false, null);
            }

            @Override
            public void onResponse(String response) {
                // Work status "1" is what getCompletedBizList asks the DAO for, while
                // getUnsoledBizList asks for 0, so a saved order moves between the two lists.
                bizMsg.setBizWorkStatus("1");
                BizMsgDao.getInstance().updateBizMsg(bizMsg);
                callbackBizWorkStatus(true, bizMsg);
            }
        };
        OkhttpUtil.okHttpPostJson(strUrl, bizObject.toString(),bizOrderRecvListener);

        // Returned before the reply arrives; the work status change and DAO update happen later in
        // onResponse.
        return bizMsg;

    }

    //发送订单的反馈消息
    public void sendBizFeedbackByNet(BizMsg bizMsg ,String feedBackContent,RMCMsg rmcMsg) {

        //发送协议内容
        String strUrl = baseUrl+"/api/plat/biz/upData";
        JSONObject bizObject = new JSONObject();
        JSONObject bizData = new JSONObject();
        JSONObject posJObj = new JSONObject();

        Date date = new Date();
        try {
            // Type 6 carries free-text feedback in bizFeedMsg along with the same optional
            // position block as type 7.
            bizObject.put("type",6);
            bizObject.put("cust_sender_ic",bizMsg.getCustSenderIc());
            if(rmcMsg.getDWstaus()){
                bizData.put("is_contain_pos",1);
                posJObj.put("lng","" + rmcMsg.getLongitude());
                posJObj.put("lat","" + rmcMsg.getLatitude());
                posJObj.put("lngDir",rmcMsg.getLongOrin().equals("E") ? 1:0);
                posJObj.put("latDir",rmcMsg.getLatiOrin().equals("N") ? 1:0);
                posJObj.put("locationHight",rmcMsg.getHeight());
                posJObj.put("dir",rmcMsg.getDirection());
                posJObj.put("postime",date.getTime()/1000);
                bizData.put("pos",posJObj);
            }else{
                bizData.put("is_contain_pos",0);

            }
            bizData.put("bizCode",bizMsg.getBizCode());
            bizData.put("bizFeedMsg",feedBackContent);
            bizObject.put("data",bizData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //本地反馈信息内容生成
        final BizFeedbackMsg bizFeedbackMsg= new BizFeedbackMsg();
        // The local record reuses the same Date as postime, so its stored time string and the
        // posted timestamp agree; bizFeedMsgId is not set here.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        bizFeedbackMsg.setBizCode(bizMsg.getBizCode())
                .setBizFeedContent(feedBackContent)
                .setBizFeedTime(simpleDateFormat.format(date))
                .setCustSenderIc(bizMsg.getCustSenderIc())
                .setIsContainPos("" + (rmcMsg.getDWstaus() ? 1 : 0));
        if(rmcMsg.getDWstaus()){
            PosMsg posMsg = new PosMsg();
            posMsg.setLng("" + rmcMsg.getLongitude())
                    .setLat("" + rmcMsg.getLatitude())
                    .setLngDir(rmcMsg.getLongOrin().equals("E") ? 1:0)
                    .setLatDir(rmcMsg.getLatiOrin().equals("N") ? 1:0)
                    .setLocationHight(rmcMsg.getHeight())
                    .setDir(rmcMsg.getDirection());
            // The local PosMsg copies the posted coordinates and direction flags but has no post
            // time.
            bizFeedbackMsg.setPos(posMsg);
        }

        //发送监听器
        CallBackUtil.CallBackString bizFeedbackListener = new CallBackUtil.CallBackString() {

            @Override
            public void onFailure(Call call, Exception e) {
                callbackBizFeedbackMsg(false,null);
            }

            @Override
            public void onResponse(String response) {
                Log.v("FDBDTestLog","收到上报订单反馈回复："+response);
                // The record is saved only after the server replies, so a failed post leaves no
                // local copy.
                BizFeedbackMsgDao.getInstance().saveBizFeedbackMsg(bizFeedbackMsg);
                List<BizFeedbackMsg> bizFeedbackMsgList = new ArrayList<>();
                bizFeedbackMsgList.add(bizFeedbackMsg);
                // The single record is wrapped in a list so onBizFeedbackStatus has the same shape
                // as for synced feedback.
                callbackBizFeedbackMsg(true,bizFeedbackMsgList);

            }
        };
        OkhttpUtil.okHttpPostJson(strUrl,bizObject.toString(),bizFeedbackListener);
    }





/********************************************************************************
    解析订单接口
********************************************************************************/

    public List<BizMsg> parseBizMsg(String strBizMsg){

        List<BizMsg> bizMsgList= new ArrayList<>();
        try {
            JSONObject msgJObject = new JSONObject(strBizMsg);
            // The reply must have "data" holding "biz"; each is read as a string and parsed again.
            String strData = msgJObject.getString("data");
            JSONObject dataObj = new JSONObject(strData);
            String strBiz = dataObj.getString("biz");
            JSONArray bizMsgJArr = new JSONArray(strBiz);
            int size = bizMsgJArr.length();
            for(int i=0;i<size;i++){
                JSONObject bizMsgJobj = bizMsgJArr.getJSONObject(i);
                BizMsg bizMsg1 = new BizMsg();
                // Integer fields are turned into strings with "" +, and every parsed order starts
                // with read status "0".
                bizMsg1.setBizCode(bizMsgJobj.getString("bizCode"))
                        .setBizType("" + bizMsgJobj.getInt("bizType"))
                        .setBizWorkStatusTime(bizMsgJobj.getString("bizWorkStatusTime"))
                        .setBizWorkStatus("" + bizMsgJobj.getInt("bizWorkStatus"))
                        .setBizContent(bizMsgJobj.getString("bizContent"))
                        .setBizSendStatusTime(bizMsgJobj.getString("bizSendStatusTime"))
                        .setBizSendStatus("" + bizMsgJobj.getInt("bizSendStatus"))
                        .setCustSenderIc(bizMsgJobj.getString("ic"))
                        .setReadStatus("0");
                bizMsgList.add(bizMsg1);
            }

        } catch (JSONException e) {
            // A missing key or malformed entry stops the loop there; orders parsed before it are
            // still returned, so the list may be partial.
            e.printStackTrace();
        }
        return bizMsgList;
    }

    public List<BizFeedbackMsg> parseBizFeedbackMsg(String strBizFeedbackMsg){

        List<BizFeedbackMsg> bizFeedbackMsgList = new ArrayList<>();
        // ResponseObj is built from the raw reply and its getMsg text must be a JSON array of
        // feedback records.
        ResponseObj responseObj = new ResponseObj(strBizFeedbackMsg);
        try {
            JSONArray bizFeedMsgJArr = new JSONArray(responseObj.getMsg());
            int size = bizFeedMsgJArr.length();
            for(int i =0;i<size;i++){
                JSONObject bizFeedMsgJObj = bizFeedMsgJArr.getJSONObject(i);
                BizFeedbackMsg bizFeedbackMsg1 = new BizFeedbackMsg();
                bizFeedbackMsg1.setBizCode(bizFeedMsgJObj.getString("bizCode"))
                        .setBizFeedMsgId("" + bizFeedMsgJObj.getLong("bizFeedMsgId"))
                        .setBizFeedContent(bizFeedMsgJObj.getString("bizFeedMsg"))
                        .setBizFeedTime(bizFeedMsgJObj.getString("createTime"))
                        .setCustSenderIc(bizFeedMsgJObj.getString("ic"))
                        .setIsContainPos("" + bizFeedMsgJObj.getInt("containPosFlag"));
                // locationId is only read when containPosFlag is 1, so records without a position
                // keep no location id.
                if(bizFeedMsgJObj.getInt("containPosFlag") == 1)
                    bizFeedbackMsg1.setLocationId("" + bizFeedMsgJObj.getLong("locationId"));
                bizFeedbackMsgList.add(bizFeedbackMsg1);
            }
        } catch (JSONException e) {
            // As in parseBizMsg, a bad entry ends parsing and earlier records are kept.
            e.printStackTrace();
        }
        return bizFeedbackMsgList;
    }



/********************************************************************************
    存储管理
********************************************************************************/

    public void parseOldAndNewBiz(List<BizMsg> bizMsgList){

        List<BizMsg> newBizMsgList = new ArrayList<>();
        int size = bizMsgList.size();
        boolean isNew = false;
        for(int i=0;i<size;i++){
            // Each order is checked, saved and confirmed one at a time, so N new orders start N
            // confirmation requests.
            if(!BizMsgDao.getInstance().isBizMsgExist(bizMsgList.get(i))){
                BizMsgDao.getInstance().saveBizMsg(bizMsgList.get(i));
                sendBizRecvConfirmByNet(bizMsgList.get(i));
                newBizMsgList.add(bizMsgList.get(i));
                isNew = true;
            }
        }
        // Listeners get one onNewBizMsg call holding only the new orders, and none when the list
        // was empty or every order already existed.
        if(isNew) callbackNewBizMsg(newBizMsgList);

    }

    public void parseOldAndNewBizFeedback(List<BizFeedbackMsg> bizFeedbackMsgList){

        List<BizFeedbackMsg> newBizFeedbackMsgList = new ArrayList<>();
        int size = bizFeedbackMsgList.size();
        boolean isNew = false;
        for(int i=0;i<size;i++){
            // Feedback records are only checked and saved; unlike orders, no confirmation is sent
            // back.
            if(!BizFeedbackMsgDao.getInstance().isBizFeedbackMsgExist(bizFeedbackMsgList.get(i))){
                BizFeedbackMsgDao.getInstance().saveBizFeedbackMsg(bizFeedbackMsgList.get(i));
                newBizFeedbackMsgList.add(bizFeedbackMsgList.get(i));
                isNew =true;
            }
        }
        if(isNew) 	callbackSyncBizFeedback(true,newBizFeedbackMsgList);

    }


    /********************************************************************************
    查询数据库接口
    ********************************************************************************/

    public List<BizMsg> getUnsoledBizList(String cust_sender_ic, int bizType){

        // Work status 0 selects orders not yet reported complete.
        return BizMsgDao.getInstance().getBizMsgByBizWorkStatus(cust_sender_ic,bizType,0);
    }


    public List<BizMsg> getCompletedBizList(String cust_sender_ic, int bizType){

        // Work status 1 is the value sendBizCompletedByNet stores on success.
        return BizMsgDao.getInstance().getBizMsgByBizWorkStatus(cust_sender_ic,bizType,1);
    }



    /**
     * 根据业务编号取得其所有的反馈记录
     * @param bizMsg 反馈的业务消息
     */
    public List<BizFeedbackMsg>  getBizFeedbackMsgList(BizMsg bizMsg, int Flag){
        // Flag is passed to the DAO unchanged.
        return BizFeedbackMsgDao.getInstance().getFeedbackByBizMsg(bizMsg,Flag);
    }


    /**
     * 删除单个订单信息
     */
    public void deleteBizMsg(BizMsg bizMsg){
        BizMsgDao.getInstance().deleteBizMsg(bizMsg);
    }





    /*********************************************************************************************************************************************
     * 回调函数
     ********************************************************************************************************************************************/

    /**
     * 回调上报反馈消息的结果
     */
    private void callbackBizFeedbackMsg(boolean status, List<BizFeedbackMsg> bizFeedbackMsgList){

        // A false status always comes with a null list from the callers in this class.
        for(BizMsgListener bizMsgListener : bizMsgListenerList){
            bizMsgListener.onBizFeedbackStatus(status,bizFeedbackMsgList);
        }
    }

    /**
     * 回调收到的同步过来的反馈消息
     */
    private void callbackSyncBizFeedback(boolean status,List<BizFeedbackMsg> bizFeedbackMsgList){

        for(BizMsgListener bizMsgListener : bizMsgListenerList){
            bizMsgListener.onSyncBizFeedback(status,bizFeedbackMsgList);
        }
    }

    /**
     * 回调收到的新的订单消息
     */
    private void callbackNewBizMsg(List<BizMsg> bizMsgList){

        for(BizMsgListener bizMsgListener : bizMsgListenerList){
            // Called only with a non-empty list of orders just saved.
            bizMsgListener.onNewBizMsg(bizMsgList);
        }

    }

    /**
     * 回调订单完成状态
     */
    private void callbackBizWorkStatus(boolean status, BizMsg bizMsg){

        for(BizMsgListener bizMsgListener : bizMsgListenerList){
            // On success the order passed has already been updated in the DAO.
            bizMsgListener.onBizWorkStatus(status,bizMsg);
        }
    }


}
