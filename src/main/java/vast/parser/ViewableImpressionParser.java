/*
 * Fills viewableImpression from the pull events the ParserContext feeds it. The start tag gives
 * the id and start column. Each child start tag is matched by name and its text is appended
 * through add to the matching list. The closing ViewableImpression tag saves the raw XML slice,
 * and children with other names are passed over.
 */
package vast.parser;

import app.shim.TextHelper;
import com.ad.core.adFetcher.model.ViewableImpression;
import com.obleno.obfuscated.xml.b_2;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

import parsing.EventHandler;
import parsing.ParserContext;

/**
 * Builds the ViewableImpression of an ad: its id and the URLs of its Viewable, NotViewable and
 * ViewUndetermined children, each list made at its first non-empty URL.
 */
public final class ViewableImpressionParser implements EventHandler {
    public final ViewableImpression viewableImpression = new ViewableImpression();
    public Integer startColumn;

    @Override
    public final void handleEvent(ParserContext parserContext, b_2 event, String route) {
        XmlPullParser parser = TextHelper.openParser("vastParser", parserContext, "vastParserEvent", event, "route", route);
        switch (event) {
            case START_TAG_EVENT:
                startColumn = parser.getColumnNumber();
                viewableImpression.setId(parser.getAttributeValue(null, "id"));
                break;
            // nextText reads the child's text, so each Viewable, NotViewable or ViewUndetermined
            // element adds at most one URL, in document order.
            case NEXT_TAG_EVENT: {
                String name = parser.getName();
                if ("Viewable".equals(name)) {
                    viewableImpression.setViewable(add(viewableImpression.getViewable(), parserContext.nextText()));
                } else if ("NotViewable".equals(name)) {
                    viewableImpression.setNotViewable(add(viewableImpression.getNotViewable(), parserContext.nextText()));
                } else if ("ViewUndetermined".equals(name)) {
                    viewableImpression.setViewUndetermined(add(viewableImpression.getViewUndetermined(), parserContext.nextText()));
                }
                break;
            }
            case END_TAG_EVENT:
                // Only the handler's own closing tag stores the slice; its children's end tags
                // change nothing.
                if ("ViewableImpression".equals(parser.getName())) {
                    viewableImpression.setXmlString(parserContext.cut(startColumn, parser.getColumnNumber()));
                }
                break;
            default:
                break;
        }
    }

    /**
     * A null URL leaves the list as it was, so a list that never got a URL stays null. Otherwise
     * the list is made on first use and reused; for example, Viewable URLs a then b give [a, b].
     */
    private static List<String> add(List<String> list, String url) {
        if (url == null) {
            return list;
        }
        List<String> urls = list != null ? list : new ArrayList<>();
        urls.add(url);
        return urls;
    }
}
