package com.bratebex.listen.model;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A station of the init feed: a {@code <station>} element whose attributes hold its code (id),
 * name, stream URLs, logos and colour. A station with splits (regional versions) holds them as
 * child {@code <station>} elements; a split's root is the station that holds it.
 */
public class StationItem {

    private final Element element;
    private final StationItem root;
    private final List<StationItem> splits = new ArrayList<>();

    public StationItem(Element element, StationItem root) {
        this.element = element;
        this.root = root;
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof Element && "station".equals(child.getNodeName())) {
                splits.add(new StationItem((Element) child, this));
            }
        }
    }

    /** An attribute of this station, or null when it has none. */
    public String getAttribute(String name) {
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    /** An attribute of the station this one is a split of, or of this one when it is a root. */
    public String getRootAttribute(String name) {
        return getRoot().getAttribute(name);
    }

    public StationItem getRoot() {
        return root == null ? this : root;
    }

    public List<StationItem> getSplits() {
        return splits;
    }

    public String getId() {
        return getAttribute("id");
    }

    public String getRootId() {
        return getRootAttribute("id");
    }

    public String getName() {
        return getAttribute("name");
    }

    public String getDescription() {
        return getAttribute("description");
    }

    public String getColor() {
        return getAttribute("color");
    }

    public String getLogoUrl() {
        return getAttribute("logoUrl");
    }

    public String getHeroUrl() {
        return getAttribute("heroUrl");
    }

    public String getHeaderLogoUrl() {
        return getAttribute("headerLogoUrl");
    }

    public String getSplashLogoUrl() {
        return getAttribute("splashLogoUrl");
    }

    public String getHqUrl() {
        return getAttribute("hqUrl");
    }

    public String getLqUrl() {
        return getAttribute("lqUrl");
    }

    public String getLoginMessage() {
        return getAttribute("loginMessage");
    }

    public boolean isLoginRequired() {
        return "yes".equalsIgnoreCase(getAttribute("loginRequired"));
    }

    public boolean isPremium() {
        return "true".equalsIgnoreCase(getAttribute("premium"));
    }

    /** A station with splits plays in more than one region. */
    public boolean hasMultipleLocations() {
        return !getRoot().splits.isEmpty();
    }

    /** Whether the region is known: always for a station without splits, else once a split is chosen. */
    public boolean isLocationSet() {
        return !hasMultipleLocations() || root != null;
    }

    @Override
    public String toString() {
        return "StationItem{" + getId() + ", " + getName() + '}';
    }
}
