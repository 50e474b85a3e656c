/*
 * A background service with no binding that listens to the serial (COM) and BLE agent callback
 * lists and to the app's location manager. It turns selected incoming messages into shared state
 * on the BDSingle singleton and into sticky EventBus MessageEvents, each tagged with a
 * MyApplication state constant so subscribers can tell them apart. onStartCommand must run before
 * any callbacks arrive, because it performs the registration. onDestroy undoes that registration.
 * Several callbacks have empty bodies, so those message types are received but produce no state
 * change or event.
 */
package com.example.dipperapplication.MyService;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import application.MyApplication;

import com.bdblesdk.executor.handler.BLEManager;
import com.bdblesdk.impl.AgentListener;
import com.eldevio.models.entity.protocal2_1.BSIMsg;
import com.eldevio.models.entity.protocal2_1.DWRMsg;
import com.eldevio.models.entity.protocal2_1.FKIMsg;
import com.eldevio.models.entity.protocal2_1.GGAMsg;
import com.eldevio.models.entity.protocal2_1.ICIMsg;
import com.eldevio.models.entity.protocal2_1.RMCMsg;
import com.eldevio.models.entity.protocal2_1.TXRMsg;
import com.eldevio.models.entity.protocal2_1.WAAMsg;
import com.eldevio.models.entity.protocalBD3.ACKMsg;
import com.eldevio.models.entity.protocalBD3.COVMsg;
import com.eldevio.models.entity.protocalBD3.DTIMsg;
import com.eldevio.models.entity.protocalBD3.EPIMsg;
import com.eldevio.models.entity.protocalBD3.GBIMsg;
import com.eldevio.models.entity.protocalBD3.GXPMsg;
import com.eldevio.models.entity.protocalBD3.IBDMsg;
import com.eldevio.models.entity.protocalBD3.ICGMsg;
import com.eldevio.models.entity.protocalBD3.ICPMsg;
import com.eldevio.models.entity.protocalBD3.ICWMsg;
import com.eldevio.models.entity.protocalBD3.ICZMsg;
import com.eldevio.models.entity.protocalBD3.LZPMsg;
import com.eldevio.models.entity.protocalBD3.MCHMsg;
import com.eldevio.models.entity.protocalBD3.OBDMsg;
import com.eldevio.models.entity.protocalBD3.PWIMsg;
import com.eldevio.models.entity.protocalBD3.QPIMsg;
import com.eldevio.models.entity.protocalBD3.QRIMsg;
import com.eldevio.models.entity.protocalBD3.SNPMsg;
import com.eldevio.models.entity.protocalBD3.TCIMsg;
import com.eldevio.models.entity.protocalBDHZ.BDHZMsg;
import com.eldevio.models.entity.protocalBDHZ.DBBXXMsg;
import com.eldevio.models.entity.protocalBDHZ.DBJXXMsg;
import com.eldevio.models.entity.protocalBDHZ.DDLXXMsg;
import com.eldevio.models.entity.protocalBDHZ.DMSXXMsg;
import com.eldevio.models.entity.protocalBDHZ.DPWXXMsg;
import com.eldevio.models.entity.protocalBDHZ.DWZXXMsg;
import com.example.bdcomsdk.handler.COMManager;
import com.example.bdcomsdk.impl.AgentCOMListener;
import com.obsania.Entity.PosMsg;
import com.zallavo.controller.Listener.LocationInfoInterface.LocationInfoListener;
import com.zallavo.controller.Manager.DeviceManager;
import com.zallavo.controller.Manager.LocationManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import model.BDSingle;

import org.greenrobot.eventbus.EventBus;

import tools.MessageEvent;

public class BackGroundSendService extends Service implements AgentListener, AgentCOMListener, LocationInfoListener {
DeviceManager deviceManager;
/**
 * Stays null until onStartCommand runs, which is why onDestroy checks it before unregistering.
 */
LocationManager mylocationmanager;
    final  String TAG = "BackGroundSendService";
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service only runs when started.
        return null;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        COMManager.getInstance();
        // Each start removes the service from both agent lists before adding it back, so repeated
        // startService calls leave one registration per list instead of duplicates that would each
        // receive every callback.
        COMManager.agentListeners.remove(this);
        BLEManager.agentListeners.remove(this);
        COMManager.getInstance();
        COMManager.agentListeners.add(this);
        BLEManager.agentListeners.add(this);

        mylocationmanager = MyApplication.getInstance().getLocationManager();
        // The same remove-then-set order keeps the location manager from holding this service
        // twice across repeated starts.
        mylocationmanager.removeLocationInfoListener(this);
        mylocationmanager.setLocationInfoListener(this);

        return super.onStartCommand(intent, flags, startId);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

        // The service can be destroyed without onStartCommand ever running, in which case the
        // manager was never fetched.
        if(mylocationmanager!=null){
            mylocationmanager.removeLocationInfoListener(this);
        }
        COMManager.getInstance();
        COMManager.agentListeners.remove(this);
        BLEManager.agentListeners.remove(this);
    }
    @Override
    public void onBDFKI(FKIMsg fkiMsg) {
        String[] detail_info = fkiMsg.getFkidata().split(",");
    }

    @Override
    public void onBDFKI(com.eldevio.models.entity.protocalBD3.FKIMsg fkiMsg) {
        String[] detail_info = fkiMsg.getFkidata().split(",");
    }

    @Override
    public void onBDPWI(PWIMsg pwiMsg) {
        List<PWIMsg.NOISE> NOISE;
        NOISE = pwiMsg.getRDSS_NewSystem();
        // Only the exact string "00" takes this branch. A count written as "0" reaches the else
        // branch, where the guard below needs a count above zero, so that count sets no level and
        // posts nothing.
        if(pwiMsg.getNumberOfOutboundBeamlocksInRDSS_NewSystem().equals("00")){
            BDSingle.getInstance().setSignLevel("无");
            EventBus.getDefault().postSticky(new MessageEvent("",MyApplication.StateBSI));

        }else{
            // The count is parsed outside the try block, so it must be numeric. The NOISE list
            // must also hold at least that many entries.
            if(Integer.valueOf(pwiMsg.getNumberOfOutboundBeamlocksInRDSS_NewSystem())>0)
            {   HashMap<String,String> BeamLocks = new HashMap<>();//波束
                BeamLocks.clear();
                String SeePosition="";//波束
                for(int i=0;i<Integer.valueOf(pwiMsg.getNumberOfOutboundBeamlocksInRDSS_NewSystem());i++)
                {
                    SeePosition +=NOISE.get(i).getNO()+","+NOISE.get(i).getS1()+";";//波束
                    // A repeated beam number overwrites the earlier S1 in the map, so only its
                    // last value competes for the maximum, while SeePosition still lists every
                    // beam.
                    BeamLocks.put(NOISE.get(i).getNO(),NOISE.get(i).getS1());
                }
                // A non-numeric S1 value is caught here, and then no level is set and no event is
                // posted.
                try {
                    //获取当前信号表中的所有的信号
                    List<String> valueList = new ArrayList<>();
                    for (String stringKey : BeamLocks.keySet()) {
                        valueList.add(BeamLocks.get(stringKey));//得到每个key多对用value的值
                    }
                    //升序排列
                    Collections.sort(valueList, new Comparator<String>() {
                        @Override
                        public int compare(String a, String b) {
                            return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
                        }
                    });
                    //获取数值最大值
                    int firstValue = Integer.parseInt(valueList.get(valueList.size() - 1));
                    // The bands are under 35 weak, 35–39 medium, 40–49 fairly strong, and 50 and
                    // up strong. For example, 35 maps to "中" and 50 maps to "强".
                    if (firstValue < 35) {
                        BDSingle.getInstance().setSignLevel("弱");
                    } else if (firstValue < 40 && firstValue >= 35) {
                        BDSingle.getInstance().setSignLevel("中");
                    } else if (firstValue < 50 && firstValue >= 40) {
                        BDSingle.getInstance().setSignLevel("较强");
                    } else if (firstValue >= 50) {
                        BDSingle.getInstance().setSignLevel("强");
                    }
                    Log.e(TAG, "onBDPWI: "+SeePosition );
                    // A sticky post keeps the latest beam text, so a subscriber that registers
                    // later still receives it.
                    EventBus.getDefault().postSticky(new MessageEvent(SeePosition,MyApplication.StateBSI));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

    }
    /**
     * Splits a "-"-separated list of integers and walks each adjacent pair. Within each unequal
     * pair it takes the larger element, and it returns the largest of those, keeping the text as
     * written. For example, "30-45-40" gives pair (30,45), which sets temp to "45", then pair
     * (45,40), which keeps "45", so the result is "45".
     */
    public String GetBTSignLevel(String values)
    {
        try {
            String[] array = values.split("-");
            String temp = "";
            for (int i = 0; i < array.length - 1; i++) {

                switch (Integer.valueOf(array[i]).compareTo(Integer.valueOf(array[i + 1]))) {

                    // Equal neighbours change nothing. A single value, or values that are all
                    // equal, therefore return an empty string.
                    case 0: {
                    } break;
                    case 1: {
                        if (temp.equals("")) {
                            temp = array[i];
                        } else {
                            if (Integer.parseInt(temp) < Integer.parseInt(array[i])) {
                                temp = array[i];
                            }
                        }
                    } break;
                    case -1: {
                        if (temp.equals("")) {
                            temp = array[i + 1];
                        } else {
                            if (Integer.parseInt(temp) < Integer.parseInt(array[i + 1])) {
                                temp = array[i + 1];
                            }
                        }
                    } break;
                    default:break;

                }
            }
            return temp;
        }catch (Exception e){
            e.printStackTrace();
            // A non-numeric element also yields an empty string rather than an exception.
            return "";
        }
    }
    @Override
    public void onGGA(GGAMsg ggaMsg) {
        // Forwards the GGA message unchanged as a sticky event, with an empty type string.
        EventBus.getDefault().postSticky(new MessageEvent(ggaMsg,"",MyApplication.StateGGA));
    }


    @Override
    public void onGpsInfo(RMCMsg msg,String type) {
        // Only a valid fix updates position state and posts an event. An invalid fix just marks
        // the level "无".
        if (msg.getDWstaus()) {
            BDSingle.getInstance().setBTSignLevel("锁定");
            // Rounds to five decimals; 116.3974657 becomes "116.39747". Locale.US forces a '.'
            // separator, so Double.parseDouble can read the text back in any device locale.
            DecimalFormat df = new DecimalFormat("#.00000", new DecimalFormatSymbols(Locale.US));
            String msglon = df.format(msg.getLongitude());
            String msglat = df.format(msg.getLatitude());
            //Gps信息
            BDSingle.getInstance().setLatitude(Double.parseDouble(msglat));
            BDSingle.getInstance().setLongitude(Double.parseDouble(msglon));
            BDSingle.getInstance().setSpeed(msg.getSpeed());
            BDSingle.getInstance().setDirection(msg.getDirection());
            BDSingle.getInstance().setAltitude(String.valueOf(msg.getHeight()));
            BDSingle.getInstance().setLngOrin(msg.getLongOrin());
            BDSingle.getInstance().setLatOrin(msg.getLatiOrin());

            // The original message is posted, not the rounded values, and the caller's type string
            // is passed through.
            EventBus.getDefault().postSticky(new MessageEvent(msg,type,MyApplication.StateGps));

        }
        else
        {
            BDSingle.getInstance().setBTSignLevel("无");
        }
    }

    /**
     * This callback and the other empty ones below discard their messages. Only the callbacks that
     * post events feed subscribers.
     */
    @Override
    public void onGGAInfo(GGAMsg ggaMsg) {

    }

    @Override
    public void onRMCInfo(RMCMsg rmcMsg) {

    }

    @Override
    public void onRMC(RMCMsg rmcMsg) {

    }

    @Override
    public void onWAA(WAAMsg waaMsg) {

    }

    @Override
    public void onBDDWR(DWRMsg dwrMsg) {

    }

    @Override
    public void onBDQPI(QPIMsg qpiMsg) {

    }

    @Override
    public void onBDQRI(QRIMsg qriMsg) {

    }

    @Override
    public void onBDTXR(TXRMsg txrMsg) {

    }

    @Override
    public void onBDIBD(IBDMsg ibdMsg) {

    }

    @Override
    public void onBDGXP(GXPMsg gxpMsg) {

    }

    @Override
    public void onBDOBD(OBDMsg obdMsg) {

    }

    @Override
    public void onBDEPI(EPIMsg epiMsg) {
        Log.e(TAG, "getHeightAnomaly:= "+epiMsg.getHeightAnomaly() +"  getLongitude:= "+epiMsg.getLongitude()  +"  getLatitude:= "+epiMsg.getLatitude() +"  getTime:= "+epiMsg.getTime());
        // Subscribers receive "heightAnomaly,longitude,latitude,time" and depend on that field
        // order when splitting.
        EventBus.getDefault().postSticky(new MessageEvent(epiMsg.getHeightAnomaly()+","+epiMsg.getLongitude()+","+epiMsg.getLatitude()+","+epiMsg.getTime(),MyApplication.StateRDLOC));
    }

    @Override
    public void onBDACK(ACKMsg ackMsg) {

    }

    @Override
    public void onBDSNP(SNPMsg snpMsg) {

    }

    @Override
    public void onBDLZP(LZPMsg lzpMsg) {

    }

    @Override
    public void onBDICI(ICIMsg iciMsg) {

    }

    @Override
    public void onBDICP(ICPMsg icpMsg) {

    }

    @Override
    public void onBDICW(ICWMsg icwMsg) {

    }

    @Override
    public void onBDICZ(ICZMsg iczMsg) {

    }

    @Override
    public void onBDICG(ICGMsg icgMsg) {

    }

    @Override
    public void onBDGBI(GBIMsg gbiMsg) {

    }

    @Override
    public void onBDMCH(MCHMsg mchMsg) {

    }

    @Override
    public void onBDBSI(BSIMsg bsiMsg) {

    }

    @Override
    public void onBDCOV(COVMsg covMsg) {

    }

    @Override
    public void onBDDTI(DTIMsg dtiMsg) {

    }

    @Override
    public void onBDTCI(TCIMsg tciMsg) {

    }

    @Override
    public void onBDHZ(BDHZMsg bdhzMsg) {

    }

    @Override
    public void onStrBDRec(byte[] bytes) {

    }

    @Override
    public void onStrGpsRec(byte[] bytes) {

    }

    @Override
    public void onStrRec(byte[] bytes) {

    }

    @Override
    public void onStrSend(String s) {

    }

    @Override
    public void onBDERR() {

    }

    @Override
    public void onLocationByNet(PosMsg msg) {

    }

    @Override
    public void onDWZXX(DWZXXMsg msg) {
        Log.e(TAG, "onDWZXX: ="+ msg.getCenterCard());
        // Posts "cycle,centerCard" under StateBLELOC.
        EventBus.getDefault().postSticky(new MessageEvent(msg.getCycle()+","+ msg.getCenterCard(),MyApplication.StateBLELOC));
    }

    @Override
    public void onDDLXX(DDLXXMsg msg) {

    }

    @Override
    public void onDBJXX(DBJXXMsg msg) {
        Log.e(TAG, "getBjCycle: ="+msg.getBjCycle() + "   getBjData = "+msg.getBjData() + "   DbjxxData = "+msg.getDbjxxData() + "   BjAddress = "+msg.getBjAddress());
        // Posts "cycle,data,address"; the DBJXX data field appears only in the log.
        EventBus.getDefault().postSticky(new MessageEvent(msg.getBjCycle()+","+msg.getBjData()+","+msg.getBjAddress(),MyApplication.StateBLESOS));

    }

    @Override
    public void onDPWXX(DPWXXMsg msg) {
        Log.e(TAG, "onDPWXX: ="+ msg.getPositioning() + "   "+ msg.getBigDipper());
        // Posts "positioning,bigDipper" under StateBLEPower.
        EventBus.getDefault().postSticky(new MessageEvent(msg.getPositioning()+","+msg.getBigDipper(),MyApplication.StateBLEPower));


    }

    @Override
    public void onDMSXX(DMSXXMsg msg) {
//        工作模式：1 为SOS模式，2 为极限追踪模式，其余为正常模式
        Log.e(TAG, "onDMSXX: "+ msg.getDmsxxModel() );
        String info = "正常模式";
        // The checks are separate ifs, but the codes are distinct, so at most one applies. Any
        // other code, such as "3", keeps "正常模式". The event pairs the label with the raw code, for
        // example "极限追踪模式,2".
        if(msg.getDmsxxModel().equals("0")){
            info = "正常模式";
        }
        if(msg.getDmsxxModel().equals("1")){
            info = "SOS模式";
        }
        if(msg.getDmsxxModel().equals("2")){
            info = "极限追踪模式";
        }
        EventBus.getDefault().postSticky(new MessageEvent(info+","+msg.getDmsxxModel(),MyApplication.StateBLEModel));

    }

    @Override
    public void onDBBXX(DBBXXMsg msg) {
        // Posts "hardwareVersion,softwareVersion" under StateBLEHSVER.
        EventBus.getDefault().postSticky(new MessageEvent(msg.getHardwareVersion()+","+msg.getSoftwareVersion(),MyApplication.StateBLEHSVER));

    }
}
