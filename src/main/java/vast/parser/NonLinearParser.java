/*
 * Builds one NonLinear model from the pull-parser events of its element. The start tag fills
 * sizing, flags, apiFramework and minimum duration from attributes. Each next-tag event sends a
 * known child element either to a child handler through parserContext.parseChild or to
 * parserContext.parseValue, appending results to lists created on first use. At the matching end
 * tag, NonLinear elements on an InLine route are checked for a usable resource and for size, with
 * valid cleared on failure, and the element's raw markup is sliced from parserContext.initialXml
 * using the column saved at the start.
 */
package vast.parser;

import com.ad.core.adFetcher.model.AdParameters;
import com.ad.core.adFetcher.model.NonLinear;
import vast.parser.NonLinearClickTracking;
import com.ad.core.adFetcher.model.StaticResource;
import com.ad.core.utils.common.extension.String_UtilsKt;
import com.obleno.obfuscated.xml.b_2;

import strings.PathBuilder;
import app.shim.TextHelper;
import numbers.NumberParser;
import parsing.EventHandler;
import parsing.ParserContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.text.StringsKt;

import org.xmlpull.v1.XmlPullParser;

public final class NonLinearParser implements EventHandler {

    public final NonLinear nonLinear = new NonLinear();
    public Integer startColumn;
    /**
     * Starts true and is only ever set false, by the InLine checks at the end tag.
     */
    public boolean valid = true;

    @Override
    public final void handleEvent(ParserContext parserContext,
                            b_2 event,
                            String route) {

        XmlPullParser parser = TextHelper.openParser("vastParser", parserContext, "vastParserEvent", event, "route", route);

        switch (event) {
            case START_TAG_EVENT:
                startColumn = parser.getColumnNumber();
                nonLinear.setId(parser.getAttributeValue(null, "id"));
                String width = parser.getAttributeValue(null, "width");
                // Each numeric attribute is parsed only when present, so a missing width, height
                // or expanded size stays null rather than zero; the end-tag size check relies on
                // that null.
                nonLinear.setWidth(width != null ? NumberParser.parseDouble(width) : null);

                String height = parser.getAttributeValue(null, "height");
                nonLinear.setHeight(height != null ? NumberParser.parseDouble(height) : null);

                String expandedHeight = parser.getAttributeValue(null, "expandedHeight");
                nonLinear.setExpandedHeight(expandedHeight != null ? NumberParser.parseDouble(expandedHeight) : null);

                String expandedWidth = parser.getAttributeValue(null, "expandedWidth");
                nonLinear.setExpandedWidth(expandedWidth != null ? NumberParser.parseDouble(expandedWidth) : null);

                String scalable = parser.getAttributeValue(null, "scalable");
                nonLinear.setScalable(scalable != null ? String_UtilsKt.toBooleanPermissive(scalable) : null);

                String maintainAspectRatio = parser.getAttributeValue(null, "maintainAspectRatio");
                nonLinear.setMaintainAspectRatio(maintainAspectRatio != null ? String_UtilsKt.toBooleanPermissive(maintainAspectRatio) : null);

                nonLinear.setApiFramework(parser.getAttributeValue(null, "apiFramework"));

                String minSuggestedDuration = parser.getAttributeValue(null, "minSuggestedDuration");
                nonLinear.setMinSuggestedDuration(minSuggestedDuration != null ? String_UtilsKt.parseToDurationInDouble(minSuggestedDuration) : null);
                break;
            case NEXT_TAG_EVENT:
                // nextRoute goes only to the parseChild calls; the end-tag InLine check reads the
                // unextended route.
                String nextRoute = PathBuilder.join(route, " -> ", "NonLinear");
                String tag = parser.getName();
                // A next-tag event without a name records nothing, and tags not listed below are
                // ignored too because the switch has no default.
                if (tag == null) {
                    break;
                }

                switch (tag) {
                    case "AdParameters":
                        // A later AdParameters element replaces an earlier one, and a null result
                        // from the child handler is stored as is.
                        AdParameters adParameters = parserContext.parseChild(AdParametersParser.class, nextRoute).adParameters;
                        nonLinear.setAdParameters(adParameters);
                        break;
                    case "NonLinearClickThrough":
                        // The same replacement rule applies here: the last NonLinearClickThrough
                        // seen wins.
                        String nonLinearClickThrough = parserContext.parseValue();
                        nonLinear.setNonLinearClickThrough(nonLinearClickThrough);
                        break;
                    case "StaticResource":
                        // The static-resource list is created lazily: when the getter returns
                        // null, a new list is set and read back, and the add happens only if that
                        // read-back is non-null. Null child results are dropped, and document
                        // order is kept.
                        StaticResource staticResource = parserContext.parseChild(StaticResourceParser.class, nextRoute).staticResource;
                        if (staticResource != null) {
                            List<StaticResource> staticResources = nonLinear.getStaticResources();
                            if (staticResources == null) {
                                nonLinear.setStaticResources(new ArrayList<>());
                                staticResources = nonLinear.getStaticResources();
                            }
                            if (staticResources != null) staticResources.add(staticResource);
                        }
                        break;
                    case "HTMLResource":
                        // HTML and IFrame resources follow the same lazy-list pattern with plain
                        // strings; a null value is skipped rather than added.
                        String htmlResource = parserContext.parseValue();
                        if (htmlResource != null) {
                            List<String> htmlResources = nonLinear.getHtmlResources();
                            if (htmlResources == null) {
                                nonLinear.setHtmlResources(new ArrayList<>());
                                htmlResources = nonLinear.getHtmlResources();
                            }
                            if (htmlResources != null) htmlResources.add(htmlResource);
                        }
                        break;
                    case "IFrameResource":
                        String iFrameResource = parserContext.parseValue();
                        if (iFrameResource != null) {
                            List<String> iFrameResources = nonLinear.getIFrameResources();
                            if (iFrameResources == null) {
                                nonLinear.setIFrameResources(new ArrayList<>());
                                iFrameResources = nonLinear.getIFrameResources();
                            }
                            if (iFrameResources != null) iFrameResources.add(iFrameResource);
                        }
                        break;
                    case "NonLinearClickTracking":
                        // The child handler class is NonLinearClickTracking2, and its
                        // nonLinearClickTracking field supplies the NonLinearClickTracking
                        // appended here; null results are skipped.
                        NonLinearClickTracking nonLinearClickTracking = parserContext.parseChild(NonLinearClickTracking2.class, nextRoute).nonLinearClickTracking;
                        if (nonLinearClickTracking != null) {
                            List<NonLinearClickTracking> nonLinearClickTrackingList = nonLinear.getNonLinearClickTrackingList();
                            if (nonLinearClickTrackingList == null) {
                                nonLinear.setNonLinearClickTrackingList(new ArrayList<>());
                                nonLinearClickTrackingList = nonLinear.getNonLinearClickTrackingList();
                            }
                            if (nonLinearClickTrackingList != null) nonLinearClickTrackingList.add(nonLinearClickTracking);
                        }
                        break;
                }
                break;
            case END_TAG_EVENT:
                if (Objects.equals(parser.getName(), "NonLinear")) {
                    // Validation runs only on routes containing InLine, matched case-sensitively;
                    // on other routes the model is kept as parsed.
                    if (StringsKt.contains(route, "InLine", false)) {
                        List<StaticResource> staticResources = nonLinear.getStaticResources();
                        List<StaticResource> vaildStaticResources = null;
                        if (staticResources != null) {
                            // The filtered copy is used only for the check, so the stored
                            // static-resource list still holds entries that lack a value or a
                            // creative type.
                            vaildStaticResources = new ArrayList<>();
                            for (StaticResource it : staticResources) {
                                if (it.getValue() != null && it.getCreativeType() != null) {
                                    vaildStaticResources.add(it);
                                }
                            }
                        }
                        List<String> iFrameResources = nonLinear.getIFrameResources();
                        List<String> htmlResources = nonLinear.getHtmlResources();
                        // At least one usable resource is required. For example, a single
                        // StaticResource with a value but no creativeType, plus no HTML or IFrame
                        // entries, leaves the filtered list empty and clears valid, while one
                        // non-empty HTML list alone is enough.
                        if ((vaildStaticResources == null || vaildStaticResources.isEmpty()) && (iFrameResources == null || iFrameResources.isEmpty()) && (htmlResources == null || htmlResources.isEmpty())) {
                            valid = false;
                        }
                        // Width and height are both required on InLine routes; a width of 300 with
                        // no height attribute still clears valid, whatever the resources.
                        if (nonLinear.getWidth() == null || nonLinear.getHeight() == null) {
                            valid = false;
                        }
                    }
                    // cut the element's raw XML out of the document by its start and end columns
                    String xmlString = null;
                    String initialXml = parserContext.initialXml;
                    Integer start = startColumn;
                    int columnNumber = parser.getColumnNumber();
                    if (start != null) {
                        // A start column of 1, or a head with no '<', makes tagStart -1, so
                        // substring throws and the catch leaves xmlString null; a null startColumn
                        // skips the slicing entirely.
                        try {
                            String head = initialXml.substring(0, start - 1);
                            int tagStart = StringsKt.lastIndexOf(head, '<', StringsKt.getLastIndex(head), false);
                            xmlString = initialXml.substring(tagStart, columnNumber - 1);
                        } catch (IndexOutOfBoundsException e) {
                        }
                    }
                    nonLinear.setXmlString(xmlString);
                }
                break;
        }
    }

}
