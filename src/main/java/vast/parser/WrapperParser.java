/*
 * Handles the pull events of one Wrapper element for a ParserContext. The start tag reads three
 * optional boolean attributes. Each child start tag is dispatched by name and either read as text
 * or handed to a nested parser through context.parse, whose result is added to the wrapper.
 * Container tags (Creatives, Extensions, AdVerifications) only set up state for the children that
 * follow them. The closing Wrapper tag settles valid and stores the raw XML between the start and
 * end columns.
 */
package vast.parser;

import app.shim.TextHelper;
import com.ad.core.adFetcher.model.Creative;
import com.ad.core.adFetcher.model.Impression;
import com.ad.core.adFetcher.model.VastExtension;
import com.ad.core.adFetcher.model.Verification;
import com.ad.core.adFetcher.model.Wrapper;
import com.ad.core.utils.common.extension.String_UtilsKt;
import com.obleno.obfuscated.xml.b_2;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import parsing.EventHandler;
import parsing.ParserContext;

/**
 * Collects a Wrapper ad: the URL of the next VAST document and the impressions, errors, creatives
 * (their tracking), extensions, verifications and blocked categories to add to its ads. valid ends
 * false without a VASTAdTagURI or without a kept impression, unless context.checked forces it true.
 */
public final class WrapperParser implements EventHandler {
    public final Wrapper wrapper = new Wrapper();
    /**
     * Only the closing Wrapper tag changes this, so before then it says nothing.
     */
    public boolean valid = true;
    public Integer startColumn;
    /** Nesting level of Creatives elements; only creatives directly inside the top one are taken. */
    public int creativesDepth;

    @Override
    public final void handleEvent(ParserContext context, b_2 event, String route) {
        XmlPullParser parser = TextHelper.openParser("vastParser", context, "vastParserEvent", event, "route", route);
        switch (event) {
            case START_TAG_EVENT:
                startColumn = parser.getColumnNumber();
                // Each flag is null when its attribute is absent, so a missing attribute is not
                // read as false.
                wrapper.setFollowAdditionalWrappers(flag(parser, "followAdditionalWrappers"));
                wrapper.setAllowMultipleAds(flag(parser, "allowMultipleAds"));
                wrapper.setFallbackOnNoAd(flag(parser, "fallbackOnNoAd"));
                break;
            case NEXT_TAG_EVENT: {
                // Nested parsers get a route one level under Wrapper; children of containers get
                // one more level, e.g. Creatives or Extensions.
                String wrapperRoute = ParserContext.Route.child(route, "Wrapper");
                String name = parser.getName();
                // An event without an element name has nothing to dispatch on.
                if (name == null) {
                    break;
                }
                switch (name) {
                    case "AdSystem":
                        wrapper.setAdSystem(context.parse(AdSystemParser.class, wrapperRoute).adSystem);
                        break;
                    case "VASTAdTagURI":
                        wrapper.setVastAdTagURI(context.nextText());
                        break;
                    case "Impression": {
                        ImpressionParser impressionParser = context.parse(ImpressionParser.class, wrapperRoute);
                        // An Impression its parser marks invalid is dropped; Creative below
                        // follows the same rule.
                        Impression impression = impressionParser.valid ? impressionParser.impression : null;
                        if (impression != null) {
                            wrapper.getImpressions().add(impression);
                        }
                        break;
                    }
                    // The errors list is made at the first non-null Error text, so a wrapper
                    // without one keeps errors null.
                    case "Error": {
                        String error = context.nextText();
                        if (error != null) {
                            if (wrapper.getErrors() == null) {
                                wrapper.setErrors(new ArrayList<>());
                            }
                            wrapper.getErrors().add(error);
                        }
                        break;
                    }
                    case "Creatives":
                        // Creatives tags count up here and down at their end tag, so depth 1 means
                        // inside the outermost Creatives; a Creative nested deeper is not parsed.
                        creativesDepth++;
                        break;
                    case "Creative":
                        if (creativesDepth == 1) {
                            CreativeParser creativeParser = context.parse(CreativeParser.class, ParserContext.Route.child(wrapperRoute, "Creatives"));
                            Creative creative = creativeParser.valid ? creativeParser.creative : null;
                            if (creative != null) {
                                wrapper.getCreatives().add(creative);
                            }
                        }
                        break;
                    // Opening Extensions makes the list that Extension children join; an Extension
                    // met before any Extensions tag is parsed but not kept.
                    case "Extensions":
                        if (wrapper.getExtensions() == null) {
                            wrapper.setExtensions(new ArrayList<>());
                        }
                        break;
                    case "Extension": {
                        VastExtension extension = context.parse(ExtensionParser.class, ParserContext.Route.child(wrapperRoute, "Extensions")).extension;
                        if (wrapper.getExtensions() != null) {
                            wrapper.getExtensions().add(extension);
                        }
                        break;
                    }
                    case "AdVerifications":
                        if (wrapper.getAdVerifications() == null) {
                            wrapper.setAdVerifications(new ArrayList<>());
                        }
                        break;
                    // Kept only once an AdVerifications tag has made the list, as with Extension.
                    case "Verification": {
                        Verification verification = context.parse(VerificationParser.class, ParserContext.Route.child(wrapperRoute, "AdVerifications")).verification;
                        if (wrapper.getAdVerifications() != null) {
                            wrapper.getAdVerifications().add(verification);
                        }
                        break;
                    }
                    // Each BlockedAdCategories element adds one entry to a list made on first use.
                    case "BlockedAdCategories":
                        if (wrapper.getBlockedAdCategories() == null) {
                            wrapper.setBlockedAdCategories(new ArrayList<>());
                        }
                        wrapper.getBlockedAdCategories().add(context.parse(BlockedAdCategoriesParser.class, wrapperRoute).blockedAdCategories);
                        break;
                    default:
                        break;
                }
                break;
            }
            case END_TAG_EVENT:
                if ("Creatives".equals(parser.getName())) {
                    creativesDepth--;
                } else if ("Wrapper".equals(parser.getName())) {
                    String uri = wrapper.getVastAdTagURI();
                    // Example: a wrapper with a VASTAdTagURI whose only Impression was invalid has
                    // no impressions and ends invalid.
                    if (uri == null || wrapper.getImpressions().isEmpty()) {
                        valid = false;
                    }
                    // context.checked overrides the result above, even without a URI or
                    // impression.
                    if (context.checked) {
                        valid = true;
                    }
                    wrapper.setXmlString(context.cut(startColumn, parser.getColumnNumber()));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Null for a missing attribute; any present value goes through toBooleanPermissive.
     */
    private static Boolean flag(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        return value != null ? String_UtilsKt.toBooleanPermissive(value) : null;
    }
}
