/*
 * Holds one station's details as public fields filled in from outside, and derives display,
 * sharing and analytics text from them. Most getters read the nested now-playing and on-air
 * objects and treat a null object, a null field or an empty string as absent, falling back to the
 * strapline, an empty string or null. The split-aware getters first resolve a split by exact name
 * through getStationListItemInSplit, and use this item when no split matches. Identity for equals
 * and hashCode is the numeric station id alone, while the natural ordering is by lower-cased
 * station name.
 */
package com.bratebex.listen.model;

import logging.DebugLog;
import logging.Logger;

import com.bratebex.listen.controller.ListenMainApplication;
import com.renvolia.framework.controller.MainApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

/**
 * Equality and ordering use different keys, so two different stations with the same name compare
 * as 0 without being equal.
 */
public class StationListItem implements Comparable<StationListItem> {

    /**
     * Initial value of stationStreamDelay, in seconds; code that fills the fields may overwrite
     * it.
     */
    public static final int DEFAULT_STREAM_DELAY_SECS = 60;
    /**
     * Shared parser for nowPlayingTime and episodeStart in isTrackValid and isShowValid; text that
     * cannot be parsed makes those checks return false.
     */
    public static final SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public String stationName;
    public String stationType;
    public int stationId;
    public String stationCode;
    public int stationAppId;
    public String stationStrapline;
    public String stationHeaderLogo;
    public String stationListenBarLogo;
    public String stationPlaylistUrl;
    public String stationHomepage;
    public String stationScheduleURL;

    public String stationTwitter;
    public String stationSmartLink;

    public StationListNowPlayingItem stationNowPlaying;
    public StationListOnAirItem stationOnAir;

    public int brandOrder;
    public String stationBrandColour;
    /**
     * Read only through getBrandCode, which prefers the brand object's code over this raw code
     * whenever a brand is set.
     */
    private String stationBrandCode;
    private StationListBrandItem brand;

    public int stationStreamDelay = DEFAULT_STREAM_DELAY_SECS;
    /**
     * Flags held as ints; of these only premiumOnlyStation is interpreted in this class, where 1
     * means premium-only (see isPremium).
     */
    public int hasSchedule = 0;
    public int hlsStreamEnabled = 0;
    public int hlsInteractiveStream = 0;
    public int hlsPlayFromShowStart = 0;
    public int hlsPlayFromSongStart = 0;
    public int hlsSuperBuffer = 0;
    public int hlsDvrSkipEnabled = 0;
    public int premiumEnabled = 0;
    public int rcsSkipEnabled = 0;
    public int premiumOnlyStation = 0;

    public String stationStudioEmail;
    /**
     * Child variants searched by exact name in getStationListItemInSplit; stationRelated is not
     * read in this class.
     */
    public ArrayList<StationListItem> stationSplits;
    public ArrayList<StationListItem> stationRelated;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StationListItem that = (StationListItem) o;
        // Only the id is compared, so two items with the same id but different names or
        // now-playing data are equal; hashCode hashes the same id.
        return Objects.equals(stationId, that.stationId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(stationId);
    }

    public String getName() {
        return stationName;
    }

    public String getRootId() {
        return stationCode;
    }

    /**
     * Returns "" rather than null when no smart link is set.
     */
    public String getStationSmartLink() {
        String result = "";
        if (stationSmartLink != null) {
            result = stationSmartLink;
        }
        return result;
    }

    public String getStationTwitter() {
        return stationTwitter;
    }

    /**
     * Returns the first split whose name equals inSplit exactly, or this item when there are no
     * splits or none match; for example a null inSplit never matches and yields this item.
     */
    public StationListItem getStationListItemInSplit(String inSplit) {
        StationListItem result = this;
        if (stationSplits != null) {
            for (StationListItem split : stationSplits) {
                if (split.stationName.equals(inSplit)) {
                    result = split;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * The episode title when it is non-empty, otherwise the strapline, which may itself be null.
     */
    public String getShowInfo() {
        String showInfo = stationStrapline;
        if (stationOnAir != null && stationOnAir.episodeTitle != null && !stationOnAir.episodeTitle.isEmpty()) {
            showInfo = stationOnAir.episodeTitle;
        }
        return showInfo;
    }

    /**
     * Like getShowInfo but without the strapline fallback, and "" instead of null when there is no
     * title.
     */
    public String getShow() {
        String showInfo = null;
        if (stationOnAir != null && stationOnAir.episodeTitle != null && !stationOnAir.episodeTitle.isEmpty()) {
            showInfo = stationOnAir.episodeTitle;
        }

        return showInfo == null ? "" : showInfo;
    }

    /**
     * Returns "" when missing; unlike getTrackInfo, an empty artist is passed through unchanged.
     */
    public String getArtist() {
        String artist = "";
        if (stationNowPlaying != null && stationNowPlaying.nowPlayingArtist != null) {
            artist = stationNowPlaying.nowPlayingArtist;
        }
        return artist;
    }

    public String getTrack() {
        String track = "";
        if (stationNowPlaying != null && stationNowPlaying.nowPlayingTrack != null) {
            track = stationNowPlaying.nowPlayingTrack;
        }
        return track;
    }

    /**
     * Builds "track - artist", so track "Song" with artist "Band" gives "Song - Band"; a missing
     * artist gives just the track, and a missing or empty track gives null so that callers can
     * fall back.
     */
    public String getTrackInfo() {
        String track = null;
        if (stationNowPlaying != null && stationNowPlaying.nowPlayingTrack != null && !stationNowPlaying.nowPlayingTrack.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            sb.append(stationNowPlaying.nowPlayingTrack);
            if (stationNowPlaying.nowPlayingArtist != null && !stationNowPlaying.nowPlayingArtist.isEmpty()) {
                sb.append(" - ");
                sb.append(stationNowPlaying.nowPlayingArtist);
            }
            track = sb.toString();
        }
        return track;
    }

    public String getTrackOrShowInfo() {
        String trackOrShow = getTrackInfo();
        // getShowInfo also falls back to the strapline, so the result is null only when there is
        // no track, no episode title and no strapline.
        if (trackOrShow == null) {
            trackOrShow = getShowInfo();
        }
        return trackOrShow;
    }

    /**
     * Split-aware getters: a name that matches no split returns this item's own value.
     */
    public String getId(String inSplit) {
        return getStationListItemInSplit(inSplit).stationCode;
    }

    public String getStudioEmail(String inSplit) {
        return getStationListItemInSplit(inSplit).stationStudioEmail;
    }

    public String getPlaylistUrl(String inSplit) {
        return getStationListItemInSplit(inSplit).stationPlaylistUrl;
    }

    /**
     * The now-playing image is preferred over the episode image; each counts only if it starts
     * with "http", and null is returned when neither does.
     */
    public String getNowPlayingImageUrl() {
        String imageUrl = null;
        if (stationNowPlaying != null && stationNowPlaying.nowPlayingImage != null && stationNowPlaying.nowPlayingImage.startsWith("http")) {
            imageUrl = stationNowPlaying.nowPlayingImage;
        } else if (stationOnAir != null && stationOnAir.episodeImageUrl != null && stationOnAir.episodeImageUrl.startsWith("http")) {
            imageUrl = stationOnAir.episodeImageUrl;
        }
        return imageUrl;
    }

    /**
     * Same fallback order as getNowPlayingImageUrl, but the episode fallback is the same single
     * episode image url.
     */
    public String getNowPlayingSmallImageUrl() {
        String imageUrl = null;
        if (stationNowPlaying != null && stationNowPlaying.nowPlayingSmallImage != null && stationNowPlaying.nowPlayingSmallImage.startsWith("http")) {
            imageUrl = stationNowPlaying.nowPlayingSmallImage;
        } else if (stationOnAir != null && stationOnAir.episodeImageUrl != null && stationOnAir.episodeImageUrl.startsWith("http")) {
            imageUrl = stationOnAir.episodeImageUrl;
        }
        return imageUrl;
    }

    /**
     * Method to get the url of the current show image
     *
     * @return the episode image url if it is an http url, otherwise null
     */
    public String getShowImageUrl() {
        String imageUrl = null;
        if (stationOnAir != null && stationOnAir.episodeImageUrl != null && stationOnAir.episodeImageUrl.startsWith("http")) {
            imageUrl = stationOnAir.episodeImageUrl;
        }
        return imageUrl;
    }

    /**
     * True exactly when getTrackInfo would return non-null.
     */
    public boolean hasTrackInfo() {
        boolean hasTrack = false;
        if (stationNowPlaying != null && stationNowPlaying.nowPlayingTrack != null && !stationNowPlaying.nowPlayingTrack.isEmpty()) {
            hasTrack = true;
        }
        return hasTrack;
    }

    public boolean hasShow() {
        boolean hasShow = false;
        if (stationOnAir != null && stationOnAir.episodeTitle != null && !stationOnAir.episodeTitle.isEmpty()) {
            hasShow = true;
        }
        return hasShow;
    }

    public boolean isEpisodeSkippable() {
        return stationOnAir != null && stationOnAir.episodeIsSkippable;
    }

    public boolean isTrackValid() {
        boolean isValid = false;
        if (stationNowPlaying != null && stationNowPlaying.nowPlayingTime != null) {
            try {
                Date date = inputFormat.parse(stationNowPlaying.nowPlayingTime);
                // Valid while now is before start plus duration seconds: a track parsed as
                // 12:00:00 with duration 180 stays valid until 12:03:00. The time is read in the
                // device's default time zone.
                if (date != null && (System.currentTimeMillis() < (date.getTime() + stationNowPlaying.nowPlayingDuration * 1000))) {
                    isValid = true;
                }
            } catch (Exception e) {
            }
        }
        return isValid;
    }

    public boolean isShowValid() {
        boolean isValid = false;
        if (stationOnAir != null && stationOnAir.episodeStart != null) {
            try {
                Date date = inputFormat.parse(stationOnAir.episodeStart);
                // Same window check as isTrackValid, for the episode start and the episode
                // duration in seconds.
                if (date != null && (System.currentTimeMillis() < (date.getTime() + stationOnAir.episodeDuration * 1000))) {
                    isValid = true;
                }
            } catch (Exception e) {
            }
        }
        return isValid;
    }

    /**
     * Chooses one of three localized templates according to which texts exist, then fills the
     * #TRACK#, #EPISODE# and #STATION# placeholders. Because getShowInfo falls back to the
     * strapline, the track-only template is used only when both the title and the strapline are
     * null.
     */
    public String getShareInfo() {
        // Requires the running application to be a ListenMainApplication, otherwise the cast
        // throws.
        ListenMainApplication app = (ListenMainApplication) MainApplication.instance;

        String shareInfo = null;
        String trackInfo = getTrackInfo();
        String showInfo = getShowInfo();
        if (trackInfo != null && showInfo != null) {
            shareInfo = app.getLocalizedString("share_station_track_episode");
            shareInfo = shareInfo.replace("#TRACK#", trackInfo);
            shareInfo = shareInfo.replace("#EPISODE#", showInfo);
        } else if (trackInfo != null) {
            shareInfo = app.getLocalizedString("share_station_track");
            shareInfo = shareInfo.replace("#TRACK#", trackInfo);
        } else {
            // With neither text present, the episode template is still used and its placeholder is
            // filled with an empty string.
            shareInfo = app.getLocalizedString("share_station_episode");
            shareInfo = shareInfo.replace("#EPISODE#", showInfo == null ? "" : showInfo);
        }

        shareInfo = shareInfo.replace("#STATION#", stationName);

        return shareInfo;
    }

    public String getBrandName() {
        String brandName = "";
        if (brand != null) {
            brandName = brand.brandName;
        }
        return brandName;
    }

    public String getBrandCode() {
        String brandCode = stationBrandCode;
        if (brand != null) {
            brandCode = brand.brandCode;
        }
        return brandCode;
    }

    public StationListBrandItem getBrand() {
        return brand;
    }

    public boolean isPremium() {
        // Only the value 1 marks a premium-only station; any other number is treated as not
        // premium.
        return (premiumOnlyStation == 1);
    }

    public String getAnalyticsId() {
        // For example, code "abc" gives "station:abc".
        String id = "station:" + stationCode;
        return id;
    }

    /**
     * Pipe-separated text with the artist before the track, such as "abc | Band | Song" when
     * includeCode is true, or "None | None" after the optional code when there is no track.
     */
    public String getAnalyticsTrackInfo(boolean includeCode) {
        StringBuilder info = new StringBuilder();
        if (includeCode) {
            info.append(stationCode);
            info.append(" | ");
        }
        if (hasTrackInfo()) {
            info.append(getArtist());
            info.append(" | ");
            info.append(getTrack());
        } else {
            info.append("None | None");
        }
        return info.toString();
    }

    public boolean isBrand(String brandCode) {
        // Only stations of type "radio" can match; stationType must be non-null.
        return (stationType.equals("radio") && brandCode.equals(getBrandCode()));
    }

    /**
     * Copies the track, artist and both image urls into a new item, or returns null when the track
     * is missing or empty, the same test as hasTrackInfo.
     */
    public NowPlayingItem toNowPlayingItem() {
        Logger.log("NOW toNowPlayingItem()");
        NowPlayingItem npi = null;
        if (stationNowPlaying != null && stationNowPlaying.nowPlayingTrack != null && !stationNowPlaying.nowPlayingTrack.isEmpty()) {
            npi = new NowPlayingItem();
            DebugLog.d(new StringBuilder("NOW nowPlayingTrack:"), stationNowPlaying.nowPlayingTrack);
            npi.eventSongTitle = stationNowPlaying.nowPlayingTrack;
            DebugLog.d(new StringBuilder("NOW nowPlayingArtist:"), stationNowPlaying.nowPlayingArtist);
            npi.eventSongArtist = stationNowPlaying.nowPlayingArtist;
            npi.eventImageUrl = stationNowPlaying.nowPlayingImage;
            npi.eventImageUrlSmall = stationNowPlaying.nowPlayingSmallImage;
        }
        return npi;
    }

    @Override
    public String toString() {
        return "StationListItem{" +
                "stationName='" + stationName + '\'' +
                ", stationCode='" + stationCode + '\'' +
                ", hlsDvrSkipEnabled='" + hlsDvrSkipEnabled + '\'' +
                ", rcsSkipEnabled='" + rcsSkipEnabled + '\'' +
                ", isPremiumOnly='" + isPremium() + '\'' +
                '}';
    }

    @Override
    public int compareTo(StationListItem o) {
        // Lower-casing both names gives a case-insensitive alphabetical order; both names must be
        // non-null.
        String val1 = stationName.toLowerCase();
        String val2 = o.stationName.toLowerCase();
        return val1.compareTo(val2);
    }
}
