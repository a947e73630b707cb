/*
 * Fills one ClickTracking from the events of a ClickTracking element. The start tag records the
 * column and the id attribute, text events set the trimmed URL, and the end tag stores the raw
 * XML.
 */
package vast.parser;

import app.shim.TextHelper;
import com.ad.core.adFetcher.model.ClickTracking;

import com.obleno.obfuscated.xml.b_2;

import kotlin.text.StringsKt;

import org.xmlpull.v1.XmlPullParser;

import parsing.EventHandler;
import parsing.ParserContext;

/**
 * Builds one ClickTracking of VideoClicks: the id attribute and the trimmed URL.
 */
public final class ClickTrackingWrapper implements EventHandler {
    public final ClickTracking value = new ClickTracking();
    public Integer startColumn;

    @Override
    public final void handleEvent(ParserContext parserContext, b_2 event, String route) {
        XmlPullParser parser = TextHelper.openParser("vastParser", parserContext, "vastParserEvent", event, "route", route);
        switch (event) {
            case START_TAG_EVENT:
                startColumn = parser.getColumnNumber();
                value.setId(parser.getAttributeValue(null, "id"));
                break;
            case TEXT_TAG_EVENT:
                // Each text event replaces the value, so the last text segment wins.
                value.setValue(StringsKt.trim(parser.getText()).toString());
                break;
            case END_TAG_EVENT:
                // startColumn comes from the start tag, so the cut covers the element from its
                // opening column to the current one.
                if ("ClickTracking".equals(parser.getName())) {
                    value.setXmlString(parserContext.cut(startColumn, parser.getColumnNumber()));
                }
                break;
            default:
                break;
        }
    }
}
