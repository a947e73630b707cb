/*
 * Carries one polling body and converts it for either wire format. Moshi turns the fields into a
 * JSON value tree, and toValue walks that tree recursively to build the protobuf Struct. Both
 * formats therefore share the same keys and nesting, and every field name becomes a key.
 */
package com.obleno.datacollector.internal.model;

import com.google.protobuf.ListValue;
import com.google.protobuf.NullValue;
import com.google.protobuf.Struct;
import com.google.protobuf.Value;
import com.squareup.moshi.Moshi;

import java.util.List;
import java.util.Map;

/** The polling body: the header and what the device reports (Moshi writes it as JSON). */
public final class PollingEndpointModel {
    public final HeaderFieldsModel header;
    public final Map<String, Object> wifi;
    /**
     * ringerMode is an Integer rather than an int, so a missing audio service leaves it null
     * instead of 0.
     */
    public final Integer ringerMode;
    public final Map<String, Object> output;
    public final Map<String, Object> battery;
    public final Map<String, Object> bluetooth;
    public final AdInfoModel adInfo;
    /**
     * brightness is a primitive double, so it has no null state and always has a value in the
     * body.
     */
    public final double brightness;
    public final Integer uiMode;
    public final AudioSessionModel audioSession;
    public final List<Map<String, Object>> events;
    public final String permissions;

    public PollingEndpointModel(HeaderFieldsModel header, Map<String, Object> wifi, Integer ringerMode,
                                Map<String, Object> output, Map<String, Object> battery, Map<String, Object> bluetooth,
                                AdInfoModel adInfo, double brightness, Integer uiMode, AudioSessionModel audioSession,
                                List<Map<String, Object>> events, String permissions) {
        this.header = header;
        this.wifi = wifi;
        this.ringerMode = ringerMode;
        this.output = output;
        this.battery = battery;
        this.bluetooth = bluetooth;
        this.adInfo = adInfo;
        this.brightness = brightness;
        this.uiMode = uiMode;
        this.audioSession = audioSession;
        this.events = events;
        this.permissions = permissions;
    }

    /** The same body as a protobuf Struct (the JSON's fields and values); null when it can't be built. */
    public Struct getProtoStructure() {
        // toJsonValue yields Maps, Lists, Strings, Numbers, Booleans and null, which are the
        // shapes toValue handles.
        Object json = new Moshi.Builder().build().adapter(PollingEndpointModel.class).toJsonValue(this);
        // A result that is not a Map gives null rather than an empty Struct.
        return json instanceof Map ? toValue(json).getStructValue() : null;
    }

    private static Value toValue(Object json) {
        if (json instanceof Map) {
            Struct.Builder struct = Struct.newBuilder();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) json).entrySet()) {
                // Each value is converted recursively, so nested objects such as header and
                // audioSession become nested Structs.
                struct.putFields(String.valueOf(entry.getKey()), toValue(entry.getValue()));
            }
            return Value.newBuilder().setStructValue(struct).build();
        } else if (json instanceof List) {
            ListValue.Builder list = ListValue.newBuilder();
            for (Object item : (List<?>) json) {
                list.addValues(toValue(item));
            }
            return Value.newBuilder().setListValue(list).build();
        } else if (json instanceof Number) {
            // Every number becomes a double, because a protobuf Value has no integer kind. For
            // example, a long above 2^53 (9007199254740992) loses precision.
            return Value.newBuilder().setNumberValue(((Number) json).doubleValue()).build();
        } else if (json instanceof Boolean) {
            return Value.newBuilder().setBoolValue((Boolean) json).build();
        } else if (json == null) {
            // Null needs its own branch before the fallback, because calling toString on it would
            // throw.
            return Value.newBuilder().setNullValue(NullValue.NULL_VALUE).build();
        }
        // The remaining values, chiefly Strings, are stored as their toString text.
        return Value.newBuilder().setStringValue(json.toString()).build();
    }
}
