package com.bratebex.listen.model;

import java.io.IOException;

import feed.AuthorizationFeed;
import logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Parses a settings response whose root element signals an error, a forced logout and an optional
 * popup message.
 */
public class SettingsFeed extends AuthorizationFeed {

    /**
     * All three fields are overwritten on every successful parse. After a parse exception they
     * keep their previous values.
     */
    public boolean error = false;
    public boolean loggedOut = false;
    public String popupMessage;



    @Override
    public void parseData(InputSource source) {
        try {
            Document doc = builder.parse(source);
            Element element = doc.getDocumentElement();

            // Check to see if this is an error feed
            error = element.getNodeName().equalsIgnoreCase("error");

            // Check for any popup messages to be displayed
            if(element.hasAttribute("message")) {
                popupMessage = element.getAttribute("message");
            }
            else {
                popupMessage = null;
            }

            // Check to see if the user needs to be logged out
            loggedOut = element.getNodeName().equalsIgnoreCase("logout");

            // Read all of the available child elements
            NodeList children = element.getChildNodes();
            for(int i=0 ; i<children.getLength() ; i++) {
                Node node = children.item(i);
            }

            // Notify any observers of the new data
            setChanged();
            notifyObservers(null);
        }
        catch (SAXException ex) { Logger.error(ex.getMessage()); }
        catch (IOException ex) { Logger.error(ex.getMessage()); }
    }

}
