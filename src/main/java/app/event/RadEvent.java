/*
 * Holds one event: its time as a double and as a required string, two parameter maps, and four
 * mutable fields for the trigger time, its ISO text, the session id and the tracking URL. equals
 * and hashCode compare all eight fields. toString lists all eight fields in declaration order.
 */
package app.event;

import xl.Checks;
import logging.DebugLog;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RadEvent {
    /**
     * Compared in equals with Double.compare and hashed from its raw bits, so two NaN times count
     * as equal while 0.0 and -0.0 do not.
     */
    public final double eventTime;
    public final String szEventTime;
    public final Map<String, Object> topParams;
    public final Map<String, Object> params;
    /**
     * These four fields can be changed after construction and still count in equals and hashCode,
     * so changing one while the event sits in a hash-based collection stops it being found there.
     */
    public Date triggerTimeStamp;
    public String triggerTimestampIso;
    public String sessionId;
    public String trackingUrl;

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("RadEvent(eventTime=");
        sb.append(this.eventTime);
        sb.append(", szEventTime=");
        sb.append(this.szEventTime);
        sb.append(", topParams=");
        sb.append(this.topParams);
        sb.append(", params=");
        sb.append(this.params);
        sb.append(", triggerTimeStamp=");
        sb.append(this.triggerTimeStamp);
        sb.append(", triggerTimestampIso=");
        sb.append(this.triggerTimestampIso);
        sb.append(", sessionId=");
        sb.append(this.sessionId);
        sb.append(", trackingUrl=");
        return DebugLog.finish(sb, this.trackingUrl, ")");
    }

    /**
     * Always throws a NullPointerException through throw null, so working instances come only from
     * the four-argument constructor.
     */
    public RadEvent() {
        throw null;
    }

    @Override
    public final boolean equals(Object obj) {
        // The identity case returns true straight away; otherwise a non-RadEvent argument,
        // including null, gives false.
        if (this != obj) {
            if (!(obj instanceof RadEvent)) {
                return false;
            }
            RadEvent radEvent = (RadEvent)obj;
            if (!(Double.compare(this.eventTime, radEvent.eventTime) == 0 && Checks.areEqual(this.szEventTime, radEvent.szEventTime) && Checks.areEqual(this.topParams, radEvent.topParams) && Checks.areEqual(this.params, radEvent.params) && Checks.areEqual(this.triggerTimeStamp, radEvent.triggerTimeStamp) && Checks.areEqual(this.triggerTimestampIso, radEvent.triggerTimestampIso) && Checks.areEqual(this.sessionId, radEvent.sessionId) && Checks.areEqual(this.trackingUrl, radEvent.trackingUrl))) {
                return false;
            }
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // The 64-bit pattern of eventTime is folded into an int by XOR-ing its high and low
        // halves, as Double.hashCode does.
        long v = Double.doubleToLongBits(this.eventTime);
        // Each following field is mixed in with multiplier 31 (0x1F), and a null field adds 0.
        int hash = (((int)(v ^ v >>> 32)) * 0x1F + (this.szEventTime != null ? this.szEventTime.hashCode() : 0)) * 0x1F + (this.topParams != null ? this.topParams.hashCode() : 0);
        return ((((hash * 0x1F + (this.params != null ? this.params.hashCode() : 0)) * 0x1F + (this.triggerTimeStamp != null ? this.triggerTimeStamp.hashCode() : 0)) * 0x1F + (this.triggerTimestampIso != null ? this.triggerTimestampIso.hashCode() : 0)) * 0x1F + (this.sessionId != null ? this.sessionId.hashCode() : 0)) * 0x1F + (this.trackingUrl != null ? this.trackingUrl.hashCode() : 0);
    }


    /**
     * Only szEventTime is checked for null; either map may be null. params is typed as
     * LinkedHashMap, so its entries keep insertion order.
     */
    public RadEvent(double eventTime, String szEventTime, Map<String, Object> topParams, LinkedHashMap<String, Object> params) {
        super();
        // The defaults are assigned before the null check runs: no timestamps, and an empty
        // session id and tracking URL.
        this.triggerTimeStamp = null;
        this.triggerTimestampIso = null;
        this.sessionId = "";
        this.trackingUrl = "";
        Checks.checkNotNullParameter("szEventTime", szEventTime);
        this.eventTime = eventTime;
        this.szEventTime = szEventTime;
        this.topParams = topParams;
        this.params = params;
    }
}
