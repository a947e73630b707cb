package com.bratebex.listen.model;

import json.JsonFieldName;

public class BoxSetEpisodeItem {

    @JsonFieldName("BoxSetEpisodeId")
    public int boxSetEpisodeId;

    @JsonFieldName("BoxSetEpisodeStationCode")
    public String boxSetEpisodeStationCode;

    @JsonFieldName("BoxSetEpisodeType")
    public String boxSetEpisodeType;

    @JsonFieldName("BoxSetEpisodeDescription")
    public String boxSetEpisodeDescription;

    @JsonFieldName("BoxSetEpisodeExpiryDate")
    public String boxSetEpisodeExpiryDate;

    @JsonFieldName("BoxSetEpisodeMediaUrl")
    public String boxSetEpisodeMediaUrl;

    @JsonFieldName("BoxSetEpisodeTitle")
    public String boxSetEpisodeTitle;

    @JsonFieldName("BoxSetId")
    public int boxSetId;

    @JsonFieldName("BoxSetEpisodeImageThumbnailUrl")
    public String boxSetEpisodeImageThumbnailUrl;

    @JsonFieldName("BoxSetEpisodeWideImageUrl")
    public String boxSetEpisodeWideImageUrl;

    @Override
    public String toString() {
        return "BoxSetEpisodeItem{" + "boxSetEpisodeTitle='" + boxSetEpisodeTitle + '\'' + ", boxSetEpisodeMediaUrl='" + boxSetEpisodeMediaUrl + '\'' + '}';
    }
}
