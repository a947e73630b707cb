/*
 * Fills one AdSystem model from pull-parser events passed to handleEvent. A start event records
 * the parser column and the version attribute, and a text event stores the trimmed text as the
 * value. The closing AdSystem tag then cuts that element's markup out of the context's
 * initialXmlString. The start event has to come before the closing tag, because the cut needs the
 * stored column; without it the markup is set to null.
 */
package vast.parser;

import com.ad.core.adFetcher.model.AdSystem;

import com.obleno.obfuscated.xml.b_2;

import app.shim.TextHelper;

import xl.Checks;

import parsing.EventHandler;

import parsing.ParserContext;

import kotlin.text.StringsKt;

import org.xmlpull.v1.XmlPullParser;

public final class AdSystemParser implements EventHandler {

    /**
     * One model instance that every event changes in place; each field keeps the last value
     * written to it.
     */
    public final AdSystem adSystem = new AdSystem(null, null, null, 7, null);
    /**
     * Column captured at a start event, null until one arrives. Any start event overwrites it,
     * because no tag name is checked there.
     */
    public Integer startColumn;

    @Override
    public final void handleEvent(ParserContext parser, b_2 vastParserEvent, String route) {
            XmlPullParser vastParser = TextHelper.openParser("vastParser", parser, "vastParserEvent", vastParserEvent, "route", route);
            switch (vastParserEvent) {
                case START_TAG_EVENT: {
                    startColumn = Integer.valueOf(vastParser.getColumnNumber());
                    String string = vastParser.getAttributeValue(null, "version");
                    adSystem.setVersion(string);
                    break;
                }
                case TEXT_TAG_EVENT: {
                    AdSystem adSystem = this.adSystem;
                    String string = vastParser.getText();
                    Checks.checkExpressionNotNull("parser.text", string);
                    // Surrounding whitespace is dropped, and a later text event replaces the value
                    // rather than adding to it.
                    adSystem.setValue(StringsKt.trim(string).toString());
                    break;
                }
                case END_TAG_EVENT: {
                    // Only the AdSystem closing tag triggers the cut; every other end event passes
                    // through without effect.
                    if (Checks.areEqual(vastParser.getName(), "AdSystem")) {
                        String initialXmlString = parser.initialXmlString;
                        Integer start = startColumn;
                        int columnNumber = vastParser.getColumnNumber();
                        Checks.checkParameterNotNull("initialXmlString", initialXmlString);
                        String xmlString = null;
                        // The element's own markup: from the '<' before its start column up to its end column
                        if (start != null) {
                            // Column numbers are used directly as string offsets. Example: for
                            // "<AdSystem>X</AdSystem>" with start column 11 and end column 23,
                            // head is "<AdSystem>", its last '<' is at 0, and substring(0, 22)
                            // returns the whole 22-character element.
                            int end = start.intValue() - 1;
                            // If start is 0, the head has no '<' (lastIndexOf gives -1), or the
                            // end column runs past the string, substring throws and xmlString
                            // stays null.
                            try {
                                String head = initialXmlString.substring(0, end);
                                Checks.checkExpressionNotNull("(this as java.lang.Strin\u2026ing(startIndex, endIndex)", head);
                                int tagStart = StringsKt.lastIndexOf(head, '<', StringsKt.getLastIndex(head), false);
                                String element = initialXmlString.substring(tagStart, columnNumber - 1);
                                Checks.checkExpressionNotNull("(this as java.lang.Strin\u2026ing(startIndex, endIndex)", element);
                                xmlString = element;
                            } catch (IndexOutOfBoundsException e) {}
                        }
                        // Written even when null, so a failed cut replaces any markup stored
                        // earlier.
                        adSystem.setXmlString(xmlString);
                    }
                    break;
                }
                default:
                    break;
            }
    }
}
