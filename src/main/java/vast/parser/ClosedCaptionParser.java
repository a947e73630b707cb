/*
 * Builds one ClosedCaptionFile from the events of its element: the start tag supplies type and
 * language and saves the parser column, text supplies the trimmed value, and the matching end tag
 * uses that column to slice the raw element markup from parserContext.initialXml. Event kinds
 * without a case here, and end tags with other names, change nothing.
 */
package vast.parser;

import com.ad.core.adFetcher.model.ClosedCaptionFile;
import com.obleno.obfuscated.xml.b_2;

import app.shim.TextHelper;
import parsing.EventHandler;
import parsing.ParserContext;

import java.util.Objects;

import kotlin.text.StringsKt;

import org.xmlpull.v1.XmlPullParser;

public final class ClosedCaptionParser implements EventHandler {

    public final ClosedCaptionFile closedCaptionFile = new ClosedCaptionFile();
    public Integer startColumn;

    @Override
    public final void handleEvent(ParserContext parserContext,
                            b_2 event,
                            String route) {

        XmlPullParser parser = TextHelper.openParser("vastParser", parserContext, "vastParserEvent", event, "route", route);

        switch (event) {
            case START_TAG_EVENT:
                startColumn = parser.getColumnNumber();
                // getAttributeValue returns null for a missing attribute, so type and language may
                // both be null.
                closedCaptionFile.setType(parser.getAttributeValue(null, "type"));
                closedCaptionFile.setLanguage(parser.getAttributeValue(null, "language"));
                break;
            case TEXT_TAG_EVENT:
                // Each text event replaces the value rather than appending to it.
                closedCaptionFile.setValue(StringsKt.trim(parser.getText()).toString());
                break;
            case END_TAG_EVENT:
                if (Objects.equals(parser.getName(), "ClosedCaptionFile")) {
                    // cut the element's raw XML out of the document by its start and end columns
                    String xmlString = null;
                    String initialXml = parserContext.initialXml;
                    Integer start = startColumn;
                    int columnNumber = parser.getColumnNumber();
                    if (start != null) {
                        try {
                            // The head ends one character before startColumn, and the last '<' in
                            // it marks where the start tag begins. If startColumn is 1 the head is
                            // empty, the search yields -1, and the caught exception leaves
                            // xmlString null.
                            String head = initialXml.substring(0, start - 1);
                            int tagStart = StringsKt.lastIndexOf(head, '<', StringsKt.getLastIndex(head), false);
                            xmlString = initialXml.substring(tagStart, columnNumber - 1);
                        } catch (IndexOutOfBoundsException e) {
                        }
                    }
                    closedCaptionFile.setXmlString(xmlString);
                }
                break;
        }
    }

}
