/*
 * Builds the IconClicks from the events of one IconClicks element. Each child start tag arrives as
 * a next-tag event. An IconClickThrough child supplies its text through nextText. An
 * IconClickTracking child is handed to IconClickTrackingParser with the route extended by
 * IconClicks, and its result is appended. Any other child is ignored, and the end tag stores the
 * element's raw XML.
 */
package vast.parser;

import app.shim.TextHelper;
import com.ad.core.adFetcher.model.IconClickTracking;
import com.ad.core.adFetcher.model.IconClicks;
import com.obleno.obfuscated.xml.b_2;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import parsing.EventHandler;
import parsing.ParserContext;
import strings.PathBuilder;

/** Builds the IconClicks of an icon: its IconClickThrough URL and its IconClickTracking children. */
public final class IconClicksParser implements EventHandler {
    public final IconClicks iconClick = new IconClicks();
    public Integer startColumn;

    @Override
    public final void handleEvent(ParserContext parserContext, b_2 event, String route) {
        XmlPullParser parser = TextHelper.openParser("vastParser", parserContext, "vastParserEvent", event, "route", route);
        switch (event) {
            case START_TAG_EVENT:
                startColumn = parser.getColumnNumber();
                break;
            case NEXT_TAG_EVENT: {
                String name = parser.getName();
                if ("IconClickThrough".equals(name)) {
                    iconClick.setIconClickThrough(parserContext.nextText());
                } else if ("IconClickTracking".equals(name)) {
                    // The child parser reads the whole IconClickTracking element, and only its
                    // built object is kept here.
                    IconClickTracking tracking = parserContext.parse(IconClickTrackingParser.class, PathBuilder.join(route, " -> ", "IconClicks")).iconClickTracking;
                    // The list is created on the first tracking child, so it stays null when there
                    // are none.
                    if (iconClick.getIconClickTrackingList() == null) {
                        iconClick.setIconClickTrackingList(new ArrayList<>());
                    }
                    iconClick.getIconClickTrackingList().add(tracking);
                }
                break;
            }
            case END_TAG_EVENT:
                if ("IconClicks".equals(parser.getName())) {
                    iconClick.setXmlString(parserContext.cut(startColumn, parser.getColumnNumber()));
                }
                break;
            default:
                break;
        }
    }
}
