/*
 * Builds a VastExtension model from the events of one Extension element. The start tag gives its
 * type attribute and opening column, and text events store the trimmed text as its value. Next-tag
 * events fill position, ad context and companion zone id from the current text, and collect
 * Verification children through VerificationParser while exactly one AdVerifications is open. At
 * the Extension end tag, the element's raw XML is cut from context.initialXml between the two
 * recorded columns. No step here depends on the route containing InLine.
 */
package vast.parser;

import com.ad.core.adFetcher.model.VastExtension;
import com.ad.core.adFetcher.model.Verification;
import com.obleno.obfuscated.xml.b_2;
import kotlin.text.StringsKt;
import parsing.EventHandler;
import parsing.ParserContext;
import strings.PathBuilder;
import app.shim.TextHelper;
import xl.Checks;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public final class ExtensionParser implements EventHandler {

    /**
     * Result being filled; its adVerifications list stays null until an AdVerifications element
     * opens.
     */
    public final VastExtension extension = new VastExtension(null, null, null, null, null, null, null, 127, null);
    /**
     * nesting depth of AdVerifications
     */
    public int adVerificationsDepth;
    /**
     * column number at the opening tag
     */
    public Integer startColumn;

    @Override
    public void handleEvent(ParserContext context, b_2 event, String route) {
        XmlPullParser parser = TextHelper.openParser("vastParser", context, "vastParserEvent", event, "route", route);

        switch (event) {
            case END_TAG_EVENT:
                String endTag = parser.getName();
                if (endTag == null) {
                    break;
                }
                switch (endTag) {
                    case "Extension":
                        // Sliced on every Extension end tag; if no start tag was recorded, null is
                        // stored.
                        this.extension.setXmlString(extractXmlString(this.startColumn, parser.getColumnNumber(), context.initialXml));
                        break;
                    case "AdVerifications":
                        // Closing AdVerifications lowers the depth, so Verification tags after it
                        // are no longer parsed.
                        adVerificationsDepth--;
                        break;
                }
                break;
            case START_TAG_EVENT:
                // Recorded on every start-tag event, without checking the tag name.
                this.startColumn = parser.getColumnNumber();
                this.extension.setType(parser.getAttributeValue(null, "type"));
                break;
            case TEXT_TAG_EVENT:
                String text = parser.getText();
                Checks.checkValue("parser.text", text);
                // Each text event overwrites the value, so only the last text chunk remains,
                // trimmed of surrounding whitespace: "  abc \n" becomes "abc".
                this.extension.setValue(StringsKt.trim(text).toString());
                break;
            case NEXT_TAG_EVENT:
                String extensionRoute = PathBuilder.join(route, " -> ", "Extension");
                String nextTag = parser.getName();
                if (nextTag == null) {
                    break;
                }
                switch (nextTag) {
                    case "AdVerifications": {
                        // Counts open AdVerifications elements and creates the list once, before
                        // any Verification can be added to it.
                        adVerificationsDepth++;
                        if (extension.getAdVerifications() == null) {
                            this.extension.setAdVerifications(new ArrayList<>());
                        }
                        break;
                    }
                    case "Verification": {
                        // Depth 1 means directly inside one AdVerifications; a Verification at
                        // depth 0 or deeper is skipped, and a null result or absent list drops it.
                        if (adVerificationsDepth == 1) {
                            Checks.checkParameter("route", extensionRoute);
                            // Produces a route such as "... -> Extension -> AdVerifications" for
                            // the verification parser.
                            String verificationsRoute = extensionRoute + " -> AdVerifications";
                            Verification verification = context.parseChild(VerificationParser.class, verificationsRoute).verification;
                            if (verification != null && this.extension.getAdVerifications() != null) {
                                this.extension.getAdVerifications().add(verification);
                            }
                        }
                        break;
                    }
                    case "Position": {
                        // These three cases take the element's current text from the context,
                        // overwriting any earlier value.
                        this.extension.setPosition(context.currentText());
                        break;
                    }
                    case "AdContext": {
                        this.extension.setAdContext(context.currentText());
                        break;
                    }
                    case "CompanionZoneId": {
                        this.extension.setCompanionZoneId(context.currentText());
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Cuts the element's XML out of the document, from the last '<' before the opening column up to the closing column.
     */
    private String extractXmlString(Integer openColumn, int closeColumn, String initialXmlString) {
        // An edge case: openColumn 1 gives prefixEnd 0 and an empty prefix, whose last index is
        // -1. The search then returns -1, substring(-1, end) throws, and null is returned.
        Checks.checkParameter("initialXmlString", initialXmlString);
        if (openColumn != null) {
            int prefixEnd = openColumn.intValue() - 1;
            int end = closeColumn - 1;
            try {
                String substring = initialXmlString.substring(0, prefixEnd);
                Checks.checkValue("(this as java.lang.Strin\u2026ing(startIndex, endIndex)", substring);
                int tagStart = StringsKt.lastIndexOf(substring, '<', StringsKt.getLastIndex(substring), false);
                String substring2 = initialXmlString.substring(tagStart, end);
                Checks.checkValue("(this as java.lang.Strin\u2026ing(startIndex, endIndex)", substring2);
                return substring2;
            } catch (IndexOutOfBoundsException ignored) {
            }
        }
        return null;
    }
}
