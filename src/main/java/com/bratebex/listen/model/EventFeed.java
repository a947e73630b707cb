/*
 * Parses an XML response and, only when the root element is named "instream" (any letter case),
 * fills an EventItem from that root. It then notifies observers with the item's fullscreenhtml
 * value. Any other root, a parse error or a read error produces no notification, and both errors
 * are only logged. The DOM builder used here is inherited from AuthorizationFeed.
 */
package com.bratebex.listen.model;

import com.bratebex.listen.controller.ListenMainApplication;
import com.renvolia.framework.controller.MainApplication;

import java.io.IOException;

import feed.AuthorizationFeed;
import logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A feed for reading Event Item feed.
 */
public class EventFeed extends AuthorizationFeed {

    private ListenMainApplication app;


    // =================================================================================================
    //  CONSTRUCTOR
    // -------------------------------------------------------------------------------------------------

    public EventFeed() {
        // Cast from the shared application object; it throws ClassCastException if that object is
        // not a ListenMainApplication.
        app = (ListenMainApplication) MainApplication.instance;
    }


    // =================================================================================================
    //  PARSE DATA
    // -------------------------------------------------------------------------------------------------

    @Override
    public void parseData(InputSource inputSource) {
        Logger.debug("PRE parseData()");

        try {

            // read and parse XML
            Document doc = builder.parse(inputSource);
            Element root = doc.getDocumentElement();

            if (root.getNodeName().equalsIgnoreCase("instream")) {
                Logger.debug("PRE root.getNodeName().equalsIgnoreCase(\"instream\")");

                EventItem item = new EventItem();
                // populate reads the item's fields from the root element itself.
                item.populate(root);

                setChanged();
                // Observers get only the fullscreenhtml string, not the EventItem.
                notifyObservers(item.fullscreenhtml);
            }

        }
        catch (SAXException e ) {
            // A failed parse is logged but observers are never notified, so anything waiting on
            // this feed gets no callback.
            Logger.error(e.getMessage());
        }
        catch (IOException e ) {
            Logger.error(e.getMessage());
        }

    }


}
