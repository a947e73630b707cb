/*
 * Holds a price as a model, a currency and an amount, set by the constructor and changeable
 * through setters.
 */
package com.ad.core.adFetcher.model;

/** The price of the ad. */
public final class Pricing {

    private String model;
    private String currency;
    /**
     * value is a boxed Double, so null means no amount, and binary floating point cannot hold most
     * decimal amounts exactly: 0.1 + 0.2 gives 0.30000000000000004.
     */
    private Double value;
    private String xmlString;

    /** Kotlin's default-argument form: a set bit of mask gives that argument its default. */
    public Pricing(String model, String currency, Double value, String xmlString, int mask,
            Object marker) {
        this.model = model;
        this.currency = currency;
        this.value = value;
        this.xmlString = xmlString;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public String getXmlString() {
        return xmlString;
    }

    public void setXmlString(String xmlString) {
        this.xmlString = xmlString;
    }
}
