/*
 * EventBus payload carrying a message string and a StateType code, optionally with a GGA or RMC
 * fix and GnssStatus. Every constructor chains to the two-argument one, and fields not passed stay
 * null, so receivers check for null before reading them.
 */
package tools;

import android.location.GnssStatus;

import com.eldevio.models.entity.protocal2_1.GGAMsg;
import com.eldevio.models.entity.protocal2_1.RMCMsg;

/**
 * EventBus 消息
 */
public class MessageEvent {
    public String message;
    public int StateType;
    public GGAMsg ggaMsg;
    public RMCMsg rmcMsg;
    public GnssStatus gnssStatus;

    public MessageEvent(String message, int StateType) {
        this.message = message;
        this.StateType = StateType;
    }

    public MessageEvent(GGAMsg ggaMsg, String message, int StateType) {
        this(message, StateType);
        this.ggaMsg = ggaMsg;
    }

    public MessageEvent(RMCMsg rmcMsg, String message, int StateType) {
        this(message, StateType);
        this.rmcMsg = rmcMsg;
    }

    /**
     * Only RMC events can carry GnssStatus, and no constructor takes both GGA and RMC.
     */
    public MessageEvent(RMCMsg rmcMsg, String message, int StateType, GnssStatus gnssStatus) {
        this(rmcMsg, message, StateType);
        this.gnssStatus = gnssStatus;
    }
}
