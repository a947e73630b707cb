/*
 * Builds one Ad model from a VAST Ad element as the parser context delivers events to handleEvent.
 * The start tag copies the attributes and records the start column. Each child InLine or Wrapper
 * is handed to its own parser through parserContext.parseElement and is kept only if that parser
 * reports valid. The closing Ad tag decides validity and cuts the element's raw markup into the
 * model, using the column saved at the start tag.
 */
package vast.parser;

import app.shim.TextHelper;

import com.ad.core.adFetcher.model.Ad;
import com.ad.core.utils.common.extension.String_UtilsKt;

import com.obleno.obfuscated.xml.b_2;

import parsing.EventHandler;
import parsing.ParserContext;

import java.util.Optional;

import kotlin.text.StringsKt;

import org.xmlpull.v1.XmlPullParser;

/** Parses Ad in VAST. */
public final class AdParser implements EventHandler {

    // The [Ad] to parse.
    public final Ad ad = new Ad(null, null, null, null, null, null, null, 127, null);
    /**
     * Stays true unless the closing Ad tag finds neither an InLine nor a Wrapper; nothing sets it
     * back to true.
     */
    public boolean valid = true;
    /**
     * Null until a start tag arrives; if it is still null at the closing tag, the XML string is
     * stored as null.
     */
    public Integer startColumn;

    @Override
    public final void handleEvent(ParserContext parserContext, b_2 vastParserEvent, String route) {
        XmlPullParser parser = TextHelper.openParser("vastParser", parserContext, "vastParserEvent", vastParserEvent, "route", route);

        switch (vastParserEvent) {
            case START_TAG_EVENT: {
                this.startColumn = parser.getColumnNumber();
                ad.setId(parser.getAttributeValue(null, "id"));
                ad.setAdType(parser.getAttributeValue(null, "adType"));
                // A missing sequence gives null; a present one goes through Integer.parseInt, so a
                // non-numeric value throws NumberFormatException out of this handler.
                ad.setSequence(Optional.ofNullable(parser.getAttributeValue(null, "sequence")).map(Integer::parseInt).orElse(null));
                ad.setConditionalAd(Optional.ofNullable(parser.getAttributeValue(null, "conditionalAd")).map(String_UtilsKt::toBooleanPermissive).orElse(null));
            }
            break;
            case NEXT_TAG_EVENT: {
                String tagName = parser.getName();

                // Child parsers receive the route extended with this element, e.g. "VAST" becomes
                // "VAST -> Ad".
                String adPath = route + " -> " + "Ad";
                if ("InLine".equals(tagName)) {
                    InLineParser parseResult = parserContext.parseElement(InLineParser.class, adPath);
                    // An invalid InLine is stored as null, and a second InLine replaces the first;
                    // child tags other than InLine and Wrapper are ignored.
                    ad.setInLine(parseResult.valid ? parseResult.inLine : null);
                } else if ("Wrapper".equals(tagName)) {
                    WrapperParser parseResult = parserContext.parseElement(WrapperParser.class, adPath);
                    ad.setWrapper(parseResult.valid ? parseResult.wrapper : null);
                }
            }
            break;

            case END_TAG_EVENT: {
                if ("Ad".equals(parser.getName())) {
                    if (ad.getInLine() == null && ad.getWrapper() == null) {
                        valid = false;
                    }
                    String xmlString = null;
                    String initialXmlString = parserContext.initialXmlString;
                    Integer start = this.startColumn;
                    int columnNumber = parser.getColumnNumber();
                    if (start != null) {
                        // Cut the element's markup out of the initial XML: from the last '<' before its start column up to its end column.
                        try {
                            String head = initialXmlString.substring(0, start - 1);
                            int tagStart = StringsKt.lastIndexOf(head, '<', StringsKt.getLastIndex(head), false);
                            // Example: with a start column of 18, head covers indices 0 to 16; if
                            // its last '<' is at index 6 and the end column is 30, the slice
                            // covers indices 6 to 28. If head has no '<', substring(-1, …) throws,
                            // and the catch leaves the XML string null.
                            xmlString = initialXmlString.substring(tagStart, columnNumber - 1);
                        } catch (IndexOutOfBoundsException e) {
                        }
                    }
                    ad.setXmlString(xmlString);
                }
            }
            break;
        }
    }
}
