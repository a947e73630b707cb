/*
 * Turns an on-demand episode or a live station into a MediaMetadataCompat entry through the
 * MetadataFactory builders, marking premium entries by passing their title through
 * ErrorLog.withPrefix with a crown.
 */
package media;

import logging.ErrorLog;
import metadata.MetadataFactory;
import ids.MediaIdBuilder;

import android.support.v4.media.MediaMetadataCompat;

import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.ShowItem;
import com.bratebex.listen.model.StationItem;
import com.bratebex.listen.model.StationListItem;

/**
 * Builds MediaMetadataCompat entries from on-demand items and stations.
 */
public final class MediaItemMapper extends MetadataFactory {

    /**
     * Both item and show are dereferenced without checks, so neither may be null. A pubDate of
     * "Mon" and a title of "News" give "Mon | News" before any premium prefix, and the art is the
     * item's own image URL.
     */
    public static  MediaMetadataCompat fromOnDemandItem(AudibleOnDemandItem item, ShowItem show) {

        String itemTitle = item.getPubDate() + " | " + item.title;
        if (item.isPremiumOnly) {
            itemTitle = ErrorLog.withPrefix("👑 ", itemTitle);
        }
        String art = item.imageUrl;

        return MetadataFactory.buildOnDemand(MediaIdBuilder.build(new StringBuilder().append(item.getAnalyticsId()).append("&"), show.id, "|", "OD"), item.show, art, itemTitle, 0);
    }

    /**
     * Builds live station metadata, or returns null when there is no station.
     */
    public static MediaMetadataCompat fromStationItem(StationItem item, StationListItem stationListItem) {

        if (item == null) {
            return null;
        }

        String stationTitle = item.getName();
        // A null stationListItem is allowed and simply means no premium marker.
        if (stationListItem != null && stationListItem.isPremium()) {
            stationTitle = ErrorLog.withPrefix("👑 ", stationTitle);
        }

        // A station whose id is 42 gets the media id "42|LIVE".
        return MetadataFactory.buildStation(item.getId() + "|LIVE", item.getLogoUrl(), stationTitle);
    }

}
