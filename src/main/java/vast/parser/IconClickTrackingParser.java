/*
 * Builds one IconClickTracking from a single IconClickTracking element. The start tag records the
 * id and the start column, text events set the trimmed value, and the matching end tag copies the
 * element's raw XML out of parserContext.initialXmlString. The end tag relies on the startColumn
 * set by the earlier start tag.
 */
package vast.parser;

import com.ad.core.adFetcher.model.IconClickTracking;
import com.obleno.obfuscated.xml.b_2;

import kotlin.text.StringsKt;

import org.xmlpull.v1.XmlPullParser;

import app.shim.TextHelper;
import parsing.EventHandler;
import parsing.ParserContext;

public final class IconClickTrackingParser implements EventHandler {
    public final IconClickTracking iconClickTracking = new IconClickTracking(null, null, null, 7, null);
    /**
     * Null until a start tag is seen; with no start tag, the end tag stores a null xmlString.
     */
    public Integer startColumn;

    @Override
    public final void handleEvent(ParserContext parserContext, b_2 parserEvent, String route) {
        XmlPullParser xmlPullParser = TextHelper.openParser("vastParser", parserContext, "vastParserEvent", parserEvent, "route", route);
        switch (parserEvent) {
            case START_TAG_EVENT: {
                this.startColumn = xmlPullParser.getColumnNumber();
                String attributeValue = xmlPullParser.getAttributeValue(null, "id");
                if (attributeValue == null) {
                    // A missing id attribute is stored as an empty string rather than null.
                    attributeValue = "";
                }
                this.iconClickTracking.setId(attributeValue);
                break;
            }
            case TEXT_TAG_EVENT: {
                String text = xmlPullParser.getText();
                // Each text event overwrites the value, so only the last trimmed chunk remains.
                this.iconClickTracking.setValue(StringsKt.trim(text).toString());
                break;
            }
            case END_TAG_EVENT:
                if ("IconClickTracking".equals(xmlPullParser.getName())) {
                    // Cuts the element's raw XML out of the source string by its column positions.
                    String initialXmlString = parserContext.initialXmlString;
                    Integer start = this.startColumn;
                    int columnNumber = xmlPullParser.getColumnNumber();
                    String xmlString = null;
                    if (start != null) {
                        try {
                            String prefix = initialXmlString.substring(0, start.intValue() - 1);
                            // Example: a 19-character '<IconClickTracking>' at index 0 that
                            // reports column 20 gives prefix indices 0 to 18, whose last '<' is
                            // index 0; the end column minus one is the exclusive end. A prefix
                            // without '<' gives -1, the substring throws, and the catch leaves
                            // xmlString null.
                            xmlString = initialXmlString.substring(StringsKt.lastIndexOf(prefix, '<', StringsKt.getLastIndex(prefix), false), columnNumber - 1);
                        } catch (IndexOutOfBoundsException e) {}
                    }
                    this.iconClickTracking.setXmlString(xmlString);
                }
                break;
            default:
                break;
        }
    }
}
