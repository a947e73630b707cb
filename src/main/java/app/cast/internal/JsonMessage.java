/*
 * Holds a JSON payload together with its request id and a success flag.
 */
package app.cast.internal;

import org.json.JSONObject;

public final class JsonMessage {
    public final JSONObject payload; public boolean succeeded; public long requestId;
    public JsonMessage(boolean s,long id,JSONObject p){succeeded=s; requestId=id; payload=p;}
}
