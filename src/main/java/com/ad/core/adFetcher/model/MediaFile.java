/*
 * Holds the attributes of one media file as a mutable bean with no constructor of its own, so a
 * new instance has every field null until a setter runs. Each getter returns the stored reference
 * and each setter replaces it without checks, so any field may be absent when read.
 */
package com.ad.core.adFetcher.model;

/** One media file: its URL (value) and its attributes. */
public final class MediaFile {

    private String id;
    private String delivery;
    private String type;
    /**
     * Width and height are boxed, so null means the value was never set; unboxing a null into an
     * int, as in int w = getWidth(), throws NullPointerException.
     */
    private Integer width;
    private Integer height;
    private String codec;
    /**
     * The three bitrate fields are independent: nothing here keeps minBitrate at or below bitrate
     * or maxBitrate, so a caller reading them as a range must check the order itself.
     */
    private Integer bitrate;
    private Integer minBitrate;
    private Integer maxBitrate;
    /**
     * Boolean rather than boolean gives three states, true, false and null for unset, so a test
     * such as if (getScalable()) throws NullPointerException when the field is null.
     */
    private Boolean scalable;
    private Boolean maintainAspectRatio;
    private Integer fileSize;
    private String mediaType;
    private String apiFramework;
    /**
     * value and xmlString are separate fields: each setter changes only its own field, so setting
     * one leaves the other as it was.
     */
    private String value;
    private String xmlString;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDelivery() {
        return delivery;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public String getCodec() {
        return codec;
    }

    public void setCodec(String codec) {
        this.codec = codec;
    }

    public Integer getBitrate() {
        return bitrate;
    }

    public void setBitrate(Integer bitrate) {
        this.bitrate = bitrate;
    }

    public Integer getMinBitrate() {
        return minBitrate;
    }

    public void setMinBitrate(Integer minBitrate) {
        this.minBitrate = minBitrate;
    }

    public Integer getMaxBitrate() {
        return maxBitrate;
    }

    public void setMaxBitrate(Integer maxBitrate) {
        this.maxBitrate = maxBitrate;
    }

    public Boolean getScalable() {
        return scalable;
    }

    public void setScalable(Boolean scalable) {
        this.scalable = scalable;
    }

    public Boolean getMaintainAspectRatio() {
        return maintainAspectRatio;
    }

    public void setMaintainAspectRatio(Boolean maintainAspectRatio) {
        this.maintainAspectRatio = maintainAspectRatio;
    }

    public Integer getFileSize() {
        return fileSize;
    }

    public void setFileSize(Integer fileSize) {
        this.fileSize = fileSize;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getApiFramework() {
        return apiFramework;
    }

    public void setApiFramework(String apiFramework) {
        this.apiFramework = apiFramework;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getXmlString() {
        return xmlString;
    }

    public void setXmlString(String xmlString) {
        this.xmlString = xmlString;
    }
}
