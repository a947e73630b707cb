/*
 * Holds one mezzanine file's attributes, filled in one step by the constructor and changeable
 * afterwards through setters. Each field takes its argument as given and each getter returns the
 * stored reference, so nothing here checks, copies or derives a value.
 */
package com.ad.core.adFetcher.model;

/** A mezzanine file of a linear creative. */
public final class Mezzanine {

    private String delivery;
    private String type;
    /**
     * Width and height are boxed Integers, so null stands for unset and must be checked before
     * unboxing to int.
     */
    private Integer width;
    private Integer height;
    private String codec;
    private String id;
    /**
     * fileSize is an Integer, so the largest size it can hold is 2147483647.
     */
    private Integer fileSize;
    private String mediaType;
    private String value;
    private String xmlString;

    /** Kotlin's default-argument form: a set bit of mask gives that argument its default. */
    public Mezzanine(String delivery, String type, Integer width, Integer height, String codec,
            String id, Integer fileSize, String mediaType, String value, String xmlString, int mask,
            Object marker) {
        // Arguments land in fields in parameter order with no checks; because six of the
        // parameters are Strings, passing delivery and type in swapped order compiles and stores
        // each under the other's name.
        this.delivery = delivery;
        this.type = type;
        this.width = width;
        this.height = height;
        this.codec = codec;
        this.id = id;
        this.fileSize = fileSize;
        this.mediaType = mediaType;
        this.value = value;
        this.xmlString = xmlString;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
