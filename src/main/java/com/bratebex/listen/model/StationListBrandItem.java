package com.bratebex.listen.model;

/**
 * The brand of a station, served under "brand" when the station list includes brands.
 */
public class StationListBrandItem {

    public String brandName;

    public String brandCode;

    @Override
    public String toString() {
        return "StationListBrandItem{" + "brandName='" + brandName + '\'' + ", brandCode='" + brandCode + '\'' + '}';
    }
}
