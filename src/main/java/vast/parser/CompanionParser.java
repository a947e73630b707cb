/*
 * Fills one CompanionVast from a Companion element. The start tag supplies the attributes and the
 * start column. Each child start tag either reads text through parserContext.readText or hands the
 * child to another handler via parserContext.parseChild and stores that handler's result. End tags
 * close TrackingEvents nesting and, for Companion itself, run the inline resource check and slice
 * the raw XML. Because startColumn, trackingDepth and valid persist across calls, one instance
 * serves one element from its start tag to its end tag.
 */
package vast.parser;

import com.ad.core.adFetcher.model.CompanionVast;
import com.ad.core.adFetcher.model.StaticResource;
import com.obleno.obfuscated.xml.b_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.text.StringsKt;

import org.xmlpull.v1.XmlPullParser;

import app.shim.TextHelper;
import numbers.NumberParser;
import parsing.EventHandler;
import parsing.ParserContext;
import strings.PathBuilder;

public final class CompanionParser implements EventHandler {
    public final CompanionVast companion = new CompanionVast(null, null, null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null, null, null, 1048575, null);
    public Integer startColumn;
    /**
     * Number of TrackingEvents elements currently open. It is raised when one starts and lowered
     * at its end tag, and Tracking children are accepted only while it is exactly 1.
     */
    public int trackingDepth;
    /**
     * Starts true and is cleared only by the end-of-Companion check, when the route contains
     * InLine and no usable resource was found; nothing here sets it back to true.
     */
    public boolean valid = true;

    @Override
    public final void handleEvent(ParserContext parserContext, b_2 parserEvent, String route) {
        XmlPullParser parser = TextHelper.openParser("vastParser", parserContext, "vastParserEvent", parserEvent, "route", route);
        switch (parserEvent) {
            case START_TAG_EVENT: {
                this.startColumn = parser.getColumnNumber();
                this.companion.setId(parser.getAttributeValue(null, "id"));
                String width = parser.getAttributeValue(null, "width");
                // Each size attribute is parsed only when present; an absent attribute leaves its
                // field null instead of passing null to NumberParser.
                this.companion.setWidth(width != null ? NumberParser.parseDimension(width) : null);
                String height = parser.getAttributeValue(null, "height");
                this.companion.setHeight(height != null ? NumberParser.parseDimension(height) : null);
                String expandedHeight = parser.getAttributeValue(null, "expandedHeight");
                this.companion.setExpandedHeight(expandedHeight != null ? NumberParser.parseDimension(expandedHeight) : null);
                String expandedWidth = parser.getAttributeValue(null, "expandedWidth");
                this.companion.setExpandedWidth(expandedWidth != null ? NumberParser.parseDimension(expandedWidth) : null);
                String assetHeight = parser.getAttributeValue(null, "assetHeight");
                this.companion.setAssetHeight(assetHeight != null ? NumberParser.parseDimension(assetHeight) : null);
                String assetWidth = parser.getAttributeValue(null, "assetWidth");
                this.companion.setAssetWidth(assetWidth != null ? NumberParser.parseDimension(assetWidth) : null);
                this.companion.setApiFramework(parser.getAttributeValue(null, "apiFramework"));
                this.companion.setAdSlotId(parser.getAttributeValue(null, "adSlotId"));
                String pxRatio = parser.getAttributeValue(null, "pxratio");
                // pxratio goes through parseRatio rather than parseDimension; the attribute name
                // is read in lowercase.
                this.companion.setPxRatio(pxRatio != null ? NumberParser.parseRatio(pxRatio) : null);
                String renderingMode = parser.getAttributeValue(null, "renderingMode");
                // A missing renderingMode attribute is stored as "default", so this field is never
                // null after the start tag.
                this.companion.setRenderingMode(renderingMode == null ? "default" : renderingMode);
                break;
            }
            case NEXT_TAG_EVENT: {
                // Route handed to child handlers, built from the incoming route, " -> " and
                // "Companion".
                String childRoute = PathBuilder.concat(route, " -> ", "Companion");
                String name = parser.getName();
                // A child start event without a name is ignored.
                if (name == null) {
                    break;
                }
                switch (name) {
                    case "AdParameters":
                        // parseChild runs AdParametersParser over the child element and returns
                        // that handler; its adParameters replaces any earlier value.
                        this.companion.setAdParameters(parserContext.parseChild(AdParametersParser.class, childRoute).adParameters);
                        break;
                    case "IFrameResource": {
                        // Each non-null IFrameResource text is appended to a list created on first
                        // use. A null read adds nothing, so the list stays null if no text was
                        // ever found.
                        String iFrameResource = parserContext.readText();
                        if (iFrameResource != null) {
                            if (this.companion.getIFrameResources() == null) {
                                this.companion.setIFrameResources(new ArrayList<>());
                            }
                            List iFrameResources = this.companion.getIFrameResources();
                            if (iFrameResources != null) {
                                iFrameResources.add(iFrameResource);
                            }
                        }
                        break;
                    }
                    case "CompanionClickThrough":
                        // Set directly from readText, so a later CompanionClickThrough replaces an
                        // earlier one, even with null.
                        this.companion.setCompanionClickThrough(parserContext.readText());
                        break;
                    case "TrackingEvents":
                        // The list is created only once and is reused if a second TrackingEvents
                        // appears, so events from both blocks collect in the same list.
                        trackingDepth++;
                        if (this.companion.getTrackingEvents() == null) {
                            this.companion.setTrackingEvents(new ArrayList<>());
                        }
                        break;
                    case "StaticResource": {
                        // StaticResourceParser builds the resource. Entries are kept even without
                        // a value or creativeType; the inline check at the end tag filters them.
                        Object staticResource = parserContext.parseChild(StaticResourceParser.class, childRoute).staticResource;
                        if (staticResource != null) {
                            if (this.companion.getStaticResources() == null) {
                                this.companion.setStaticResources(new ArrayList<>());
                            }
                            List staticResources = this.companion.getStaticResources();
                            if (staticResources != null) {
                                staticResources.add(staticResource);
                            }
                        }
                        break;
                    }
                    case "AltText":
                        // As with CompanionClickThrough, the last AltText read wins.
                        this.companion.setAltText(parserContext.readText());
                        break;
                    case "Tracking":
                        // Only Tracking elements directly inside TrackingEvents are taken.
                        if (trackingDepth == 1) {
                            // The child route adds " -> TrackingEvents" after the Companion part.
                            // At depth 0 (Tracking outside TrackingEvents) and depth 2 (inside
                            // nested TrackingEvents) the element is skipped. At depth 1 the list
                            // already exists, because the TrackingEvents case created it.
                            Object tracking = parserContext.parseChild(TrackingParser.class, childRoute + " -> TrackingEvents").tracking;
                            if (tracking != null) {
                                List trackingEvents = this.companion.getTrackingEvents();
                                if (trackingEvents != null) {
                                    trackingEvents.add(tracking);
                                }
                            }
                        }
                        break;
                    case "CompanionClickTracking": {
                        // A non-null result is appended in document order to a list created on
                        // first use; a null result is skipped.
                        Object clickTracking = parserContext.parseChild(CompanionClickTrackingParser.class, childRoute).result;
                        if (clickTracking != null) {
                            if (this.companion.getCompanionClickTracking() == null) {
                                this.companion.setCompanionClickTracking(new ArrayList<>());
                            }
                            List clickTrackings = this.companion.getCompanionClickTracking();
                            if (clickTrackings != null) {
                                clickTrackings.add(clickTracking);
                            }
                        }
                        break;
                    }
                    case "HTMLResource": {
                        // HTMLResource texts accumulate the same way as IFrameResource texts, but
                        // in their own list.
                        String htmlResource = parserContext.readText();
                        if (htmlResource != null) {
                            if (this.companion.getHtmlResources() == null) {
                                this.companion.setHtmlResources(new ArrayList<>());
                            }
                            List htmlResources = this.companion.getHtmlResources();
                            if (htmlResources != null) {
                                htmlResources.add(htmlResource);
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case END_TAG_EVENT: {
                String name = parser.getName();
                if (name == null) {
                    break;
                }
                switch (name) {
                    case "TrackingEvents":
                        // Balances the increment made when TrackingEvents started, so depth
                        // returns to 0 after a single block.
                        trackingDepth--;
                        break;
                    case "Companion": {
                        // An inline companion without any usable resource is marked invalid.
                        if (StringsKt.contains(route, "InLine", false)) {
                            Iterable staticResources = this.companion.getStaticResources();
                            List<StaticResource> usableStaticResources;
                            if (staticResources != null) {
                                usableStaticResources = new ArrayList<>();
                                for (Object item : staticResources) {
                                    StaticResource resource = (StaticResource) item;
                                    // A static resource counts as usable only when both its text
                                    // and its creativeType are present.
                                    if (resource.getValue() != null && resource.getCreativeType() != null) {
                                        usableStaticResources.add(resource);
                                    }
                                }
                            } else {
                                usableStaticResources = null;
                            }
                            Collection iFrameResources = this.companion.getIFrameResources();
                            Collection htmlResources = this.companion.getHtmlResources();
                            if ((usableStaticResources == null || usableStaticResources.isEmpty())
                                    && (iFrameResources == null || iFrameResources.isEmpty())
                                    && (htmlResources == null || htmlResources.isEmpty())) {
                                valid = false;
                            }
                        }
                        // Cuts the element's raw XML out of the source string by its column positions.
                        String initialXmlString = parserContext.initialXmlString;
                        Integer start = this.startColumn;
                        int columnNumber = parser.getColumnNumber();
                        String xmlString = null;
                        if (start != null) {
                            // Column values are used as character offsets. end stops the prefix
                            // just before the start column, so the last '<' in the prefix opens
                            // the Companion start tag.
                            int end = start.intValue() - 1;
                            try {
                                String prefix = initialXmlString.substring(0, end);
                                int tagStart = StringsKt.lastIndexOf(prefix, '<', StringsKt.getLastIndex(prefix), false);
                                columnNumber--;
                                // The end column minus one is the exclusive end, so the slice
                                // finishes after the closing tag's '>'. An out-of-range index, or
                                // -1 from lastIndexOf when no '<' is found, throws, and xmlString
                                // stays null.
                                xmlString = initialXmlString.substring(tagStart, columnNumber);
                            } catch (IndexOutOfBoundsException e) {}
                        }
                        this.companion.setXmlString(xmlString);
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
    }
}
