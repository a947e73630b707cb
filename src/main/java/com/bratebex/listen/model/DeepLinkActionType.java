package com.bratebex.listen.model;

/** What a deep link asks the app to open. */
public enum DeepLinkActionType {
    NONE, HOME, STATIONS, SHOWS, QUEUE, MY_LIST, SETTINGS, LISTEN_AGAIN, BOX_SET, PODCAST, RADIO, WEB,
    LOGIN, BRAND, PREMIUM, EVENT, ALEXA_FLOW, STATION_CODE
}
