/*
 * Fills one BlockedAdCategories model from its element's parser events: the start tag gives the
 * authority attribute and the current column, text gives the trimmed value, and the matching end
 * tag copies the element's raw markup out of parserContext.initialXml. Only the saved column links
 * the events, so the raw markup is captured only when this instance handled the start tag first.
 */
package vast.parser;

import com.ad.core.adFetcher.model.BlockedAdCategories;
import com.obleno.obfuscated.xml.b_2;

import app.shim.TextHelper;
import parsing.EventHandler;
import parsing.ParserContext;

import java.util.Objects;

import kotlin.text.StringsKt;

import org.xmlpull.v1.XmlPullParser;

public final class BlockedAdCategoriesParser implements EventHandler {

    public final BlockedAdCategories blockedAdCategories = new BlockedAdCategories();
    public Integer startColumn;

    @Override
    public final void handleEvent(ParserContext parserContext,
                            b_2 event,
                            String route) {

        XmlPullParser parser = TextHelper.openParser("vastParser", parserContext, "vastParserEvent", event, "route", route);

        switch (event) {
            case START_TAG_EVENT:
                startColumn = parser.getColumnNumber();
                blockedAdCategories.setAuthority(parser.getAttributeValue(null, "authority"));
                break;
            case TEXT_TAG_EVENT:
                blockedAdCategories.setValue(StringsKt.trim(parser.getText()).toString());
                break;
            case END_TAG_EVENT:
                if (Objects.equals(parser.getName(), "BlockedAdCategories")) {
                    // cut the element's raw XML out of the document by its start and end columns
                    String xmlString = null;
                    String initialXml = parserContext.initialXml;
                    Integer start = startColumn;
                    int columnNumber = parser.getColumnNumber();
                    if (start != null) {
                        try {
                            // With startColumn 24 the head is the first 23 characters; if its last
                            // '<' is at index 3 and the end column is 36, xmlString spans indices
                            // 3 to 34. An empty head, or one with no '<', gives index -1, so
                            // substring throws and the catch leaves xmlString null.
                            String head = initialXml.substring(0, start - 1);
                            int tagStart = StringsKt.lastIndexOf(head, '<', StringsKt.getLastIndex(head), false);
                            xmlString = initialXml.substring(tagStart, columnNumber - 1);
                        } catch (IndexOutOfBoundsException e) {
                        }
                    }
                    blockedAdCategories.setXmlString(xmlString);
                }
                break;
        }
    }

}
