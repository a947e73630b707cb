/*
 * Builds one CreativeExtension model from pull-parser events. The opening CreativeExtension tag
 * records its column, the type attribute, and every other attribute into the model's map. The
 * closing tag assigns the next raw value from a static list and cuts the element's markup from the
 * context's initialXmlString. All instances share that list and its index, so values are handed
 * out in the order the closing tags arrive. Nothing here resets extensionIndex; it keeps advancing
 * until other code changes it.
 */
package vast.parser;

import com.ad.core.adFetcher.model.CreativeExtension;

import com.obleno.obfuscated.xml.b_2;

import app.shim.TextHelper;

import xl.Checks;

import parsing.EventHandler;

import parsing.ParserContext;

import java.util.ArrayList;
import java.util.Map;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

import org.xmlpull.v1.XmlPullParser;

public final class CreativeExtensionParser implements EventHandler {

    public final CreativeExtension creativeExtension = new CreativeExtension(null, null, null, null, 15, null);
    public Integer startColumn;
    /**
     * Matches one CreativeExtension element with optional attributes. The tempered token stops the
     * body at the first closing tag, and because '.' does not match line breaks by default, only
     * single-line bodies match.
     */
    public static final Regex creativeExtensionPattern = new Regex("<\\s*CreativeExtension(\\s[^>]*)?>((?!</\\s*CreativeExtension\\s*>).)*</\\s*CreativeExtension\\s*>");
    // Raw extension values, handed out in order as each CreativeExtension element closes
    public static final ArrayList<String> collectedValues = new ArrayList<>();
    /**
     * Position of the next unused entry in collectedValues; it moves forward once for each closing
     * CreativeExtension tag that finds an entry.
     */
    public static int extensionIndex;

    @Override
    public final void handleEvent(ParserContext parser, b_2 vastParserEvent, String route) {
            XmlPullParser vastParser = TextHelper.openParser("vastParser", parser, "vastParserEvent", vastParserEvent, "route", route);
            String string2;
            switch (vastParserEvent) {
                case START_TAG_EVENT: {
                    string2 = vastParser.getName();
                    // Start tags of nested elements are skipped, so startColumn keeps the column
                    // of the extension's own opening tag.
                    if (!Checks.areEqual(string2, "CreativeExtension")) break;
                    startColumn = Integer.valueOf(vastParser.getColumnNumber());
                    int n = vastParser.getAttributeCount();
                    for (int i = 0; i < n; ++i) {
                        String string3 = vastParser.getAttributeName(i);
                        // type goes to its own field, and every other attribute goes into the map;
                        // a repeated attribute name overwrites the earlier value through Map.put.
                        if (Checks.areEqual(string3, "type")) {
                            creativeExtension.setType(vastParser.getAttributeValue(i));
                            continue;
                        }
                        Map<String, String> attributes = creativeExtension.getAttributes();
                        string2 = vastParser.getAttributeName(i);
                        Checks.checkExpressionNotNull("parser.getAttributeName(i)", string2);
                        String attributeValue = vastParser.getAttributeValue(i);
                        Checks.checkExpressionNotNull("parser.getAttributeValue(i)", attributeValue);
                        attributes.put(string2, attributeValue);
                    }
                    break;
                }
                case END_TAG_EVENT: {
                    if (Checks.areEqual(vastParser.getName(), "CreativeExtension")) {
                        // When the list runs out (for example, three closing tags but two
                        // collected values), the third extension keeps its existing value and the
                        // index stays at 2.
                        if (extensionIndex < collectedValues.size()) {
                            creativeExtension.setValue(collectedValues.get(extensionIndex));
                            ++extensionIndex;
                        }
                        String initialXmlString = parser.initialXmlString;
                        Integer start = startColumn;
                        int columnNumber = vastParser.getColumnNumber();
                        Checks.checkParameterNotNull("initialXmlString", initialXmlString);
                        // The element's own markup: from the '<' before its start column up to its end column
                        if (start != null) {
                            // Offsets come straight from column numbers. A start of 0, a head with
                            // no '<', or an end column beyond the string makes substring throw,
                            // and the markup becomes null.
                            int end = start.intValue() - 1;
                            try {
                                String head = initialXmlString.substring(0, end);
                                Checks.checkExpressionNotNull("(this as java.lang.Strin\u2026ing(startIndex, endIndex)", head);
                                int tagStart = StringsKt.lastIndexOf(head, '<', StringsKt.getLastIndex(head), false);
                                string2 = initialXmlString.substring(tagStart, columnNumber - 1);
                                Checks.checkExpressionNotNull("(this as java.lang.Strin\u2026ing(startIndex, endIndex)", string2);
                            } catch (IndexOutOfBoundsException e) {
                                string2 = null;
                            }
                        } else {
                            string2 = null;
                        }
                        // Set on every closing CreativeExtension tag, including to null, so an
                        // earlier slice is never kept.
                        creativeExtension.setXmlString(string2);
                    }
                    break;
                }
                default:
                    break;
            }
    }
}
