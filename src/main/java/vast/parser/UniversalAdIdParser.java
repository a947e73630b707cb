/*
 * Builds one UniversalAdId from a UniversalAdId element. The start tag records idRegistry and the
 * start column, text events set the trimmed value, and the closing UniversalAdId tag saves the
 * element's raw XML cut from parserContext.initialXmlString. The column from the start tag must be
 * recorded first for that slice to be made.
 */
package vast.parser;

import com.ad.core.adFetcher.model.UniversalAdId;
import com.obleno.obfuscated.xml.b_2;

import kotlin.text.StringsKt;

import org.xmlpull.v1.XmlPullParser;

import app.shim.TextHelper;
import parsing.EventHandler;
import parsing.ParserContext;

public final class UniversalAdIdParser implements EventHandler {
    public final UniversalAdId universalAdId = new UniversalAdId(null, null, null, 7, null);
    /**
     * Stays null when no start tag was handled, which makes the stored xmlString null.
     */
    public Integer startColumn;

    @Override
    public final void handleEvent(ParserContext parserContext, b_2 parserEvent, String route) {
        XmlPullParser xmlPullParser = TextHelper.openParser("vastParser", parserContext, "vastParserEvent", parserEvent, "route", route);
        switch (parserEvent) {
            case START_TAG_EVENT: {
                this.startColumn = xmlPullParser.getColumnNumber();
                String attributeValue = xmlPullParser.getAttributeValue(null, "idRegistry");
                if (attributeValue == null) {
                    // A missing idRegistry attribute is stored as "unknown", so the field is never
                    // null after the start tag.
                    attributeValue = "unknown";
                }
                this.universalAdId.setIdRegistry(attributeValue);
                break;
            }
            case TEXT_TAG_EVENT: {
                String text = xmlPullParser.getText();
                // Each text event replaces the value, and only the last trimmed chunk is kept.
                this.universalAdId.setValue(StringsKt.trim(text).toString());
                break;
            }
            case END_TAG_EVENT:
                // End tags of any other name leave the object unchanged.
                if ("UniversalAdId".equals(xmlPullParser.getName())) {
                    // Cuts the element's raw XML out of the source string by its column positions.
                    String initialXmlString = parserContext.initialXmlString;
                    Integer start = this.startColumn;
                    int columnNumber = xmlPullParser.getColumnNumber();
                    String xmlString = null;
                    if (start != null) {
                        try {
                            String prefix = initialXmlString.substring(0, start.intValue() - 1);
                            // Example: '<UniversalAdId idRegistry="x">' is 30 characters; if it
                            // reports column 31, the prefix covers indices 0 to 29 and lastIndexOf
                            // returns 0. The exclusive end is the end column minus one. Bad
                            // offsets, or a missing '<', throw and leave xmlString null.
                            xmlString = initialXmlString.substring(StringsKt.lastIndexOf(prefix, '<', StringsKt.getLastIndex(prefix), false), columnNumber - 1);
                        } catch (IndexOutOfBoundsException e) {}
                    }
                    this.universalAdId.setXmlString(xmlString);
                }
                break;
            default:
                break;
        }
    }
}
