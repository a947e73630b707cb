/*
 * Gson-mapped record for one box set episode. Each field binds to the PascalCase JSON key in its
 * SerializedName, and boxSetId reads the same BoxSetId key that BoxSetItem uses.
 */
package com.bratebex.listen.model;

import com.google.gson.annotations.SerializedName;

public class BoxSetEpisodeItem {

    /**
     * Gson leaves int fields at 0 when the key is absent.
     */
    @SerializedName("BoxSetEpisodeId")
    public int boxSetEpisodeId;

    @SerializedName("BoxSetEpisodeStationCode")
    public String boxSetEpisodeStationCode;

    @SerializedName("BoxSetEpisodeType")
    public String boxSetEpisodeType;

    @SerializedName("BoxSetEpisodeDescription")
    public String boxSetEpisodeDescription;

    @SerializedName("BoxSetEpisodeExpiryDate")
    public String boxSetEpisodeExpiryDate;

    @SerializedName("BoxSetEpisodeMediaUrl")
    public String boxSetEpisodeMediaUrl;

    @SerializedName("BoxSetEpisodeTitle")
    public String boxSetEpisodeTitle;

    @SerializedName("BoxSetId")
    public int boxSetId;

    @SerializedName("BoxSetEpisodeImageThumbnailUrl")
    public String boxSetEpisodeImageThumbnailUrl;

    @SerializedName("BoxSetEpisodeWideImageUrl")
    public String boxSetEpisodeWideImageUrl;

    /**
     * Includes only the title and the media URL.
     */
    @Override
    public String toString() {
        return "BoxSetEpisodeItem{" + "boxSetEpisodeTitle='" + boxSetEpisodeTitle + '\'' + ", boxSetEpisodeMediaUrl='" + boxSetEpisodeMediaUrl + '\'' + '}';
    }
}
