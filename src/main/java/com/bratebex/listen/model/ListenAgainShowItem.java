package com.bratebex.listen.model;

import com.google.gson.annotations.SerializedName;

/**
 * JSON-mapped listen-again show, nested in ShowItem as "listenagain_show". showId is the key that
 * listen-again episodes point to.
 */
public class ListenAgainShowItem {

    @SerializedName("ShowId")
    public int showId;

    @SerializedName("ShowTitle")
    public String showTitle;

    @SerializedName("ShowDescription")
    public String showDescription;

    @SerializedName("ShowImageUrl")
    public String showImageUrl;

    @SerializedName("ShowSquareImageUrl")
    public String showSquareImageUrl;

    @SerializedName("ShowWideImageUrl")
    public String showWideImageUrl;

    @SerializedName("StationCode")
    public String stationCode;

    @Override
    public String toString() {
        return "ListenAgainShowItem{" + "showId=" + showId + ", showTitle='" + showTitle + '\'' + '}';
    }
}
