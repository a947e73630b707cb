package com.renvolia.framework.androidauto;

import android.support.v4.media.session.MediaSessionCompat;

import java.util.List;

/** The car's play queue and the checks made on it. */
public final class QueueUtils {

    private QueueUtils() {
    }

    /** The queue the car shows, and the playlist it came from. */
    public static final class QueueState {
        public List<MediaSessionCompat.QueueItem> items;
        public String playlistId;
    }

    public static boolean isValidIndex(List<?> queue, int index) {
        return queue != null && index >= 0 && index < queue.size();
    }
}
