/*
 * Builds one VideoClicks model from pull-parser events. A start event saves the column. Each
 * ClickTracking, ClickThrough or CustomClick child tag is resolved through parser.find on a child
 * route and placed into the model. The closing VideoClicks tag cuts the element's markup from the
 * context's initialXmlString.
 */
package vast.parser;

import com.ad.core.adFetcher.model.VideoClicks;

import com.obleno.obfuscated.xml.b_2;

import app.shim.TextHelper;

import xl.Checks;

import parsing.EventHandler;

import parsing.ParserContext;

import strings.PathBuilder;

import java.util.ArrayList;
import java.util.List;

import kotlin.text.StringsKt;

import org.xmlpull.v1.XmlPullParser;

public final class VideoClicksParser implements EventHandler {

    public final VideoClicks videoClicks = new VideoClicks(null, null, null, null, 15, null);
    /**
     * Null until a start event; any start event overwrites it, whatever the tag name.
     */
    public Integer startColumn;

    @Override
    public final void handleEvent(ParserContext parser, b_2 vastParserEvent, String route) {
            XmlPullParser vastParser = TextHelper.openParser("vastParser", parser, "vastParserEvent", vastParserEvent, "route", route);
            String string2;
            switch (vastParserEvent) {
                case START_TAG_EVENT: {
                    startColumn = Integer.valueOf(vastParser.getColumnNumber());
                    break;
                }
                case NEXT_TAG_EVENT: {
                    // Child route made from the incoming route, " -> " and "VideoClicks"; each
                    // child handler is looked up under it.
                    String path = PathBuilder.join(route, " -> ", "VideoClicks");
                    string2 = vastParser.getName();
                    if (string2 == null) break;
                    // Dispatch uses hash codes and then confirms with equals, so an unmatched name
                    // leaves the model unchanged.
                    switch (string2.hashCode()) {
                        case 2107600959: {
                            if (!string2.equals("ClickTracking")) break;
                            // Each ClickTracking child adds one entry when its wrapper holds a
                            // non-null value; the list is created on first use.
                            Object object = parser.find(ClickTrackingWrapper.class, path).value;
                            if (object == null) break;
                            if (videoClicks.getClickTrackingList() == null) {
                                videoClicks.setClickTrackingList(new ArrayList<>());
                            }
                            List list = videoClicks.getClickTrackingList();
                            if (list == null) break;
                            list.add(object);
                            break;
                        }
                        case -617879491: {
                            if (!string2.equals("ClickThrough")) break;
                            // ClickThrough is assigned directly rather than collected, so the last
                            // child wins and a null result overwrites an earlier one.
                            videoClicks.setClickThrough(parser.find(ClickThroughParser.class, path).clickThrough);
                            break;
                        }
                        case -135761801: {
                            if (!string2.equals("CustomClick")) break;
                            // CustomClick entries are collected the same way as ClickTracking;
                            // null results are skipped.
                            Object object = parser.find(CustomClickParser.class, path).customClick;
                            if (object == null) break;
                            if (videoClicks.getCustomClicks() == null) {
                                videoClicks.setCustomClicks(new ArrayList<>());
                            }
                            List list = videoClicks.getCustomClicks();
                            if (list == null) break;
                            list.add(object);
                        }
                    }
                    break;
                }
                case END_TAG_EVENT: {
                    if (!Checks.areEqual(vastParser.getName(), "VideoClicks")) break;
                    String initialXmlString = parser.initialXmlString;
                    Integer start = startColumn;
                    int columnNumber = vastParser.getColumnNumber();
                    Checks.checkParameterNotNull("initialXmlString", initialXmlString);
                    // The element's own markup: from the '<' before its start column up to its end column
                    if (start != null) {
                        // Example: for "<VideoClicks>…</VideoClicks>" with start column 14, head
                        // is "<VideoClicks>", and the '<' at 0 starts the slice, which ends at the
                        // end column minus one.
                        int end = start.intValue() - 1;
                        try {
                            // A start of 0, a head with no '<', or an end column beyond the string
                            // makes substring throw, and the markup becomes null.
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
                    // Written even when null, so a failed cut clears markup stored earlier.
                    videoClicks.setXmlString(string2);
                    break;
                }
                default:
                    break;
            }
    }
}
