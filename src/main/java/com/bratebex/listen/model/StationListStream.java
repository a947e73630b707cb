/*
 * Describes one station stream by url, quality label, type and bit rate; toString shows only the
 * url and quality.
 */
package com.bratebex.listen.model;

public class StationListStream {

    public String streamUrl;
    public String streamQuality;
    public String streamType;
    public int streamBitRate;

    @Override
    public String toString() {
        return "StationListItem{" +
                "streamUrl='" + streamUrl + '\'' +
                ", streamQuality='" + streamQuality + '\'' +
                '}';
    }
}
