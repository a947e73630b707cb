/*
 * Builds a Linear model for one Linear element from parser events. The start tag, only when it is
 * named Linear, records its column and skipoffset. Next-tag events gather Tracking and Icon
 * children while exactly one of their container elements is open, delegate VideoClicks,
 * AdParameters and MediaFiles to child parsers, and turn Duration text into a double. Duration,
 * AdParameters and MediaFiles are read only on routes containing InLine. At the Linear end tag, an
 * InLine linear without media files is marked invalid unless context.complete is set, and the raw
 * XML is sliced out of context.initialXml.
 */
package vast.parser;

import com.ad.core.adFetcher.model.VastIcon;
import com.ad.core.adFetcher.model.Linear;
import com.ad.core.adFetcher.model.Tracking;
import com.ad.core.utils.common.extension.String_UtilsKt;
import com.obleno.obfuscated.xml.b_2;
import kotlin.text.StringsKt;
import parsing.EventHandler;
import parsing.ParserContext;
import app.shim.TextHelper;
import xl.Checks;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public final class LinearParser implements EventHandler {

    /**
     * Result under construction; its trackingEvents and icons lists appear only once their
     * container elements open.
     */
    public final Linear linear = new Linear(null, null, null, null, null, null, null, null, 255, null);
    /**
     * nesting depth of TrackingEvents
     */
    public int trackingEventsDepth;
    /**
     * nesting depth of Icons
     */
    public int iconsDepth;
    /**
     * column number at the opening tag
     */
    public Integer startColumn;
    /**
     * true if linear is valid
     */
    public boolean valid = true;

    @Override
    public void handleEvent(ParserContext context, b_2 event, String route) {
        // Obtains the XmlPullParser for this event; every name, attribute and column below comes
        // from it.
        XmlPullParser parser = TextHelper.openParser("vastParser", context, "vastParserEvent", event, "route", route);

        switch (event) {
            case END_TAG_EVENT:
                String endTag = parser.getName();
                if (endTag == null) {
                    break;
                }
                switch (endTag) {
                    case "Linear": {
                        // On InLine routes, missing media files make the linear invalid unless the
                        // context reports complete; CreativeParser then stores null for this
                        // linear.
                        if (StringsKt.contains(route, "InLine", false)) {
                            if (linear.getMediaFiles() == null && !context.complete) {
                                valid = false;
                            }
                        }
                        // Sliced on every route; a null startColumn, left when no Linear start tag
                        // was seen, yields null.
                        this.linear.setXmlString(extractXmlString(this.startColumn, parser.getColumnNumber(), context.initialXml));
                        break;
                    }
                    case "TrackingEvents": {
                        // These decrements pair with the increments at the matching open tags and,
                        // unlike Duration and MediaFiles, are not limited to InLine.
                        this.trackingEventsDepth--;
                        break;
                    }
                    case "Icons": {
                        this.iconsDepth--;
                        break;
                    }
                }
                break;
            case START_TAG_EVENT:
                // Only the Linear tag itself sets startColumn and skipoffset, so other start tags
                // reported here leave them untouched; skipoffset is kept as the raw attribute
                // string.
                if (Checks.areEqual(parser.getName(), "Linear")) {
                    this.startColumn = parser.getColumnNumber();
                    this.linear.setSkipoffset(parser.getAttributeValue(null, "skipoffset"));
                }
                break;
            case NEXT_TAG_EVENT:
                // Child route for this element's children, built by the context's path helper.
                String linearRoute = ParserContext.PathHelper.child(route, "Linear");
                boolean inline = StringsKt.contains(route, "InLine", false);
                String nextTag = parser.getName();
                if (nextTag == null) {
                    break;
                }
                switch (nextTag) {
                    case "TrackingEvents": {
                        trackingEventsDepth++;
                        if (linear.getTrackingEvents() == null) {
                            this.linear.setTrackingEvents(new ArrayList<>());
                        }
                        break;
                    }
                    case "Tracking": {
                        // Tracking is collected only at depth 1, directly inside one open
                        // TrackingEvents; a null result or missing list drops it.
                        if (trackingEventsDepth == 1) {
                            Tracking tracking = context.parseChild(TrackingParser.class, ParserContext.PathHelper.child(linearRoute, "TrackingEvents")).tracking;
                            if (tracking != null && this.linear.getTrackingEvents() != null) {
                                this.linear.getTrackingEvents().add(tracking);
                            }
                        }
                        break;
                    }
                    case "Icons": {
                        this.iconsDepth++;
                        if (linear.getIcons() == null) {
                            this.linear.setIcons(new ArrayList<>());
                        }
                        break;
                    }
                    case "Icon": {
                        // Icons follow the same rule: parsed only at depth 1 inside one open
                        // Icons, and added only when non-null and the list exists.
                        if (this.iconsDepth == 1) {
                            VastIcon icon = context.parseChild(IconParser.class, ParserContext.PathHelper.child(linearRoute, "Icons")).icon;
                            if (icon != null && this.linear.getIcons() != null) {
                                this.linear.getIcons().add(icon);
                            }
                        }
                        break;
                    }
                    case "VideoClicks": {
                        // VideoClicks is taken on any route and stored as returned, with no
                        // validity check.
                        this.linear.setVideoClicks(context.parseChild(VideoClicksParser.class, linearRoute).videoClicks);
                        break;
                    }
                    case "Duration": {
                        if (inline) {
                            // A null text, or a null from parseToDurationInDouble, gives a
                            // duration of 0.0 rather than leaving it unset.
                            String duration = context.currentText();
                            Double parsedDuration = duration != null ? String_UtilsKt.parseToDurationInDouble(duration) : null;
                            this.linear.setDuration(parsedDuration != null ? parsedDuration : 0.0);
                        }
                        break;
                    }
                    case "AdParameters": {
                        if (inline) {
                            this.linear.setAdParameters(context.parseChild(AdParametersParser.class, linearRoute).adParameters);
                        }
                        break;
                    }
                    case "MediaFiles": {
                        if (inline) {
                            // When hasMediaFiles is false, null is stored, which the end-tag check
                            // then counts as missing media.
                            MediaFilesParser mediaFilesParser = context.parseChild(MediaFilesParser.class, linearRoute);
                            this.linear.setMediaFiles(mediaFilesParser.hasMediaFiles ? mediaFilesParser.mediaFiles : null);
                        }
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Cuts the element's XML out of the document, from the last '<' before the opening column up to the closing column.
     */
    private String extractXmlString(Integer openColumn, int closeColumn, String initialXmlString) {
        // If closeColumn - 1 is below tagStart or past the document length, substring throws and
        // null is returned; for example, tagStart 40 with closeColumn 20.
        Checks.checkParameter("initialXmlString", initialXmlString);
        if (openColumn != null) {
            int prefixEnd = openColumn.intValue() - 1;
            int end = closeColumn - 1;
            try {
                String substring = initialXmlString.substring(0, prefixEnd);
                Checks.checkValue("(this as java.lang.Strin\u2026ing(startIndex, endIndex)", substring);
                int tagStart = StringsKt.lastIndexOf(substring, '<', StringsKt.getLastIndex(substring), false);
                String substring2 = initialXmlString.substring(tagStart, end);
                Checks.checkValue("(this as java.lang.Strin\u2026ing(startIndex, endIndex)", substring2);
                return substring2;
            } catch (IndexOutOfBoundsException ignored) {
            }
        }
        return null;
    }
}
