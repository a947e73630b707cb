package com.bratebex.listen.model;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The in-stream event read from an "instream" XML root. fullscreenhtml comes from an attribute of
 * that name or, failing that, from the text of a child element of that name.
 */
public class EventItem {

    public String fullscreenhtml = null;

    public void populate(Element element) {
        if (element == null) {
            return;
        }

        if (element.hasAttribute("fullscreenhtml")) {
            fullscreenhtml = element.getAttribute("fullscreenhtml");
            return;
        }

        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equalsIgnoreCase("fullscreenhtml")) {
                // getTextContent joins text and CDATA sections.
                String text = child.getTextContent();
                fullscreenhtml = text != null ? text.trim() : null;
                return;
            }
        }
    }

    @Override
    public String toString() {
        return "EventItem{" + "fullscreenhtml='" + fullscreenhtml + '\'' + '}';
    }
}
