/*
 * Fills one Mezzanine model from pull-parser events. The start event reads the delivery, type,
 * size, codec, id, file-size and media-type attributes, and converts the numeric ones with
 * NumberParser. Text events store the trimmed text as the value. The closing Mezzanine tag cuts
 * the element's markup from the context's initialXmlString, starting from the column saved at the
 * start event. If no start event came first, the markup is null.
 */
package vast.parser;

import com.ad.core.adFetcher.model.Mezzanine;

import com.obleno.obfuscated.xml.b_2;

import app.shim.TextHelper;

import xl.Checks;

import numbers.NumberParser;

import parsing.EventHandler;

import parsing.ParserContext;

import kotlin.text.StringsKt;

import org.xmlpull.v1.XmlPullParser;

public final class MezzanineParser implements EventHandler {

    public final Mezzanine mezzanine = new Mezzanine(null, null, null, null, null, null, null, null, null, null, 1023, null);
    /**
     * Overwritten by every start event, since no tag name is checked when it is recorded.
     */
    public Integer startColumn;

    @Override
    public final void handleEvent(ParserContext parser, b_2 vastParserEvent, String route) {
            XmlPullParser vastParser = TextHelper.openParser("vastParser", parser, "vastParserEvent", vastParserEvent, "route", route);
            switch (vastParserEvent) {
                case START_TAG_EVENT: {
                    startColumn = Integer.valueOf(vastParser.getColumnNumber());
                    String string = vastParser.getAttributeValue(null, "delivery");
                    // delivery and type are written only when present, so a missing attribute
                    // keeps the model's existing value.
                    if (string != null) {
                        mezzanine.setDelivery(string);
                    }
                    String string2 = vastParser.getAttributeValue(null, "type");
                    if (string2 != null) {
                        mezzanine.setType(string2);
                    }
                    String string3 = vastParser.getAttributeValue(null, "width");
                    if (string3 != null) {
                        // width, height and fileSize are converted only when the attribute exists;
                        // the converted result is stored as it comes back from NumberParser.
                        mezzanine.setWidth(NumberParser.toIntOrNull(string3));
                    }
                    String string4 = vastParser.getAttributeValue(null, "height");
                    if (string4 != null) {
                        mezzanine.setHeight(NumberParser.toIntOrNull(string4));
                    }
                    String string5 = vastParser.getAttributeValue(null, "codec");
                    // codec, id and mediaType are written unconditionally; XmlPullParser gives
                    // null for an absent attribute, so a missing one clears the field.
                    mezzanine.setCodec(string5);
                    String string6 = vastParser.getAttributeValue(null, "id");
                    mezzanine.setId(string6);
                    String string7 = vastParser.getAttributeValue(null, "fileSize");
                    if (string7 != null) {
                        mezzanine.setFileSize(NumberParser.toIntOrNull(string7));
                    }
                    String string8 = vastParser.getAttributeValue(null, "mediaType");
                    mezzanine.setMediaType(string8);
                    break;
                }
                case TEXT_TAG_EVENT: {
                    Mezzanine mezzanine = this.mezzanine;
                    String string = vastParser.getText();
                    Checks.checkExpressionNotNull("parser.text", string);
                    // Surrounding whitespace is removed, and each text event replaces the value.
                    mezzanine.setValue(StringsKt.trim(string).toString());
                    break;
                }
                case END_TAG_EVENT: {
                    // Only the Mezzanine closing tag triggers the cut.
                    if (Checks.areEqual(vastParser.getName(), "Mezzanine")) {
                        String initialXmlString = parser.initialXmlString;
                        Integer start = startColumn;
                        int columnNumber = vastParser.getColumnNumber();
                        Checks.checkParameterNotNull("initialXmlString", initialXmlString);
                        String xmlString = null;
                        // The element's own markup: from the '<' before its start column up to its end column
                        if (start != null) {
                            // Example: for "<Mezzanine>u</Mezzanine>" with start column 12 and end
                            // column 25, head is "<Mezzanine>", the last '<' is at 0, and
                            // substring(0, 24) yields the full element.
                            int end = start.intValue() - 1;
                            try {
                                // A start of 0, a head with no '<', or an end column past the
                                // string makes substring throw, which leaves xmlString null.
                                String head = initialXmlString.substring(0, end);
                                Checks.checkExpressionNotNull("(this as java.lang.Strin\u2026ing(startIndex, endIndex)", head);
                                int tagStart = StringsKt.lastIndexOf(head, '<', StringsKt.getLastIndex(head), false);
                                String element = initialXmlString.substring(tagStart, columnNumber - 1);
                                Checks.checkExpressionNotNull("(this as java.lang.Strin\u2026ing(startIndex, endIndex)", element);
                                xmlString = element;
                            } catch (IndexOutOfBoundsException e) {}
                        }
                        // Set even when null, so a failed cut clears earlier markup.
                        mezzanine.setXmlString(xmlString);
                    }
                    break;
                }
                default:
                    break;
            }
    }
}
