package com.ad.core.adFetcher.model;

import java.util.List;

import parsing.ParserContext;
import vast.parser.VastContainerParser;

/**
 * A parsed VAST document: its version, its ads (inline or wrapper) and its error URLs. Made by
 * {@code new VastContainer.Builder().vastXMLContentString(xml).acceptInvalidPayload(false).build()}.
 */
public final class VastContainer {

    private String version;
    private List<Ad> ads;
    private List<String> errorList;
    private String xmlString;

    /** Kotlin's default-argument form: a set bit of mask gives that argument its default. */
    public VastContainer(String version, List<Ad> ads, List<String> errorList, String xmlString,
            int mask, Object marker) {
        this.version = version;
        this.ads = ads;
        this.errorList = errorList;
        this.xmlString = xmlString;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<Ad> getAds() {
        return ads;
    }

    public void setAds(List<Ad> ads) {
        this.ads = ads;
    }

    public List<String> getErrorList() {
        return errorList;
    }

    public void setErrorList(List<String> errorList) {
        this.errorList = errorList;
    }

    public String getXmlString() {
        return xmlString;
    }

    public void setXmlString(String xmlString) {
        this.xmlString = xmlString;
    }

    /** Parses a VAST document into its container. */
    public static final class Builder {

        private String vastXMLContentString;
        private boolean acceptInvalidPayload;

        public Builder vastXMLContentString(String xml) {
            this.vastXMLContentString = xml;
            return this;
        }

        /** Keeps ads, creatives and linears that miss a required element (off by default). */
        public Builder acceptInvalidPayload(boolean accept) {
            this.acceptInvalidPayload = accept;
            return this;
        }

        /**
         * The parsed container; null when there is no document, it is not well-formed XML, a value
         * can't be read, or (unless invalid payloads are accepted) it holds no valid ad and no error.
         */
        public VastContainer build() {
            if (vastXMLContentString == null) {
                return null;
            }
            try {
                ParserContext context = new ParserContext(vastXMLContentString, acceptInvalidPayload);
                VastContainerParser root = context.parseDocument(VastContainerParser.class);
                return root != null && root.vastValid ? root.vastContainer : null;
            } catch (Exception e) {
                return null;
            }
        }
    }
}
