/*
 * Pending request that loads media through the session's channel. The constructor stores the
 * media, start position and custom data, forces autoplay on and leaves active track ids null.
 * execute takes the session lock, then passes these values as a MediaLoadRequestData to the
 * channel's load, together with this request's status callback.
 */
package app.cast.internal;

import castcore.CastConnection;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.common.api.GoogleApiClient;

import org.json.JSONObject;

public final class MediaLoadCall extends PendingRequest {

    public final CastRemoteSession session;

    public final MediaInfo mediaInfo;

    public final boolean autoplay;

    public final long playPosition;

    public final long[] activeTrackIds;

    public final JSONObject customData;

    public MediaLoadCall(CastRemoteSession session, GoogleApiClient client, MediaInfo mediaInfo, long playPosition, JSONObject customData) {
        super(session, client);
        this.session = session;
        this.mediaInfo = mediaInfo;
        // Autoplay is fixed to true, and no constructor argument can change it.
        this.autoplay = true;
        this.playPosition = playPosition;
        this.activeTrackIds = null;
        this.customData = customData;
    }

    @Override
    public final void execute(CastConnection client) {
        Object lock = session.lock;
        // Synchronizing on session.lock keeps this load from running at the same time as other
        // code that locks the same object.
        synchronized (lock) {
            // Besides the stored fields, every argument is a constant: 1.0D, several nulls and 0L,
            // so only media, autoplay, position, tracks and custom data differ between loads.
            session.channel.load(getStatusCallback(),
                    new MediaLoadRequestData(
                            this.mediaInfo,
                            null,
                            Boolean.valueOf(this.autoplay),
                            this.playPosition,
                            1.0D,
                            this.activeTrackIds,
                            this.customData,
                            null,
                            null,
                            null,
                            null,
                            0L));
        }
    }
}
