/*
 * Builds one Verification model from a VAST Verification element. The start tag reads the vendor
 * and records the column. Child ExecutableResource and JavaScriptResource elements, and Tracking
 * elements directly inside TrackingEvents, are parsed at once through parserContext.parseElement
 * and appended to lazily created lists. VerificationParameters text is read in place.
 * trackingDepth, raised and lowered by TrackingEvents tags, limits which Tracking elements count.
 * The closing Verification tag cuts the element's raw markup using the saved column.
 */
package vast.parser;

import app.shim.TextHelper;

import com.ad.core.adFetcher.model.ExecutableResource;
import com.ad.core.adFetcher.model.Verification;

import com.obleno.obfuscated.xml.b_2;

import parsing.EventHandler;
import parsing.ParserContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.text.StringsKt;

import org.xmlpull.v1.XmlPullParser;

/** Parses Verification in VAST. */
public final class VerificationParser implements EventHandler {

    // The [Verification] to parse.
    public final Verification verification = new Verification(null, null, null, null, null, null, 63, null);
    public Integer startColumn;
    /**
     * Count of open TrackingEvents tags; a Tracking element is parsed only while exactly one is
     * open, so one outside the wrapper or in nested wrappers is skipped.
     */
    public int trackingDepth;

    @Override
    public final void handleEvent(ParserContext parserContext, b_2 vastParserEvent, String route) {
        XmlPullParser parser = TextHelper.openParser("vastParser", parserContext, "vastParserEvent", vastParserEvent, "route", route);

        switch (vastParserEvent) {
            case START_TAG_EVENT: {
                this.startColumn = parser.getColumnNumber();
                String attr = parser.getAttributeValue(null, "vendor");
                // Unlike the other parsers, an absent vendor is not written, so the model keeps
                // whatever it already held.
                if (attr != null)
                    verification.setVendor(attr);
            }
            break;
            case NEXT_TAG_EVENT: {
                // Routes passed to child parsers add this element, plus TrackingEvents for
                // Tracking, e.g. "… -> Verification -> TrackingEvents".
                String verificationPath = route + " -> " + "Verification";
                String tagName = parser.getName();
                if (tagName == null)
                    break;
                switch (tagName) {
                    case "Tracking": {
                        if (trackingDepth == 1) {
                            // This is the [Tracking] directly on [TrackingEvents] (not nested).

                            // Eagerly parse the Tracking
                            TrackingParser2 parseResult = parserContext.parseElement(TrackingParser2.class, verificationPath + " -> " + "TrackingEvents");

                            if (parseResult.tracking != null) {  // The file was accepted so add it
                                // The list was created when TrackingEvents opened, so at depth 1
                                // it is normally present.
                                List trackingEvents = verification.getTrackingEvents();
                                if (trackingEvents != null)
                                    trackingEvents.add(parseResult.tracking);
                            }
                        }
                    }
                    break;
                    case "ExecutableResource": {
                        // Eagerly parse the ExecutableResource
                        ExecutableResourceParser parseResult = parserContext.parseElement(ExecutableResourceParser.class, verificationPath);

                        // The resource is appended in document order; the list exists only after
                        // the first ExecutableResource.
                        if (parseResult.executableResource != null) { // The file was accepted so add it
                            if (verification.getExecutableResources() == null)
                                verification.setExecutableResources(new ArrayList<>());

                            List<ExecutableResource> executableResources = verification.getExecutableResources();
                            if (executableResources != null)
                                executableResources.add(parseResult.executableResource);
                        }
                    }
                    break;
                    case "TrackingEvents": {
                        trackingDepth++;
                        // The tracking list is created when the wrapper opens, so an empty
                        // TrackingEvents still gives an empty, non-null list.
                        if (verification.getTrackingEvents() == null)
                            verification.setTrackingEvents(new ArrayList<>());
                    }
                    break;
                    case "VerificationParameters": {
                        // The parameters are read directly from the context rather than by a child
                        // parser; a null result is stored as an empty string, and a second
                        // VerificationParameters replaces the first.
                        verification.setVerificationParameters(Objects.requireNonNullElse(parserContext.readText(), ""));
                    }
                    break;
                    case "JavaScriptResource": {
                        // Eagerly parse the JavaScriptResource
                        JavaScriptResourceParser parseResult = parserContext.parseElement(JavaScriptResourceParser.class, verificationPath);

                        // Null JavaScriptResource results are dropped, and no list is created for
                        // them.
                        if (parseResult.javaScriptResource != null) {// The file was accepted so add it
                            if (verification.getJavaScriptResources() == null)
                                verification.setJavaScriptResources(new ArrayList<>());

                            List javaScriptResources = verification.getJavaScriptResources();
                            if (javaScriptResources != null)
                                javaScriptResources.add(parseResult.javaScriptResource);
                        }
                    }
                    break;

                }
            }
            break;
            case END_TAG_EVENT: {
                String tagName = parser.getName();
                if (tagName == null)
                    break;
                switch (tagName) {
                    case "TrackingEvents": {
                        // Restores the depth when the wrapper closes, keeping later Tracking tags
                        // correctly filtered.
                        trackingDepth--;
                    }
                    break;
                    case "Verification": {
                        String xmlString = null;
                        String initialXmlString = parserContext.initialXmlString;
                        Integer start = this.startColumn;
                        int columnNumber = parser.getColumnNumber();
                        if (start != null) {
                            // Cut the element's markup out of the initial XML: from the last '<' before its start column up to its end column.
                            try {
                                String head = initialXmlString.substring(0, start - 1);
                                int tagStart = StringsKt.lastIndexOf(head, '<', StringsKt.getLastIndex(head), false);
                                // If the slice indices fail, the exception is swallowed and the
                                // model receives a null XML string.
                                xmlString = initialXmlString.substring(tagStart, columnNumber - 1);
                            } catch (IndexOutOfBoundsException e) {
                            }
                        }
                        verification.setXmlString(xmlString);
                    }
                    break;
                }
            }
            break;
        }
    }
}
