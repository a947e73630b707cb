/*
 * Gathers one Tracking element from parser events. The event and offset attributes are kept as raw
 * strings at the start tag, and the trimmed text becomes the value. The matching Tracking end tag
 * attaches the element's raw markup, sliced from parserContext.initialXml.
 */
package vast.parser;

import com.ad.core.adFetcher.model.Tracking;
import com.obleno.obfuscated.xml.b_2;

import app.shim.TextHelper;
import parsing.EventHandler;
import parsing.ParserContext;

import java.util.Objects;

import kotlin.text.StringsKt;

import org.xmlpull.v1.XmlPullParser;

public final class TrackingParser implements EventHandler {

    public final Tracking tracking = new Tracking();
    public Integer startColumn;

    @Override
    public final void handleEvent(ParserContext parserContext, b_2 event, String route) {

        XmlPullParser parser = TextHelper.openParser("vastParser", parserContext, "vastParserEvent", event, "route", route);

        switch (event) {
            case START_TAG_EVENT:
                startColumn = parser.getColumnNumber();
                tracking.setEvent(parser.getAttributeValue(null, "event"));
                // The offset is stored unparsed, and either attribute is null when it is absent
                // from the tag.
                tracking.setOffset(parser.getAttributeValue(null, "offset"));
                break;
            case TEXT_TAG_EVENT:
                tracking.setValue(StringsKt.trim(parser.getText()).toString());
                break;
            case END_TAG_EVENT:
                if (Objects.equals(parser.getName(), "Tracking")) {
                    // cut the element's raw XML out of the document by its start and end columns
                    String xmlString = null;
                    String initialXml = parserContext.initialXml;
                    Integer start = startColumn;
                    int columnNumber = parser.getColumnNumber();
                    if (start != null) {
                        try {
                            // If initialXml is shorter than the computed positions, substring
                            // throws and the catch keeps xmlString null. For startColumn 10 and an
                            // end column of 40, the head is 9 characters and the slice ends before
                            // index 39.
                            String head = initialXml.substring(0, start - 1);
                            int tagStart = StringsKt.lastIndexOf(head, '<', StringsKt.getLastIndex(head), false);
                            xmlString = initialXml.substring(tagStart, columnNumber - 1);
                        } catch (IndexOutOfBoundsException e) {
                        }
                    }
                    tracking.setXmlString(xmlString);
                }
                break;
        }
    }

}
