/*
 * Holds the immutable header values of one polling body. Moshi writes these public fields under
 * their names, and the protobuf form takes its keys from that JSON, so renaming a field changes
 * the key in both formats.
 */
package com.obleno.datacollector.internal.model;

/** The polling body's header: the same values as the request's headers. */
public final class HeaderFieldsModel {
    public final String listenerID;
    public final boolean limitAdTracking;
    public final String playerID;
    public final String installationID;
    /**
     * schemaVersion is a primitive int, so it has no null state. In the protobuf form it becomes a
     * double, like every other number.
     */
    public final int schemaVersion;
    public final String clientVersion;
    public final long timestamp;
    public final PrivacyRegulationsModel privacyRegulations;

    public HeaderFieldsModel(String listenerID, boolean limitAdTracking, String playerID, String installationID,
                             int schemaVersion, String clientVersion, long timestamp,
                             PrivacyRegulationsModel privacyRegulations) {
        this.listenerID = listenerID;
        this.limitAdTracking = limitAdTracking;
        this.playerID = playerID;
        this.installationID = installationID;
        this.schemaVersion = schemaVersion;
        this.clientVersion = clientVersion;
        this.timestamp = timestamp;
        this.privacyRegulations = privacyRegulations;
    }
}
