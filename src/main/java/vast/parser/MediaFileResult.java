/*
 * Fills one MediaFile from a MediaFile element's events. The start tag reads every attribute, with
 * numeric ones parsed by integer and flags left null when absent. Text events set the trimmed URL.
 * The end tag checks validity against the route and cuts the raw XML. valid and mediaFile are
 * final once that end tag is handled.
 */
package vast.parser;

import app.shim.TextHelper;
import com.ad.core.adFetcher.model.MediaFile;
import com.ad.core.utils.common.extension.String_UtilsKt;
import com.obleno.obfuscated.xml.b_2;

import kotlin.text.StringsKt;

import numbers.NumberParser;

import org.xmlpull.v1.XmlPullParser;

import parsing.EventHandler;
import parsing.ParserContext;

/**
 * Builds one MediaFile: its attributes and the trimmed URL. Under an InLine route a media file
 * without a URL is not valid.
 */
public final class MediaFileResult implements EventHandler {
    public final MediaFile mediaFile = new MediaFile();
    public Integer startColumn;
    /**
     * Starts true and is set false only by the end-tag check below.
     */
    public boolean valid = true;

    @Override
    public final void handleEvent(ParserContext parserContext, b_2 event, String route) {
        XmlPullParser parser = TextHelper.openParser("vastParser", parserContext, "vastParserEvent", event, "route", route);
        switch (event) {
            case START_TAG_EVENT: {
                startColumn = parser.getColumnNumber();
                mediaFile.setId(parser.getAttributeValue(null, "id"));
                mediaFile.setDelivery(parser.getAttributeValue(null, "delivery"));
                mediaFile.setType(parser.getAttributeValue(null, "type"));
                // Width, height, the three bitrates and fileSize all go through integer, so each
                // is null when its attribute is missing.
                mediaFile.setWidth(integer(parser, "width"));
                mediaFile.setHeight(integer(parser, "height"));
                mediaFile.setCodec(parser.getAttributeValue(null, "codec"));
                mediaFile.setBitrate(integer(parser, "bitrate"));
                mediaFile.setMinBitrate(integer(parser, "minBitrate"));
                mediaFile.setMaxBitrate(integer(parser, "maxBitrate"));
                String scalable = parser.getAttributeValue(null, "scalable");
                // Missing scalable or maintainAspectRatio stays null instead of false.
                mediaFile.setScalable(scalable != null ? String_UtilsKt.toBooleanPermissive(scalable) : null);
                String maintainAspectRatio = parser.getAttributeValue(null, "maintainAspectRatio");
                mediaFile.setMaintainAspectRatio(maintainAspectRatio != null ? String_UtilsKt.toBooleanPermissive(maintainAspectRatio) : null);
                mediaFile.setFileSize(integer(parser, "fileSize"));
                mediaFile.setMediaType(parser.getAttributeValue(null, "mediaType"));
                mediaFile.setApiFramework(parser.getAttributeValue(null, "apiFramework"));
                break;
            }
            case TEXT_TAG_EVENT:
                mediaFile.setValue(StringsKt.trim(parser.getText()).toString());
                break;
            case END_TAG_EVENT:
                if ("MediaFile".equals(parser.getName())) {
                    String value = mediaFile.getValue();
                    // The "InLine" match is case-sensitive, so outside an InLine route an empty
                    // URL leaves the file valid; text that is only whitespace trims to "" and
                    // counts as missing.
                    if (StringsKt.contains(route, "InLine", false) && (value == null || value.isEmpty())) {
                        valid = false;
                    }
                    // The XML string is stored even when the file has just been marked invalid.
                    mediaFile.setXmlString(parserContext.cut(startColumn, parser.getColumnNumber()));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns null for an absent attribute; otherwise NumberParser.toIntOrNull decides the result.
     */
    private static Integer integer(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        return value != null ? NumberParser.toIntOrNull(value) : null;
    }
}
