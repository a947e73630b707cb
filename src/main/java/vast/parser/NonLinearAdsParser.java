/*
 * Builds the NonLinearAds of one element from its events. Each child start tag arrives as a
 * next-tag event, and NonLinear children are handed to NonLinearParser under the route extended by
 * NonLinearAds. trackingDepth counts open TrackingEvents elements, so that only Tracking children
 * directly under one level of TrackingEvents go to TrackingParser. On the closing NonLinearAds
 * tag, validity is decided and the raw XML is cut.
 */
package vast.parser;

import app.shim.TextHelper;
import com.ad.core.adFetcher.model.NonLinear;
import com.ad.core.adFetcher.model.NonLinearAds;
import com.ad.core.adFetcher.model.Tracking;
import com.obleno.obfuscated.xml.b_2;

import java.util.ArrayList;
import java.util.List;

import kotlin.text.StringsKt;

import org.xmlpull.v1.XmlPullParser;

import parsing.EventHandler;
import parsing.ParserContext;
import strings.PathBuilder;

/**
 * Builds the NonLinearAds of a creative: its valid NonLinear children and the Tracking children of
 * its top-level TrackingEvents. Under an InLine route it is not valid without a NonLinear.
 */
public final class NonLinearAdsParser implements EventHandler {
    public final NonLinearAds nonLinearAds = new NonLinearAds();
    public Integer startColumn;
    public boolean valid = true;
    /** Nesting level of TrackingEvents elements. */
    public int trackingDepth;

    @Override
    public final void handleEvent(ParserContext parserContext, b_2 event, String route) {
        XmlPullParser parser = TextHelper.openParser("vastParser", parserContext, "vastParserEvent", event, "route", route);
        switch (event) {
            case START_TAG_EVENT:
                startColumn = parser.getColumnNumber();
                break;
            case NEXT_TAG_EVENT: {
                String nonLinearAdsRoute = PathBuilder.join(route, " -> ", "NonLinearAds");
                String name = parser.getName();
                if ("NonLinear".equals(name)) {
                    NonLinearParser nonLinearParser = parserContext.parseChild(NonLinearParser.class, nonLinearAdsRoute);
                    // A NonLinear that its parser marks invalid is dropped, so the list holds only
                    // valid ones.
                    NonLinear nonLinear = nonLinearParser.valid ? nonLinearParser.nonLinear : null;
                    if (nonLinear != null) {
                        if (nonLinearAds.getNonLinearList() == null) {
                            nonLinearAds.setNonLinearList(new ArrayList<>());
                        }
                        nonLinearAds.getNonLinearList().add(nonLinear);
                    }
                } else if ("TrackingEvents".equals(name)) {
                    // The depth rises for each TrackingEvents start tag; for example, a
                    // TrackingEvents nested inside another reaches 2, and its Tracking children
                    // are skipped.
                    trackingDepth++;
                    // Creating the list at the first TrackingEvents is what lets the add below run
                    // at depth 1; an empty TrackingEvents yields an empty list, not null.
                    if (nonLinearAds.getTrackingEvents() == null) {
                        nonLinearAds.setTrackingEvents(new ArrayList<>());
                    }
                } else if ("Tracking".equals(name) && trackingDepth == 1) {
                    Tracking tracking = parserContext.parseChild(TrackingParser.class, PathBuilder.join(nonLinearAdsRoute, " -> ", "TrackingEvents")).tracking;
                    nonLinearAds.getTrackingEvents().add(tracking);
                }
                break;
            }
            case END_TAG_EVENT: {
                String name = parser.getName();
                if ("TrackingEvents".equals(name)) {
                    // The matching decrement brings the depth back, so a later TrackingEvents
                    // starts again at 1.
                    trackingDepth--;
                } else if ("NonLinearAds".equals(name)) {
                    List<NonLinear> nonLinearList = nonLinearAds.getNonLinearList();
                    // Under an InLine route, the ads are invalid when no valid NonLinear was kept,
                    // whether the list is null or empty.
                    if (StringsKt.contains(route, "InLine", false) && (nonLinearList == null || nonLinearList.isEmpty())) {
                        valid = false;
                    }
                    // The XML string is cut whether or not the ads were just marked invalid.
                    nonLinearAds.setXmlString(parserContext.cut(startColumn, parser.getColumnNumber()));
                }
                break;
            }
            default:
                break;
        }
    }
}
