/*
 * Gson-mapped record for one box set. Each field binds to the PascalCase key named in its
 * SerializedName, and missing int and boolean keys stay 0 and false.
 */
package com.bratebex.listen.model;

import com.google.gson.annotations.SerializedName;

public class BoxSetItem {

    @SerializedName("BoxSetId")
    public int boxSetId;

    @SerializedName("BoxSetTitle")
    public String boxSetTitle;

    @SerializedName("BoxSetSubtitle")
    public String boxSetSubtitle;

    @SerializedName("BoxSetImageUrl")
    public String boxSetImageUrl;

    @SerializedName("BoxSetWideImageUrl")
    public String boxSetWideImageUrl;

    @SerializedName("StationCode")
    public String stationCode;

    @SerializedName("StationId")
    public int stationId;

    @SerializedName("BoxSetDescription")
    public String boxSetDescription;

    @SerializedName("BoxSetAdultsOnly")
    public boolean boxSetAdultsOnly;

    /**
     * Includes only the title and the subtitle.
     */
    @Override
    public String toString() {
        return "BoxSetItem{" + "boxSetTitle='" + boxSetTitle + '\''  + "boxSetSubtitle='" + boxSetSubtitle + '\'' + '}';
    }
}
