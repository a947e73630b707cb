/*
 * The whole document is parsed into local variables and copied into the fields only once it has
 * been read, so a rejected or unreadable document leaves the previous stations, texts and sign-in
 * state in place. Readers take array snapshots of stationItems under its lock. The lookups search
 * that snapshot, looking into each station's splits one level deep. Premium status is a separate
 * feed that is loaded only when startPremiumStatusFeed is called.
 */
package com.bratebex.listen.model;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import app.listen.support.ListenUrls;
import feed.AuthorizationFeed;
import logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The init feed: the app's stations (with their splits), its rate-me texts, the sign-in incentive
 * and whether the user is signed in, from an {@code <init>} XML document. Observers get this feed
 * once it has parsed, or the exception when the document is not an init document.
 */
public class InitFeed extends AuthorizationFeed {

    /** The rate-me dialog's texts. */
    public static class SettingsItem {
        /**
         * Filled with getAttribute, which returns "" for a missing attribute. These fields stay
         * null only when the document has no settings element.
         */
        public String appRateMeTitle;
        public String appRateMeMessage;
        public String appRateMeYes;
        public String appRateMeNo;
        public String appRateMeLater;
    }

    /**
     * The list object never changes; parseData replaces its contents and the readers copy it, all
     * while holding its monitor.
     */
    public final List<StationItem> stationItems = new ArrayList<>();
    public SettingsItem settingsItem = new SettingsItem();
    /**
     * Null when the last parsed document had no signInIncentive element; if there are several, the
     * last one wins.
     */
    public SignInIncentiveItem signInIncentiveItem;
    public final PremiumStatusFeed premiumStatusFeed = new PremiumStatusFeed();
    private boolean userLoggedIn;

    @Override
    public void parseData(InputSource inputSource) {
        try {
            Document doc = builder.parse(inputSource);
            Element root = doc.getDocumentElement();
            // A wrong root name is thrown as a SAXException, so it follows the same log-and-notify
            // path as a malformed document.
            if (!"init".equals(root.getNodeName())) {
                throw new SAXException("not an init document: " + root.getNodeName());
            }
            List<StationItem> stations = new ArrayList<>();
            SettingsItem settings = new SettingsItem();
            SignInIncentiveItem incentive = null;
            NodeList children = root.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                Node node = children.item(i);
                // Skips whitespace text, comments and other non-element children.
                if (!(node instanceof Element)) {
                    continue;
                }
                Element child = (Element) node;
                if ("station".equals(child.getNodeName())) {
                    stations.add(new StationItem(child, null));
                } else if ("settings".equals(child.getNodeName())) {
                    settings.appRateMeTitle = child.getAttribute("appRateMeTitle");
                    settings.appRateMeMessage = child.getAttribute("appRateMeMessage");
                    settings.appRateMeYes = child.getAttribute("appRateMeYes");
                    settings.appRateMeNo = child.getAttribute("appRateMeNo");
                    settings.appRateMeLater = child.getAttribute("appRateMeLater");
                } else if ("signInIncentive".equals(child.getNodeName())) {
                    incentive = new SignInIncentiveItem();
                    incentive.signInIncentiveBenefit1 = child.getAttribute("benefit1");
                    incentive.signInIncentiveBenefit2 = child.getAttribute("benefit2");
                    incentive.signInIncentiveBenefit3 = child.getAttribute("benefit3");
                    incentive.signInIncentiveWebUrl = child.getAttribute("webUrl");
                    incentive.signInIncentiveTotalSkips = child.getAttribute("totalSkips");
                    incentive.signInIncentiveMobileImage = child.getAttribute("mobileImage");
                    incentive.signInIncentiveTabletImage = child.getAttribute("tabletImage");
                }
            }
            // The contents are swapped under the lock, so getStations never sees a half-filled
            // list.
            synchronized (stationItems) {
                stationItems.clear();
                stationItems.addAll(stations);
            }
            // settingsItem and signInIncentiveItem are replaced by reference without locking,
            // unlike stationItems.
            settingsItem = settings;
            signInIncentiveItem = incentive;
            // A missing attribute reads as "" and so counts as signed out; "TRUE" also counts as
            // signed in.
            userLoggedIn = "true".equalsIgnoreCase(root.getAttribute("loggedIn"));
        } catch (SAXException | IOException e) {
            // Observers receive the exception instead of the feed, so update handlers must check
            // the type of the argument.
            Logger.error("init: " + e.getMessage());
            setChanged();
            notifyObservers(e);
            return;
        }
        setChanged();
        notifyObservers(this);
    }

    public StationItem[] getStations() {
        synchronized (stationItems) {
            // Returns a copy, so callers can loop over it without the lock while a later parse
            // replaces the list.
            return stationItems.toArray(new StationItem[0]);
        }
    }

    /** The station at that index of the list, or null. */
    public StationItem getStation(int index) {
        synchronized (stationItems) {
            // Negative or too-large indexes give null instead of throwing.
            return index >= 0 && index < stationItems.size() ? stationItems.get(index) : null;
        }
    }

    /** The station, or split, with that code; null when there is none. */
    public StationItem getStation(String id) {
        if (id == null) {
            return null;
        }
        // Stations are checked in list order, and each station before its own splits, so the first
        // match wins; splits of splits are not searched.
        for (StationItem station : getStations()) {
            if (id.equals(station.getId())) {
                return station;
            }
            for (StationItem split : station.getSplits()) {
                if (id.equals(split.getId())) {
                    return split;
                }
            }
        }
        return null;
    }

    public boolean containsStation(String id) {
        return getStation(id) != null;
    }

    /** The top-level station with that name, ignoring case; null when there is none. */
    public StationItem getRootStationByName(String name) {
        for (StationItem station : getStations()) {
            // A station without a name is skipped; a null name argument matches nothing, so the
            // method returns null.
            if (station.getName() != null && station.getName().equalsIgnoreCase(name)) {
                return station;
            }
        }
        return null;
    }

    /** The top-level station that holds the split with that code (or is that station). */
    public StationItem getRootStationForSplit(String id) {
        StationItem station = getStation(id);
        // Null when no station or split has that code; otherwise the answer comes from
        // StationItem.getRoot on the match.
        return station == null ? null : station.getRoot();
    }

    public boolean isUserLoggedIn() {
        return userLoggedIn;
    }

    public boolean hasSignInIncentiveItem() {
        return signInIncentiveItem != null;
    }

    /** Loads the signed-in user's premium status; the observer hears when it has loaded. */
    public void startPremiumStatusFeed(Observer observer) {
        // Stops any load in progress first, so a second call restarts the feed against the same
        // URL.
        premiumStatusFeed.stopFeed();
        premiumStatusFeed.deleteObserver(observer);
        premiumStatusFeed.addObserver(observer);
        premiumStatusFeed.setUpdateInterval(-1);
        premiumStatusFeed.setUrl(ListenUrls.apiBaseUrl + "premium/status");
        premiumStatusFeed.startFeed();
    }

    public PremiumStatusItem getUserPremiumStatus() {
        return premiumStatusFeed.getPremiumStatusItem();
    }

    public boolean isUserPremiumLapsed() {
        PremiumStatusItem status = getUserPremiumStatus();
        // False while no status has loaded yet.
        return status != null && status.isLapsed();
    }
}
