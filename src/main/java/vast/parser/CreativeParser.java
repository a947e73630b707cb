/*
 * Builds a Creative model from the stream of parser events for one Creative element, with
 * handleEvent switching on the event kind. Start-tag events record the opening column and the id,
 * adId, apiFramework and sequence attributes. Next-tag events hand Linear, NonLinearAds,
 * CompanionAds, UniversalAdId and CreativeExtension elements to child parsers through
 * context.parseChild and store their results. End-tag events close CreativeExtensions nesting and,
 * at the Creative end, judge validity and cut the element's raw XML out of context.initialXml.
 * Several steps run only when the route contains "InLine".
 */
package vast.parser;

import com.ad.core.adFetcher.model.Creative;
import com.ad.core.adFetcher.model.CreativeExtension;
import com.obleno.obfuscated.xml.b_2;
import kotlin.text.StringsKt;
import parsing.EventHandler;
import parsing.ParserContext;
import strings.PathBuilder;
import app.shim.TextHelper;
import xl.Checks;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public final class CreativeParser implements EventHandler {

    /**
     * Accumulates the parsed fields; child results are stored on it as their elements are met, and
     * the raw XML is attached at the Creative end tag.
     */
    public final Creative creative = new Creative(null, null, null, null, null, null, null, null, null, null, 1023, null);
    /**
     * creative extensions depth
     */
    public int creativeExtensionsDepth;
    /**
     * column number at the opening tag
     */
    public Integer startColumn;
    /**
     * true if creative is valid
     */
    public boolean valid = true;
    /**
     * true if creative has a linear or non-linear ad
     */
    public boolean hasAds = true;

    /**
     * Handles one event per call. The depth counter, startColumn and the creative carry state from
     * one call to the next, so the counts and the slice depend on events arriving in document
     * order.
     */
    @Override
    public void handleEvent(ParserContext context, b_2 event, String route) {
        // Obtains the XmlPullParser for this event; tag names, attributes and column numbers below
        // are all read from it.
        XmlPullParser parser = TextHelper.openParser("vastParser", context, "vastParserEvent", event, "route", route);

        switch (event) {
            case END_TAG_EVENT:
                // Case-sensitive substring test: a route such as "VAST -> Ad -> InLine" turns on
                // the InLine-only checks, and a route without "InLine" does not.
                boolean inline = StringsKt.contains(route, "InLine", false);
                String endTag = parser.getName();
                // A null tag name ends handling of this event, since a switch on a null String
                // would throw.
                if (endTag == null) {
                    break;
                }
                switch (endTag) {
                    case "CreativeExtensions": {
                        if (inline) {
                            // Balances the increment made when CreativeExtensions opened, so
                            // CreativeExtension tags after the close are no longer at depth 1.
                            creativeExtensionsDepth--;
                        }
                        break;
                    }
                    case "Creative": {
                        if (inline) {
                            // Children whose parsers reported invalid were stored as null, so an
                            // invalid Linear counts as absent here; with none of the three kinds
                            // present the creative is invalid.
                            if (creative.getLinear() == null && creative.getNonLinearAds() == null && creative.getCompanionAds() == null) {
                                valid = false;
                            }
                            // Companion ads alone keep the creative valid but give hasAds false.
                            // For example, only CompanionAds present gives valid true and hasAds
                            // false. On non-InLine routes both flags keep their initial true.
                            hasAds = !(creative.getLinear() == null && creative.getNonLinearAds() == null);
                        }
                        // Runs on every route, not only InLine; the start column and the current
                        // column bound the slice.
                        this.creative.setXmlString(extractXmlString(this.startColumn, parser.getColumnNumber(), context.initialXml));
                        break;
                    }
                }
                break;
            case START_TAG_EVENT:
                // Records the parser's column at the opening tag so the Creative end tag can slice
                // the raw XML; the attributes are read from whichever tag this event reports.
                this.startColumn = parser.getColumnNumber();
                this.creative.setCreativeId(parser.getAttributeValue(null, "id"));
                this.creative.setAdId(parser.getAttributeValue(null, "adId"));
                this.creative.setApiFramework(parser.getAttributeValue(null, "apiFramework"));
                String sequence = parser.getAttributeValue(null, "sequence");
                // An absent attribute leaves sequence null. "3" gives 3, while a value parseInt
                // rejects, such as "2a", throws; the exception is swallowed and the null check
                // below sets 0.
                if (sequence != null) {
                    try {
                        this.creative.setSequence(Integer.parseInt(sequence));
                    } catch (Exception ignored) {
                    }
                    if (this.creative.getSequence() == null) {
                        this.creative.setSequence(0);
                    }
                }
                break;
            case NEXT_TAG_EVENT:
                // Child route, for example "X -> Creative", passed to every child parser started
                // below.
                String creativeRoute = PathBuilder.join(route, " -> ", "Creative");
                boolean inline_ = StringsKt.contains(route, "InLine", false);
                String nextTag = parser.getName();
                if (nextTag == null) {
                    break;
                }
                switch (nextTag) {
                    case "Linear": {
                        // parseChild returns the child parser, whose fields are read at once; an
                        // invalid result is replaced by null, which the Creative end check treats
                        // as missing.
                        LinearParser linearParser = context.parseChild(LinearParser.class, creativeRoute);
                        this.creative.setLinear(linearParser.valid ? linearParser.linear : null);
                        break;
                    }
                    case "NonLinearAds": {
                        NonLinearAdsParser nonLinearParser = context.parseChild(NonLinearAdsParser.class, creativeRoute);
                        this.creative.setNonLinearAds(nonLinearParser.valid ? nonLinearParser.nonLinearAds : null);
                        break;
                    }
                    case "CompanionAds": {
                        CompanionAdsParser companionAdsParser = context.parseChild(CompanionAdsParser.class, creativeRoute);
                        this.creative.setCompanionAds(companionAdsParser.valid ? companionAdsParser.companionAds : null);
                        break;
                    }
                    case "UniversalAdId": {
                        // UniversalAdId and both extension cases below act only on InLine routes;
                        // the id is stored as returned, with no validity check.
                        if (inline_) {
                            this.creative.setUniversalAdId(context.parseChild(UniversalAdIdParser.class, creativeRoute).universalAdId);
                        }
                        break;
                    }
                    case "CreativeExtension": {
                        if (inline_) {
                            // Depth 1 means exactly one CreativeExtensions is open; at 0, or at 2
                            // and above, the element is skipped. A null extension, or a list the
                            // CreativeExtensions case has not yet created, drops it.
                            if (this.creativeExtensionsDepth == 1) {
                                Checks.checkParameter("route", creativeRoute);
                                // Extensions get a route one level deeper, "... -> Creative ->
                                // CreativeExtensions".
                                String creativeExtensionRoute = creativeRoute + " -> CreativeExtensions";
                                CreativeExtension extension = context.parseChild(CreativeExtensionParser.class, creativeExtensionRoute).creativeExtension;
                                if (extension != null && this.creative.getCreativeExtensions() != null) {
                                    this.creative.getCreativeExtensions().add(extension);
                                }
                            }
                        }
                        break;
                    }
                    case "CreativeExtensions": {
                        if (inline_) {
                            this.creativeExtensionsDepth++;
                            // Creates the list only once, so a repeated CreativeExtensions block
                            // appends to the extensions already collected.
                            if (this.creative.getCreativeExtensions() == null) {
                                this.creative.setCreativeExtensions(new ArrayList<>());
                            }
                        }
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
        // Columns are used as offsets into initialXml. For example, openColumn 18 gives prefixEnd
        // 17, so the prefix is characters 0 to 16; if its last '<' is at 0 and closeColumn is 30,
        // the result is characters 0 to 28.
        Checks.checkParameter("initialXmlString", initialXmlString);
        // With no recorded start tag there is no slice, so null is returned.
        if (openColumn != null) {
            int prefixEnd = openColumn.intValue() - 1;
            int end = closeColumn - 1;
            // If the prefix has no '<' (index -1), a column lies past the document, or end falls
            // before tagStart, substring throws; the catch turns each case into null.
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
