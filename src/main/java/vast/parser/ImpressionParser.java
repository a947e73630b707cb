/*
 * Reads one Impression element from parser events into the impression field and also judges it:
 * under a route containing InLine, an impression whose trimmed text is empty marks the instance
 * invalid. The Impression end tag also copies the element's raw markup from
 * parserContext.initialXml, using the column saved at the start tag.
 */
package vast.parser;

import com.ad.core.adFetcher.model.Impression;
import com.obleno.obfuscated.xml.b_2;

import app.shim.TextHelper;
import parsing.EventHandler;
import parsing.ParserContext;

import java.util.Objects;

import kotlin.text.StringsKt;

import org.xmlpull.v1.XmlPullParser;

public final class ImpressionParser implements EventHandler {

    public final Impression impression = new Impression();
    public Integer startColumn;
    /**
     * Starts true and is only ever cleared, so once false it stays false for this instance.
     */
    public boolean valid = true;

    @Override
    public final void handleEvent(ParserContext parserContext,
                            b_2 event,
                            String route) {

        XmlPullParser parser = TextHelper.openParser("vastParser", parserContext, "vastParserEvent", event, "route", route);

        switch (event) {
            case START_TAG_EVENT:
                startColumn = parser.getColumnNumber();
                impression.setImpressionId(parser.getAttributeValue(null, "id"));
                break;
            case TEXT_TAG_EVENT:
                impression.setValue(StringsKt.trim(parser.getText()).toString());
                break;
            case END_TAG_EVENT:
                if (Objects.equals(parser.getName(), "Impression")) {
                    // The InLine match is case-sensitive. For example, on a route containing
                    // "InLine", whitespace-only text trims to length 0 and fails, while the same
                    // empty impression on any other route stays valid.
                    if (StringsKt.contains(route, "InLine", false) && impression.getValue().length() == 0) {
                        valid = false;
                    }

                    // cut the element's raw XML out of the document by its start and end columns
                    String xmlString = null;
                    String initialXml = parserContext.initialXml;
                    Integer start = startColumn;
                    int columnNumber = parser.getColumnNumber();
                    if (start != null) {
                        try {
                            String head = initialXml.substring(0, start - 1);
                            int tagStart = StringsKt.lastIndexOf(head, '<', StringsKt.getLastIndex(head), false);
                            xmlString = initialXml.substring(tagStart, columnNumber - 1);
                        } catch (IndexOutOfBoundsException e) {
                        }
                    }
                    impression.setXmlString(xmlString);
                }
                break;
        }
    }

}
