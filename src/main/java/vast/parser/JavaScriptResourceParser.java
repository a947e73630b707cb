/*
 * Fills one JavaScriptResource model from pull-parser events. A start event stores the column, the
 * apiFramework attribute and, when present, the browserOptional flag. Text events set the trimmed
 * value. The closing JavaScriptResource tag cuts that element's markup from the context's
 * initialXmlString, using the column saved at the start event.
 */
package vast.parser;

import com.ad.core.adFetcher.model.JavaScriptResource;

import com.obleno.obfuscated.xml.b_2;

import app.shim.TextHelper;

import xl.Checks;

import parsing.EventHandler;

import parsing.ParserContext;

import kotlin.text.StringsKt;

import org.xmlpull.v1.XmlPullParser;

public final class JavaScriptResourceParser implements EventHandler {

    public final JavaScriptResource javaScriptResource = new JavaScriptResource(null, null, null, null, 15, null);
    /**
     * Null until a start event; any start event overwrites it, whatever the tag name.
     */
    public Integer startColumn;

    @Override
    public final void handleEvent(ParserContext parser, b_2 vastParserEvent, String route) {
            XmlPullParser vastParser = TextHelper.openParser("vastParser", parser, "vastParserEvent", vastParserEvent, "route", route);
            switch (vastParserEvent) {
                case START_TAG_EVENT: {
                    startColumn = Integer.valueOf(vastParser.getColumnNumber());
                    // Written unconditionally: XmlPullParser returns null for a missing attribute,
                    // so an absent apiFramework clears the field.
                    String string = vastParser.getAttributeValue(null, "apiFramework");
                    javaScriptResource.setApiFramework(string);
                    String string2 = vastParser.getAttributeValue(null, "browserOptional");
                    // Only the exact lowercase strings "true" and "false" set the flag; "TRUE",
                    // "1" or a missing attribute leave it as it was.
                    if (Checks.areEqual(string2, "true")) {
                        javaScriptResource.setBrowserOptional(true);
                        break;
                    }
                    if (Checks.areEqual(string2, "false")) {
                        javaScriptResource.setBrowserOptional(false);
                        break;
                    }
                    break;
                }
                case TEXT_TAG_EVENT: {
                    JavaScriptResource javaScriptResource = this.javaScriptResource;
                    String string = vastParser.getText();
                    Checks.checkExpressionNotNull("parser.text", string);
                    // Trimmed text replaces the value on each text event instead of being
                    // appended.
                    javaScriptResource.setValue(StringsKt.trim(string).toString());
                    break;
                }
                case END_TAG_EVENT: {
                    // Other closing tags are ignored, so only this element's end triggers the cut.
                    if (Checks.areEqual(vastParser.getName(), "JavaScriptResource")) {
                        String initialXmlString = parser.initialXmlString;
                        Integer start = startColumn;
                        int columnNumber = vastParser.getColumnNumber();
                        Checks.checkParameterNotNull("initialXmlString", initialXmlString);
                        String xmlString = null;
                        // The element's own markup: from the '<' before its start column up to its end column
                        if (start != null) {
                            // Example: for "<JavaScriptResource>x</JavaScriptResource>" with start
                            // column 21 and end column 43, head is the 20-character opening tag,
                            // its '<' is at 0, and substring(0, 42) returns the whole element.
                            int end = start.intValue() - 1;
                            try {
                                // A start of 0, a head without '<', or an end column past the
                                // string makes substring throw, and xmlString stays null.
                                String head = initialXmlString.substring(0, end);
                                Checks.checkExpressionNotNull("(this as java.lang.Strin\u2026ing(startIndex, endIndex)", head);
                                int tagStart = StringsKt.lastIndexOf(head, '<', StringsKt.getLastIndex(head), false);
                                String element = initialXmlString.substring(tagStart, columnNumber - 1);
                                Checks.checkExpressionNotNull("(this as java.lang.Strin\u2026ing(startIndex, endIndex)", element);
                                xmlString = element;
                            } catch (IndexOutOfBoundsException e) {}
                        }
                        // Stored even when null, replacing any markup from before.
                        javaScriptResource.setXmlString(xmlString);
                    }
                    break;
                }
                default:
                    break;
            }
    }
}
