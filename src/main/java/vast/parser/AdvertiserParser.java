/*
 * Fills advertiser from the pull events of one Advertiser element. The start tag gives the column
 * and the id. Text gives the name. The matching end tag stores the raw XML cut between the start
 * and end columns.
 */
package vast.parser;

import app.shim.TextHelper;
import com.ad.core.adFetcher.model.Advertiser;

import com.obleno.obfuscated.xml.b_2;

import kotlin.text.StringsKt;

import org.xmlpull.v1.XmlPullParser;

import parsing.EventHandler;
import parsing.ParserContext;

/**
 * Builds the Advertiser of an ad: the id attribute and the trimmed name.
 */
public final class AdvertiserParser implements EventHandler {
    public final Advertiser advertiser = new Advertiser();
    public Integer startColumn;

    @Override
    public final void handleEvent(ParserContext parserContext, b_2 event, String route) {
        XmlPullParser parser = TextHelper.openParser("vastParser", parserContext, "vastParserEvent", event, "route", route);
        switch (event) {
            case START_TAG_EVENT:
                startColumn = parser.getColumnNumber();
                advertiser.setId(parser.getAttributeValue(null, "id"));
                break;
            case TEXT_TAG_EVENT:
                // Each text event replaces the value, so the last text segment wins.
                advertiser.setValue(StringsKt.trim(parser.getText()).toString());
                break;
            case END_TAG_EVENT:
                // The name check lets end events of other elements pass without setting the XML
                // string.
                if ("Advertiser".equals(parser.getName())) {
                    advertiser.setXmlString(parserContext.cut(startColumn, parser.getColumnNumber()));
                }
                break;
            default:
                break;
        }
    }
}
