/*
 * Assembles the root VastContainer from pull-parser events. A start event stores the version and
 * the column. Each child Ad or Error is collected as its tag is reached: ads come from the
 * AdParser found for the child route, and errors come from the context. At the closing VAST or
 * DAAST tag, a document with neither ads nor errors is marked invalid unless the context is
 * lenient. The closing tag also cuts the root's markup from initialXmlString.
 */
package vast.parser;

import com.ad.core.adFetcher.model.VastContainer;

import com.obleno.obfuscated.xml.b_2;

import app.shim.TextHelper;

import xl.Checks;

import parsing.EventHandler;

import parsing.ParserContext;

import strings.PathBuilder;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.text.StringsKt;

import org.xmlpull.v1.XmlPullParser;

public final class VastContainerParser implements EventHandler {

    public final VastContainer vastContainer = new VastContainer(null, null, null, null, 15, null);
    /**
     * Starts true and is only ever set to false, so once an instance is marked invalid it stays
     * invalid.
     */
    public boolean vastValid = true;

    public Integer startColumn;

    @Override
    public final void handleEvent(ParserContext parser, b_2 vastParserEvent, String route) {
    int n;
            XmlPullParser vastParser = TextHelper.openParser("vastParser", parser, "vastParserEvent", vastParserEvent, "route", route);
            String string2;
            switch (vastParserEvent) {
                case START_TAG_EVENT: {
                    // Recorded on every start event without a name check; the int is autoboxed
                    // into the Integer field.
                    startColumn = vastParser.getColumnNumber();
                    String string3 = vastParser.getAttributeValue(null, "version");
                    vastContainer.setVersion(string3);
                    break;
                }
                case NEXT_TAG_EVENT: {
                    string2 = vastParser.getName();
                    // Child route built from the incoming route, " -> " and "VAST"; it is passed
                    // to parser.find to locate the Ad child's handler.
                    String string4 = PathBuilder.join(route, " -> ", "VAST");
                    if (string2 == null) break;
                    n = string2.hashCode();
                    // Names are dispatched by hash code and then confirmed with equals, so any
                    // other name, even one with a colliding hash, ends in break.
                    if (n != 67232232) {
                        if (n == 2115) {
                            if (!string2.equals("Ad")) break;
                            AdParser adWrapper = parser.find(AdParser.class, string4);
                            // An ad whose parser reports invalid is treated as null and dropped.
                            Object object = adWrapper.valid ? adWrapper.ad : null;
                            if (object == null) break;
                            // The ads list is created on the first accepted ad, so a document
                            // without valid ads leaves it null.
                            if (vastContainer.getAds() == null) {
                                vastContainer.setAds(new ArrayList<>());
                            }
                            Collection collection = vastContainer.getAds();
                            if (collection == null) break;
                            collection.add(object);
                            break;
                        }
                    } else {
                        if (!string2.equals("Error")) break;
                        // Each Error child adds one entry from parser.newError(); the error list
                        // is created on first use, as the ads list is.
                        Object object = parser.newError();
                        if (object == null) break;
                        if (vastContainer.getErrorList() == null) {
                            vastContainer.setErrorList(new ArrayList<>());
                        }
                        Collection collection = vastContainer.getErrorList();
                        if (collection == null) break;
                        collection.add(object);
                    }
                    break;
                }
                case END_TAG_EVENT: {
                    // Both VAST and DAAST closing tags finish the container.
                    if (!Checks.areEqual(vastParser.getName(), "VAST") && !Checks.areEqual(vastParser.getName(), "DAAST")) break;
                    boolean bl = true;
                    Collection collection = vastContainer.getAds();
                    // Example: ads null and errors empty leave bl true, so a strict context marks
                    // the document invalid; a single error makes bl false, and the document stays
                    // valid.
                    boolean bl2 = collection == null || collection.isEmpty();
                    if (bl2) {
                        collection = vastContainer.getErrorList();
                        if (collection != null) {
                            bl = collection.isEmpty();
                        }
                        if (bl && !parser.lenient) {
                            vastValid = false;
                        }
                    }
                    String initialXmlString = parser.initialXmlString;
                    Integer start = startColumn;
                    int columnNumber = vastParser.getColumnNumber();
                    Checks.checkParameterNotNull("initialXmlString", initialXmlString);
                    String xmlString = null;
                    // The element's own markup: from the '<' before its start column up to its end column
                    if (start != null) {
                        // Column numbers are used as offsets. With start column 7 on
                        // "<VAST>…</VAST>", head is "<VAST>" and the '<' at 0 starts the slice.
                        int end = start.intValue() - 1;
                        try {
                            // A start of 0, a head without '<', or an end column past the string
                            // makes substring throw, and xmlString stays null.
                            String head = initialXmlString.substring(0, end);
                            Checks.checkExpressionNotNull("(this as java.lang.Strin\u2026ing(startIndex, endIndex)", head);
                            int tagStart = StringsKt.lastIndexOf(head, '<', StringsKt.getLastIndex(head), false);
                            String element = initialXmlString.substring(tagStart, columnNumber - 1);
                            Checks.checkExpressionNotNull("(this as java.lang.Strin\u2026ing(startIndex, endIndex)", element);
                            xmlString = element;
                        } catch (IndexOutOfBoundsException e) {}
                    }
                    // Stored even when null, replacing any earlier markup.
                    vastContainer.setXmlString(xmlString);
                    break;
                }
                default:
                    break;
            }
    }
}
