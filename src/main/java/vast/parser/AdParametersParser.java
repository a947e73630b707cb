/*
 * The parser context calls handleEvent for each pull event inside an AdParameters element, with a
 * route naming where it sits. The start tag records its column and reads the xmlEncoded flag. Text
 * events set the value. The AdParameters end tag cuts the element's raw XML between the two
 * columns, after which adParameters is complete.
 */
package vast.parser;

import app.shim.TextHelper;
import com.ad.core.adFetcher.model.AdParameters;
import com.ad.core.utils.common.extension.String_UtilsKt;
import com.obleno.obfuscated.xml.b_2;

import kotlin.text.StringsKt;

import org.xmlpull.v1.XmlPullParser;

import parsing.EventHandler;
import parsing.ParserContext;

/**
 * Builds the AdParameters of a creative: the xmlEncoded attribute (null when absent) and the
 * trimmed data.
 */
public final class AdParametersParser implements EventHandler {
    public final AdParameters adParameters = new AdParameters();
    public Integer startColumn;

    @Override
    public final void handleEvent(ParserContext parserContext, b_2 event, String route) {
        XmlPullParser parser = TextHelper.openParser("vastParser", parserContext, "vastParserEvent", event, "route", route);
        switch (event) {
            case START_TAG_EVENT:
                startColumn = parser.getColumnNumber();
                String xmlEncoded = parser.getAttributeValue(null, "xmlEncoded");
                // An absent attribute stays null rather than false, so "missing" and "false"
                // remain distinct.
                adParameters.setXmlEncoded(xmlEncoded != null ? String_UtilsKt.toBooleanPermissive(xmlEncoded) : null);
                break;
            case TEXT_TAG_EVENT:
                // Each text event replaces the value, so the last text segment wins.
                adParameters.setValue(StringsKt.trim(parser.getText()).toString());
                break;
            case END_TAG_EVENT:
                // Only an end tag named AdParameters sets the XML string; end events with any
                // other name change nothing.
                if ("AdParameters".equals(parser.getName())) {
                    adParameters.setXmlString(parserContext.cut(startColumn, parser.getColumnNumber()));
                }
                break;
            default:
                break;
        }
    }
}
