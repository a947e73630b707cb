/*
 * A ParserContext calls this handler once per pull event inside a Survey element. The start tag
 * records the column and the type attribute, text events set the value, and the closing Survey tag
 * stores the raw XML between the two columns. The caller reads survey after the handler has run.
 */
package vast.parser;

import app.shim.TextHelper;
import com.ad.core.adFetcher.model.Survey;

import com.obleno.obfuscated.xml.b_2;

import kotlin.text.StringsKt;

import org.xmlpull.v1.XmlPullParser;

import parsing.EventHandler;
import parsing.ParserContext;

/**
 * Builds the Survey of an ad: the type attribute and the trimmed URL.
 */
public final class SurveyParser implements EventHandler {
    public final Survey survey = new Survey();
    public Integer startColumn;

    @Override
    public final void handleEvent(ParserContext parserContext, b_2 event, String route) {
        XmlPullParser parser = TextHelper.openParser("vastParser", parserContext, "vastParserEvent", event, "route", route);
        switch (event) {
            case START_TAG_EVENT:
                // Kept for the closing tag, which cuts the raw XML from this column.
                startColumn = parser.getColumnNumber();
                // The type is null when the attribute is absent.
                survey.setType(parser.getAttributeValue(null, "type"));
                break;
            case TEXT_TAG_EVENT:
                // Each text event replaces the value, so the last text segment wins.
                survey.setValue(StringsKt.trim(parser.getText()).toString());
                break;
            case END_TAG_EVENT:
                if ("Survey".equals(parser.getName())) {
                    survey.setXmlString(parserContext.cut(startColumn, parser.getColumnNumber()));
                }
                break;
            default:
                break;
        }
    }
}
