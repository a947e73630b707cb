/*
 * Joins a MediaChannel to a RequestSender. Messages arriving through onMessageReceived go to the
 * channel, and the channel's outgoing messages go through the sender. A shared lock object guards
 * reads of the channel's media status and, in PendingRequest, the span in which the sender holds a
 * client.
 */
package app.cast.internal;

import android.annotation.SuppressLint;

import apiresult.StatusHolder;
import castcore.MediaChannel;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.internal.ads.g71;

@Deprecated
@SuppressLint({"MissingRemoteException"})
public final class CastRemoteSession implements CastApis.MetadataCallback {
    // Forces MediaChannel to load
    static { String constant = MediaChannel.NAMESPACE; }
    public final MediaChannel channel; public final RequestSender requestSender; public final Object lock;
    public ChannelHandle channelHandle; public StreamHandle sessionInfo; public ApiClientHandle clientHandle; public ListenerHandle listener;

    public CastRemoteSession() {
        channel=new MediaChannel(); lock=new Object();
        channel.statusListener = new g71(this);
        // The same sender is kept here and as the channel's messageSender, so a client
        // PendingRequest sets on it is the one the channel sends through.
        channel.messageSender = requestSender = new RequestSender(this);
    }
    @Override public final void onMessageReceived(String json) { channel.handleMessage(json); }
    // Reads under lock so it cannot overlap a PendingRequest running on the same lock.
    public final MediaStatus getMediaStatus() { synchronized (lock) { return channel.mediaStatus; } }

    @Deprecated public interface ResultHolder extends StatusHolder {}
    @Deprecated public interface ChannelHandle {}
    @Deprecated public interface StreamHandle {}
    @Deprecated public interface ApiClientHandle {}
    @Deprecated public interface ListenerHandle {}
}
