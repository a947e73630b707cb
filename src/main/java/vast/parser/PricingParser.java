/*
 * Fills one Pricing model from a VAST Pricing element as events arrive. The start tag reads model
 * and currency and records the column. The text event trims the content and converts it with
 * NumberParser.parseNumber. The matching end tag uses the saved column to cut the element's raw
 * markup from the initial XML.
 */
package vast.parser;

import app.shim.TextHelper;

import com.ad.core.adFetcher.model.Pricing;

import com.obleno.obfuscated.xml.b_2;

import numbers.NumberParser;

import parsing.EventHandler;
import parsing.ParserContext;

import kotlin.text.StringsKt;

import org.xmlpull.v1.XmlPullParser;

/** Parses Pricing in VAST. */
public final class PricingParser implements EventHandler {

    // The [Pricing] to parse.
    public final Pricing pricing = new Pricing(null, null, null, null, 15, null);
    /**
     * Links the start tag to the closing tag; null means the XML string is stored as null.
     */
    public Integer startColumn;

    @Override
    public final void handleEvent(ParserContext parserContext, b_2 vastParserEvent, String route) {
        XmlPullParser parser = TextHelper.openParser("vastParser", parserContext, "vastParserEvent", vastParserEvent, "route", route);

        switch (vastParserEvent) {
            case START_TAG_EVENT: {
                this.startColumn = parser.getColumnNumber();
                // Absent attributes are written as null.
                pricing.setModel(parser.getAttributeValue(null, "model"));
                pricing.setCurrency(parser.getAttributeValue(null, "currency"));
            }
            break;
            case TEXT_TAG_EVENT: {
                String str = parser.getText();
                String str1 = StringsKt.trim(str).toString();
                // The text is trimmed before conversion, so surrounding whitespace or newlines
                // around the number do not reach NumberParser; a later text event replaces the
                // value.
                pricing.setValue(NumberParser.parseNumber(str1));
            }
            break;

            case END_TAG_EVENT: {
                // Any other end tag passes through without changing the model.
                if ("Pricing".equals(parser.getName())) {
                    String xmlString = null;
                    String initialXmlString = parserContext.initialXmlString;
                    Integer start = this.startColumn;
                    int columnNumber = parser.getColumnNumber();
                    if (start != null) {
                        // Cut the element's markup out of the initial XML: from the last '<' before its start column up to its end column.
                        try {
                            String head = initialXmlString.substring(0, start - 1);
                            int tagStart = StringsKt.lastIndexOf(head, '<', StringsKt.getLastIndex(head), false);
                            // Out-of-range indices land in the empty catch, leaving the XML string
                            // null.
                            xmlString = initialXmlString.substring(tagStart, columnNumber - 1);
                        } catch (IndexOutOfBoundsException e) {
                        }
                    }
                    pricing.setXmlString(xmlString);
                }

            }
            break;
        }
    }
}
