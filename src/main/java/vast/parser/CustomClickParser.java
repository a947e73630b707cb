/*
 * Collects one CustomClick from its element's events. It stores the id attribute at the start tag
 * and the trimmed text as the value. At the matching end tag it stores the element's raw markup,
 * cut from parserContext.initialXml between the saved start column and the end column.
 */
package vast.parser;

import com.ad.core.adFetcher.model.CustomClick;
import com.obleno.obfuscated.xml.b_2;

import app.shim.TextHelper;
import parsing.EventHandler;
import parsing.ParserContext;

import java.util.Objects;

import kotlin.text.StringsKt;

import org.xmlpull.v1.XmlPullParser;

public final class CustomClickParser implements EventHandler {

    public final CustomClick customClick = new CustomClick();
    /**
     * Null until the start tag is seen; a null column makes the end tag record a null xmlString
     * instead of slicing.
     */
    public Integer startColumn;

    @Override
    public final void handleEvent(ParserContext parserContext,
                            b_2 event,
                            String route) {

        XmlPullParser parser = TextHelper.openParser("vastParser", parserContext, "vastParserEvent", event, "route", route);

        switch (event) {
            case START_TAG_EVENT:
                startColumn = parser.getColumnNumber();
                customClick.setId(parser.getAttributeValue(null, "id"));
                break;
            case TEXT_TAG_EVENT:
                customClick.setValue(StringsKt.trim(parser.getText()).toString());
                break;
            case END_TAG_EVENT:
                if (Objects.equals(parser.getName(), "CustomClick")) {
                    // cut the element's raw XML out of the document by its start and end columns
                    String xmlString = null;
                    String initialXml = parserContext.initialXml;
                    Integer start = startColumn;
                    int columnNumber = parser.getColumnNumber();
                    if (start != null) {
                        try {
                            String head = initialXml.substring(0, start - 1);
                            int tagStart = StringsKt.lastIndexOf(head, '<', StringsKt.getLastIndex(head), false);
                            // A negative tag start or an end column beyond the document length
                            // throws IndexOutOfBoundsException, which is caught, so xmlString
                            // stays null and parsing carries on.
                            xmlString = initialXml.substring(tagStart, columnNumber - 1);
                        } catch (IndexOutOfBoundsException e) {
                        }
                    }
                    customClick.setXmlString(xmlString);
                }
                break;
        }
    }

}
