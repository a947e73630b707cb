package metadata;

import android.support.v4.media.MediaMetadataCompat;

/** Builds the media session's metadata of a track. */
public class MetadataFactory {

    protected MetadataFactory() {
    }

    /** An episode's metadata: artist is its show, duration in ms. */
    public static MediaMetadataCompat buildOnDemand(String mediaId, String artist, String albumArt, String title, long duration) {
        return build(mediaId, artist, albumArt, title, duration);
    }

    /** A live station's metadata: no artist and no duration. */
    public static MediaMetadataCompat buildStation(String mediaId, String albumArt, String title) {
        return build(mediaId, null, albumArt, title, -1);
    }

    /** A duration of -1 (live) is left out. */
    public static MediaMetadataCompat build(String trackId, String artist, String albumArt, String title, long duration) {
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, trackId)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, albumArt)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title);
        if (duration >= 0) {
            builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);
        }
        return builder.build();
    }
}
