/*
 * Fills one ExecutableResource model from a VAST ExecutableResource element, one event at a time.
 * The start tag supplies apiFramework and type and records the column, the text event supplies the
 * value, and the matching end tag uses the saved column to cut the element's raw markup out of the
 * initial XML.
 */
package vast.parser;

import app.shim.TextHelper;

import com.ad.core.adFetcher.model.ExecutableResource;

import com.obleno.obfuscated.xml.b_2;

import parsing.EventHandler;
import parsing.ParserContext;

import kotlin.text.StringsKt;

import org.xmlpull.v1.XmlPullParser;

/** Parses ExecutableResource in VAST. */
public final class ExecutableResourceParser implements EventHandler {

    // The [ExecutableResource] to parse.
    public final ExecutableResource executableResource = new ExecutableResource(null, null, null, null, 15, null);
    /**
     * Written at the start tag and read at the closing tag, so both events must reach the same
     * instance.
     */
    public Integer startColumn;

    @Override
    public final void handleEvent(ParserContext parserContext, b_2 vastParserEvent, String route) {
        XmlPullParser parser = TextHelper.openParser("vastParser", parserContext, "vastParserEvent", vastParserEvent, "route", route);

        switch (vastParserEvent) {
            case START_TAG_EVENT: {
                this.startColumn = parser.getColumnNumber();
                executableResource.setApiFramework(parser.getAttributeValue(null, "apiFramework"));
                executableResource.setType(parser.getAttributeValue(null, "type"));
            }
            break;

            case TEXT_TAG_EVENT: {
                // Each text event overwrites value with its trimmed text, so only the last text
                // chunk before the end tag is kept.
                executableResource.setValue(StringsKt.trim(parser.getText()).toString());
            }
            break;

            case END_TAG_EVENT: {
                // End tags with any other name leave the model unchanged.
                if ("ExecutableResource".equals(parser.getName())) {
                    String xmlString = null;
                    String initialXmlString = parserContext.initialXmlString;
                    Integer start = this.startColumn;
                    int columnNumber = parser.getColumnNumber();
                    if (start != null) {
                        // Cut the element's markup out of the initial XML: from the last '<' before its start column up to its end column.
                        try {
                            String head = initialXmlString.substring(0, start - 1);
                            int tagStart = StringsKt.lastIndexOf(head, '<', StringsKt.getLastIndex(head), false);
                            // A start column of 0 or 1, or no '<' before it, makes substring
                            // throw, and the catch leaves the XML string null.
                            xmlString = initialXmlString.substring(tagStart, columnNumber - 1);
                        } catch (IndexOutOfBoundsException e) {
                        }
                    }
                    executableResource.setXmlString(xmlString);
                }
            }
            break;
        }
    }
}
