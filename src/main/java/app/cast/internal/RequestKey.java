/*
 * Identifies a request by id, type, a flag that the constructor sets to false, and a JSON payload.
 */
package app.cast.internal;

import java.util.Arrays;

import com.google.android.gms.common.util.JsonUtils;

import org.json.JSONObject;

public final class RequestKey {
    public final JSONObject data; public final int type; public final boolean flag; public final long requestId;
    public RequestKey(long id,int p,JSONObject o){requestId=id; type=p; flag=false; data=o;}
    @Override public final boolean equals(Object o){
        if(this==o) return true; if(!(o instanceof RequestKey)) return false; RequestKey k=(RequestKey)o;
        // Payloads are compared with JsonUtils.areJsonValuesEquivalent, not JSONObject.equals.
        return requestId==k.requestId && type==k.type && flag==k.flag && JsonUtils.areJsonValuesEquivalent(data,k.data);
    }
    /**
     * The hash leaves out data, so keys that differ only in payload share a hash while equals
     * still tells them apart; equal keys always share id, type and flag, so hashing stays
     * consistent.
     */
    @Override public final int hashCode(){ return Arrays.hashCode(new Object[]{requestId,type,flag}); }
}
