package com.covatic.serendipity.internal.modules.poi.model;

import com.google.gson.annotations.SerializedName;

/** A point of interest of one labelled set (a venue type), as the partner's server lists it. */
public final class ContainerClientPoi {
    @SerializedName("set_id")
    private String setId;
    private String label;
    private double latitude;
    private double longitude;

    public ContainerClientPoi(String setId, String label, double latitude, double longitude) {
        this.setId = setId;
        this.label = label;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getSetId() {
        return setId;
    }

    public String getLabel() {
        return label;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
