/*
 * Builds request URLs, and one JSON body, for the app's backend from mutable static settings:
 * base, metadata, search and upcoming URLs, client credentials, and region and app codes. These
 * settings must be assigned before any builder runs. Most builders concatenate fixed paths and
 * query strings onto those settings. The premium ones ask the running application whether the user
 * is premium, and getAppCode swaps in a config override. The two init builders share
 * appendInitParams and appendAppVersion, which also persist the last known location. Of all the
 * builders, only getVerifyUrl encodes an argument.
 */
package app.listen.support;

import android.location.Location;

import logging.Logger;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.BoxSetItem;
import com.bratebex.listen.model.ListenAgainShowItem;
import com.bratebex.listen.model.ShowItem;
import com.bratebex.listen.model.StationItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class containing utilities to construct the API urls.
 */
public final class ListenUrls
{
    /**
     * Region used in most paths and query strings; getNowPlayingUrl writes its region literally
     * instead of reading this field.
     */
    public static String regionCode = "GB";
    public static String apiBaseUrl;
    public static String clientId;
    public static String clientKey;
    public static String metadataUrl;
    public static String upcomingUrl;
    public static String searchUrl;
    /**
     * Raw app code; getAppCode may return an override in its place, but some builders read this
     * field directly.
     */
    public static String appCode;
    public static String serviceCode;
    public static String platformCode;

    /**
     * @return The shows feed app id from the global config if one is set for the app code, otherwise the app code.
     */
    public static String getAppCode()
    {
        String result = appCode;
        if (((ListenMainApplication) ListenMainApplication.get()).globalConfigFeed.hasValue(appCode, "showsFeedAppId"))
        {
            // app has override
            result = ((ListenMainApplication) ListenMainApplication.get()).globalConfigFeed.getValue(appCode, "showsFeedAppId");
        }
        return result;
    }

    public static void appendAppVersion(StringBuilder sb)
    {
        try
        {
            // The slash is appended before the version lookup, so a failure yields "/unknown"
            // rather than a bare "unknown".
            sb.append("/");
            sb.append(androidx.activity.i_2.A(((ListenMainApplication) ListenMainApplication.get()).getApplicationContext()));
        }
        catch (Exception e)
        {
            Logger.warn("Exception: " + e.getMessage());
            sb.append("unknown");
        }
    }

    /**
     * Appends apiBaseUrl + "init/clientId/clientKey/coords/platform/deviceId". For example, a
     * location at 51.5,-0.12 with a null platformCode gives ".../init/cid/key/51.5,-0.12/-1/dev1".
     * Callers append everything that follows the device id.
     */
    public static void appendInitParams(StringBuilder sb, Location location, String platformCode)
    {
        final ListenMainApplication app = (ListenMainApplication) ListenMainApplication.get();
        sb.append(apiBaseUrl).append("init/").append(clientId).append("/").append(clientKey).append("/");
        if (location == null)
        {
            // Without a location fix, the coordinates saved by an earlier call are reused; "0,0"
            // is sent only if none were ever saved.
            final String lastLocation = app.prefs.getString("LastLocation");
            if (lastLocation == null)
            {
                sb.append("0,0");
            }
            else
            {
                sb.append(lastLocation);
            }
        }
        else
        {
            // Stored and saved so that a later call without a location can fall back to these
            // coordinates.
            final String coords = location.getLatitude() + "," + location.getLongitude();
            app.prefs.putString("LastLocation", coords);
            app.prefs.save();
            sb.append(coords);
        }
        sb.append("/");
        if (platformCode != null)
        {
            sb.append(platformCode);
        }
        else
        {
            // A null platform code is sent as -1.
            sb.append(-1);
        }
        sb.append("/").append(app.deviceId);
    }

    /**
     * Returns a JSON object string with region_code, source (from getAppCode), type, an optional
     * value, and an entity_metadata array. That array holds one entity with its id, its type and
     * the same region code.
     */
    public static String buildEntityMetadataJson(String type, int value, int entityId, String entityType)
    {
        final JSONObject json = new JSONObject();
        try
        {
            json.put("region_code", regionCode);
            json.put("source", getAppCode());
            json.put("type", type);
            // -1 means no value
            if (value != -1)
            {
                // The value is sent as a string even though it arrives as an int, so 5 becomes
                // "5".
                json.put("value", String.valueOf(value));
            }
            final JSONArray entityMetadata = new JSONArray();
            final JSONObject entity = new JSONObject();
            entity.put("entity_id", entityId);
            entity.put("entity_type", entityType);
            entity.put("entity_region_code", regionCode);
            entityMetadata.put(entity);
            json.put("entity_metadata", entityMetadata);
        }
        catch (JSONException e)
        {
            // the JSON built so far is returned
        }
        return json.toString();
    }

    /**
     * Page size is fixed at 100 and _p selects the page. premium=1 is always sent, and
     * premium_user=1 is added only when the running application reports a premium user.
     */
    public static String getBoxSetSolmelixUrl(int boxSetId, int page)
    {
        final StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(ListenUrls.apiBaseUrl).append("solmelix?RegionCode=").append(ListenUrls.regionCode);
        urlBuilder.append("&type=boxset_episode");
        urlBuilder.append("&boxset_episode.BoxSetId=").append(boxSetId);
        urlBuilder.append("&ForceAppCode=").append(ListenUrls.getAppCode());
        urlBuilder.append("&_pp=").append(100);
        urlBuilder.append("&_p=").append(page);
        urlBuilder.append("&premium=").append("1");
        if (((ListenMainApplication) ListenMainApplication.get()).isUserPremium())
        {
            urlBuilder.append("&premium_user=").append("1");
        }
        return urlBuilder.toString();
    }

    public static String getBoxSetStationListUrl()
    {
        // The space in "box set" is written already encoded as %20, since nothing in this builder
        // encodes it.
        return apiBaseUrl + "stationlist/" + regionCode + "?StationType[]=" + "box%20set" + "&premium=1";
    }

    public static String getBoxSetStationListBrandUrl()
    {
        return apiBaseUrl + "stationlist/" + regionCode + "?StationType[]=" + "box%20set" + "&include=brand&premium=1";
    }

    public static String getEntitiesUrl(String type)
    {
        // The entity builders use metadataUrl rather than apiBaseUrl; getEntityUrl differs only by
        // adding the id.
        return metadataUrl + "?region_code=" + regionCode + "&source=" + getAppCode() + "&type=" + type;
    }

    public static String getEntityUrl(int entityId, String type)
    {
        return metadataUrl + "?region_code=" + regionCode + "&source=" + getAppCode() + "&type=" + type + "&id=" + entityId;
    }

    /**
     * Result shape: the init params, then "/" plus the app version (or "unknown"), then
     * "?awsdk=true".
     */
    public static String getInitUrl(Location location, String platformCode)
    {
        final StringBuilder sb = new StringBuilder();
        appendInitParams(sb, location, platformCode);
        appendAppVersion(sb);
        sb.append("?awsdk=true");
        Logger.debug("Init URL: " + sb.toString());
        return sb.toString();
    }

    /**
     * Both branches give the same URL, except that premium users also get premium_user=1.
     */
    public static String getLatestShowsUrl()
    {
        if (((ListenMainApplication) ListenMainApplication.get()).isUserPremium())
        {
            return apiBaseUrl + "shows?RegionCode=" + regionCode + "&latest=true&premium=1&premium_user=1";
        }
        return apiBaseUrl + "shows?RegionCode=" + regionCode + "&latest=true&premium=1";
    }

    /**
     * Uses the same paging and premium parameters as getBoxSetSolmelixUrl.
     */
    public static String getListenAgainSolmelixUrl(int showId, int page)
    {
        final StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(ListenUrls.apiBaseUrl).append("solmelix?RegionCode=").append(ListenUrls.regionCode);
        urlBuilder.append("&type=listenagain");
        urlBuilder.append("&listenagain.ShowId=").append(showId);
        urlBuilder.append("&ForceAppCode=").append(ListenUrls.getAppCode());
        urlBuilder.append("&_pp=").append(100);
        urlBuilder.append("&_p=").append(page);
        urlBuilder.append("&premium=").append("1");
        if (((ListenMainApplication) ListenMainApplication.get()).isUserPremium())
        {
            urlBuilder.append("&premium_user=").append("1");
        }
        return urlBuilder.toString();
    }

    /**
     * The path is listen/clientId/clientKey/station/bitrate/network/session/device, with hq or sq
     * and wifi or cellular. A missing session id or device id is sent as 0. For example, high
     * quality on cellular with no session gives ".../station/hq/cellular/0/dev1".
     */
    public static String getListenUrl(String stationCode, boolean isHighQuality, boolean isOnWifi, String sessionId)
    {
        final ListenMainApplication app = (ListenMainApplication) ListenMainApplication.get();
        final String bitrate = (!isHighQuality) ? "sq" : "hq";
        final String networkTypeStr = (isOnWifi) ? "wifi" : "cellular";
        // The leading slash is part of this value, so the builders below append it without a
        // separator.
        final String deviceId = (app.deviceId != null) ? "/" + app.deviceId : "/0";
        if (sessionId != null)
        {
            final StringBuilder sb = new StringBuilder();
            sb.append(apiBaseUrl).append("listen/").append(clientId).append("/").append(clientKey).append("/").append(stationCode).append("/").append(bitrate).append("/").append(networkTypeStr).append("/").append(sessionId).append(deviceId);
            return sb.toString();
        }
        else
        {
            final StringBuilder sb = new StringBuilder();
            sb.append(apiBaseUrl).append("listen/").append(clientId).append("/").append(clientKey).append("/").append(stationCode).append("/").append(bitrate).append("/").append(networkTypeStr).append("/").append("0").append(deviceId);
            return sb.toString();
        }
    }

    /**
     * Works like getInitUrl but adds an extra "/hash,userId" segment between the device id and the
     * app version.
     */
    public static String getLnkInitUrl(Location location, String platformCode, String userId)
    {
        final StringBuilder sb = new StringBuilder();
        appendInitParams(sb, location, platformCode);

        sb.append("/");

        // Fingerprint: MD5 hex of "os_version,Android,locale" (locale lowercase, "_" replaced by "-")
        final String os_version = String.valueOf(android.os.Build.VERSION.RELEASE);
        // Example: OS release 14 with locale en_GB gives "14,Android,en-gb".
        final String fingerprint = String.format("%s,%s,%s", os_version, "Android", Locale.getDefault().toString().replace("_", "-").toLowerCase());
        Logger.debug("LNK fingerprint: [" + fingerprint + "]");
        String hashString = "";
        try
        {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the hash depends on it.
            digest.update(fingerprint.getBytes());
            final byte[] digestBytes = digest.digest();
            final StringBuilder hexString = new StringBuilder();
            for (int index = 0; index < digestBytes.length; index++)
            {
                // Masking with 0xFF stops negative bytes from sign-extending, and the loop pads
                // single hex digits. So 0x0A becomes "0a" and 0xF0 becomes "f0", and the 16 digest
                // bytes give 32 hex characters.
                String h = Integer.toHexString(0xFF & digestBytes[index]);
                while (h.length() < 2) h = "0" + h;
                hexString.append(h);
            }
            Logger.debug("LNK hexString: [" + hexString.toString() + "] " + hexString.length() + "chars");
            hashString = hexString.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            // If MD5 is unavailable, hashString stays empty and the segment starts with the comma.
            e.printStackTrace();
        }
        sb.append(hashString).append(",");

        // A missing user id is sent as 0, giving for example "/<hash>,0".
        if (userId != null)
        {
            // SET real userId
            sb.append(userId);
        }
        else
        {
            // NO user id available
            sb.append("0");
        }
        appendAppVersion(sb);
        sb.append("?awsdk=true");
        Logger.debug("Init URL: " + sb.toString());
        return sb.toString();
    }

    public static String getMakeTokenUrl(String sToken)
    {
        final StringBuilder sb = new StringBuilder();
        // The token goes into the path ahead of the client id, as given.
        sb.append(apiBaseUrl).append("makeToken/").append(sToken).append("/").append(clientId);
        return sb.toString();
    }

    public static String getNearbyStationsUrl(double lat, double lng, String userToken)
    {
        final StringBuilder sb = new StringBuilder();
        // Coordinates are appended in Java's double text form, for example 51.5 and -0.12.
        sb.append(apiBaseUrl).append("nearbyStations/").append(userToken).append("?coordinates[lat]=").append(lat).append("&coordinates[lon]=").append(lng);
        return sb.toString();
    }

    /**
     * Now playing of one station, from apiBaseUrl; the region stays GB. A null station gives null.
     */
    public static String getNowPlayingUrl(StationItem stationItem)
    {
        if (stationItem != null)
        {
            final String stationCode = stationItem.getId();
            return apiBaseUrl + "stations_nowplaying/GB?StationCode=" + stationCode;
        }
        return null;
    }

    public static String getPlaylistUrl(String stationCode, String date)
    {
        final StringBuilder sb = new StringBuilder();
        // The date is inserted in whatever format the caller passes, and _pp=1000 sets the page
        // size.
        sb.append(apiBaseUrl).append("playlist?StationCode=").append(stationCode).append("&from=").append(date).append("&_pp=1000");
        return sb.toString();
    }

    /**
     * Uses the same paging and premium parameters as getBoxSetSolmelixUrl.
     */
    public static String getPodcastSolmelixUrl(int podcastId, int page)
    {
        final StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(ListenUrls.apiBaseUrl).append("solmelix?RegionCode=").append(ListenUrls.regionCode);
        urlBuilder.append("&type=podcast_episode");
        urlBuilder.append("&podcast_episode.PodcastChannelId=").append(podcastId);
        urlBuilder.append("&ForceAppCode=").append(ListenUrls.getAppCode());
        urlBuilder.append("&_pp=").append(100);
        urlBuilder.append("&_p=").append(page);
        urlBuilder.append("&premium=").append("1");
        if (((ListenMainApplication) ListenMainApplication.get()).isUserPremium())
        {
            urlBuilder.append("&premium_user=").append("1");
        }
        return urlBuilder.toString();
    }

    public static String getShowSolmelixUrl(ShowItem showItem)
    {
        String showSolmelixUrl = null;
        if (showItem != null)
        {
            // Picks the first kind present: listen-again, then box set, else podcast, always
            // asking for page 1. The podcast branch reads podcastChannel, so a show reaching it
            // needs one.
            if (showItem.listenAgainShow != null)
            {
                ListenAgainShowItem listenAgainShowItem = showItem.listenAgainShow;
                showSolmelixUrl = getListenAgainSolmelixUrl(listenAgainShowItem.showId, 1);
            }
            else if (showItem.boxSet != null)
            {
                BoxSetItem boxSetItem = showItem.boxSet;
                showSolmelixUrl = getBoxSetSolmelixUrl(boxSetItem.boxSetId, 1);

            }
            else
            {
                showSolmelixUrl = getPodcastSolmelixUrl(showItem.podcastChannel.podcastChannelId, 1);
            }
        }
        return showSolmelixUrl;
    }

    public static String getShowsUrl()
    {
        final ListenMainApplication app = (ListenMainApplication) ListenMainApplication.get();
        if (app.isUserPremium())
        {
            // Filters by app code, after any override, rather than by region.
            return apiBaseUrl + "shows?AppCode=" + ListenUrls.getAppCode() + "&premium=1" + "&premium_user=1";
        }
        return apiBaseUrl + "shows?AppCode=" + ListenUrls.getAppCode() + "&premium=1";
    }

    public static String getStationByCodeUrl(String stationCode)
    {
        return apiBaseUrl + "stationlist/" + regionCode + "?StationCode=" + stationCode + "&include=brand&premium=1";
    }

    public static String getStationListAzUrl()
    {
        return apiBaseUrl + "stationlist/" + regionCode + "?include=stationRelated&_o=az" + "&premium=1";
    }

    public static String getStationUrl(String stationCode)
    {
        return apiBaseUrl + "stationlist/" + regionCode + "?StationCode=" + stationCode + "&premium=1";
    }

    public static String getVerifyUrl(String token)
    {
        try
        {
            // Only the token is URL-encoded as UTF-8, so characters such as + or / in it are
            // escaped. null is returned only if that encoding is reported unsupported.
            return apiBaseUrl + "verify/" + clientId + "/" + clientKey + "/" + URLEncoder.encode(token, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public static String searchBoxSetUrl(String searchTerm)
    {
        // Here premium is 1 or 0 from the application flag checked below, not from isUserPremium.
        // The search term is inserted as given.
        return searchUrl + regionCode + "?entity_type=listenagain_show&entity_type=boxset&app_code=" + getAppCode() + "&query=" + searchTerm
                + "&premium=" + (((ListenMainApplication) ListenMainApplication.get()).isRevenueCatEnabled() ? 1 : 0) + "&_pp=100";
    }

    public static String searchListenAgainUrl(String searchTerm)
    {
        return searchUrl + regionCode + "?entity_type=listenagain&entity_type=boxset_episode&app_code=" + getAppCode() + "&query=" + searchTerm
                + "&premium=" + (((ListenMainApplication) ListenMainApplication.get()).isRevenueCatEnabled() ? 1 : 0) + "&_pp=100";
    }

    public static String searchPodcastEpisodesUrl(String searchTerm)
    {
        return searchUrl + regionCode + "?entity_type=podcast_episode&app_code=" + getAppCode() + "&query=" + searchTerm
                + "&premium=" + (((ListenMainApplication) ListenMainApplication.get()).isRevenueCatEnabled() ? 1 : 0) + "&_pp=100";
    }

    public static String searchPodcastsUrl(String searchTerm)
    {
        return searchUrl + regionCode + "?entity_type=podcast&app_code=" + getAppCode() + "&query=" + searchTerm
                + "&premium=" + (((ListenMainApplication) ListenMainApplication.get()).isRevenueCatEnabled() ? 1 : 0) + "&_pp=100";
    }

    public static String searchStationUrl(String searchTerm)
    {
        // Unlike the other search builders, station search sends no app_code.
        return searchUrl + regionCode + "?entity_type=station&query=" + searchTerm
                + "&premium=" + (((ListenMainApplication) ListenMainApplication.get()).isRevenueCatEnabled() ? 1 : 0) + "&_pp=" + 100;
    }

    public static String getStationListUrl()
    {
        return apiBaseUrl + "stationlist/" + regionCode + "?include=stationRelated,brand" + "&_o=az" + "&premium=1";
    }

    public static String getStationListBrandUrl()
    {
        return apiBaseUrl + "stationlist/" + regionCode + "?include=brand" + "&premium=1";
    }

    public static String getPremiumStationListUrl()
    {
        return apiBaseUrl + "stationlist/" + regionCode + "?premium=1";
    }

    public static String getRadioStationsUrl()
    {
        // The raw appCode field is used here, so a showsFeedAppId override from getAppCode does
        // not apply; getRadioStationsByAppUrl does the same.
        return apiBaseUrl + "stationlist/" + regionCode + "?AppCode=" + appCode + "&StationType[]=" + "radio" + "&include=brand" + "&premium=1";
    }

    public static String getRadioStationsByAppUrl()
    {
        return apiBaseUrl + "stationlist/" + regionCode + "?AppCode=" + appCode + "&StationType[]=" +"radio" + "&premium=1";
    }

    public static String getUpcomingUrl()
    {
        // Built on upcomingUrl rather than apiBaseUrl, with the raw appCode and a page size of
        // 1000.
        return upcomingUrl + "?appCode=" + appCode + "&_o=upcoming&_pp=1000";
    }
}
