/*
 * Holds one pending deep link for the app in a shared instance that is created on first use.
 * setLink turns a Uri into a DeepLink. Its action comes from matching the URI host exactly against
 * a fixed set of names, and any other non-null host is read as a station code. Callers check
 * hasLink, read getDeepLink, and call clearLink once the link has been handled. A universal link
 * id and default action and station strings are stored beside the link, and each has its own
 * setter.
 */
package com.bratebex.listen.model;

import logging.Logger;

import android.net.Uri;

/**
 * A manager class for handling deep links.
 */
public class DeepLinkManager {


    /**
     * The pending link, or null when there is none. It is replaced by setLink and set back to null
     * by clearLink or setLink(null).
     */
    private DeepLink link = null;
    private String defaultAction = null;
    private String defaultStation = null;
    /**
     * Kept apart from link: neither clearLink nor setLink(null) resets it, so it outlives the link
     * it came with.
     */
    private String universalLinkId;

	/**
	 * Shared instance that getInstance creates on its first call.
	 */
	private static DeepLinkManager instance;
    /**
     * The host names below are matched with String.equals, so a match must be exact, including
     * letter case.
     */
    private static final String URI_HOST_HOME = "home";
    private static final String URI_HOST_LISTEN_AGAIN = "listenagain";
    private static final String URI_HOST_SHOWS = "shows";
    private static final String URI_HOST_STATIONS = "stations";
    private static final String URI_HOST_PODCAST = "podcast";
    private static final String URI_HOST_QUEUE = "queue";
    private static final String URI_HOST_BOX_SET = "boxset";
    private static final String URI_HOST_MY_LIST = "mylist";
    private static final String URI_HOST_SETTINGS = "settings";
    private static final String URI_HOST_RADIO = "radio";
    private static final String URI_HOST_WEB = "web";
    private static final String URI_HOST_LOGIN = "login";
    private static final String URI_HOST_BRAND = "brand";
    private static final String URI_HOST_PREMIUM = "premium";
    private static final String URI_HOST_EVENT = "event";
    private static final String URI_HOST_ALEXA_FLOW = "alexa-flow";


    // =================================================================================================
    //  GET ACTION
    // -------------------------------------------------------------------------------------------------

    private DeepLinkActionType getAction(Uri uri) {
        // NONE is returned only when the URI has no host. Every non-null host maps to some other
        // action.
        DeepLinkActionType action = DeepLinkActionType.NONE;
        String host = uri.getHost();
        if (host == null) return action;

        if (host.equals(URI_HOST_HOME)) {
            action = DeepLinkActionType.HOME;
        } else if (host.equals(URI_HOST_SHOWS)) {
            action = DeepLinkActionType.SHOWS;
        } else if (host.equals(URI_HOST_STATIONS)) {
            action = DeepLinkActionType.STATIONS;
        } else if (host.equals(URI_HOST_QUEUE)) {
            action = DeepLinkActionType.QUEUE;
        } else if (host.equals(URI_HOST_MY_LIST)) {
            action = DeepLinkActionType.MY_LIST;
        } else if (host.equals(URI_HOST_SETTINGS)) {
            action = DeepLinkActionType.SETTINGS;
        } else if (host.equals(URI_HOST_LISTEN_AGAIN)) {
            action = DeepLinkActionType.LISTEN_AGAIN;
        } else if (host.equals(URI_HOST_BOX_SET)) {
            action = DeepLinkActionType.BOX_SET;
        } else if (host.equals(URI_HOST_PODCAST)) {
            action = DeepLinkActionType.PODCAST;
        } else if (host.equals(URI_HOST_RADIO)) {
            action = DeepLinkActionType.RADIO;
        } else if (host.equals(URI_HOST_WEB)) {
            action = DeepLinkActionType.WEB;
        } else if (host.equals(URI_HOST_LOGIN)) {
            action = DeepLinkActionType.LOGIN;
        } else if (host.equals(URI_HOST_BRAND)) {
            action = DeepLinkActionType.BRAND;
        } else if (host.equals(URI_HOST_PREMIUM)) {
            action = DeepLinkActionType.PREMIUM;
        } else if (host.equals(URI_HOST_EVENT)) {
            action = DeepLinkActionType.EVENT;
        } else if (host.equals(URI_HOST_ALEXA_FLOW)) {
            action = DeepLinkActionType.ALEXA_FLOW;
        } else {
            // Any host not listed above, for example "abc", is treated as a station code. A
            // misspelt known host such as "show" also ends up here.
            action = DeepLinkActionType.STATION_CODE;
        }

        return action;
    }


    // =================================================================================================
    //  GET INSTANCE
    // -------------------------------------------------------------------------------------------------

    public static DeepLinkManager getInstance() {
        if (instance == null) {
            // Created on the first call, then the same object is returned on every later call.
            instance = new DeepLinkManager();
        }
        return instance;
    }


    // =================================================================================================
    //  CLEAR LINK
    // -------------------------------------------------------------------------------------------------

    public void clearLink() {
        Logger.debug("LNK clearLink()");

        // Only the link is dropped; the universal link id and both defaults keep their values.
        link = null;
    }


    // =================================================================================================
    //  GET LINK
    // -------------------------------------------------------------------------------------------------

    public DeepLink getDeepLink() {
        return link;
    }


    // =================================================================================================
    //  GET UNIVERSAL LINK ID
    // -------------------------------------------------------------------------------------------------

    public String getUniversalLinkId() {
        Logger.debug("LNK getUniversalLinkId()");

        return universalLinkId;
    }


    // =================================================================================================
    //  HAS LINK?
    // -------------------------------------------------------------------------------------------------

    public boolean hasLink() {
        // True from a setLink call with a non-null URI until clearLink or setLink(null).
        return link != null;
    }


    // =================================================================================================
    //  SET DEFAULT ACTION
    // -------------------------------------------------------------------------------------------------

    public void setDefaultAction(String brandCode) {
        defaultAction = brandCode;
    }


    // =================================================================================================
    //  SET DEFAULT STATION
    // -------------------------------------------------------------------------------------------------

    public void setDefaultStation(String stationCode) {
        defaultStation = stationCode;
    }


    // =================================================================================================
    //  SET LINK
    // -------------------------------------------------------------------------------------------------

    public void setLink(Uri uri) {
        // Logs the full URI text, or "null" when no URI was given.
        Logger.debug("LNK setLink(" + (uri != null ? (uri.toString()) : null) + ")");

        if (uri != null) {
            // The DeepLink keeps the host as given, but the path and query are the encoded forms,
            // so percent-escapes are still in them for whatever reads the link.
            link = new DeepLink(getAction(uri), uri.getHost(), uri.getEncodedPath(),  uri.getEncodedQuery());
        }
        else {
            // A null URI drops any pending link, with the same effect as clearLink but without its
            // log line.
            link = null;
        }
    }


    // =================================================================================================
    //  SET UNIVERSAL LINK ID
    // -------------------------------------------------------------------------------------------------

    public void setUniversalLinkId(String id) {
        Logger.debug("LNK setUniversalLinkId(" + id + ")");

        universalLinkId = id;
    }


}
