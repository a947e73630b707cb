package com.bratebex.listen.model;

import json.JsonFieldName;

/**
 * JSON-mapped box set. boxSetId is the key that episodes point to through
 * BoxSetEpisodeItem.boxSetId. Strings are stored unparsed.
 */
public class BoxSetItem {

    @JsonFieldName("BoxSetId")
    public int boxSetId;

    @JsonFieldName("BoxSetTitle")
    public String boxSetTitle;

    @JsonFieldName("BoxSetSubtitle")
    public String boxSetSubtitle;

    @JsonFieldName("BoxSetImageUrl")
    public String boxSetImageUrl;

    @JsonFieldName("BoxSetWideImageUrl")
    public String boxSetWideImageUrl;

    @JsonFieldName("StationCode")
    public String stationCode;

    @JsonFieldName("StationId")
    public int stationId;

    @JsonFieldName("BoxSetDescription")
    public String boxSetDescription;

    @JsonFieldName("BoxSetAdultsOnly")
    public boolean boxSetAdultsOnly;

    @Override
    public String toString() {
        return "BoxSetItem{" + "boxSetTitle='" + boxSetTitle + '\''  + "boxSetSubtitle='" + boxSetSubtitle + '\'' + '}';
    }
}
