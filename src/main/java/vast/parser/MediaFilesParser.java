/*
 * Collects the children of a VAST MediaFiles element into one MediaFiles model. Each supported
 * child tag is parsed at once by its own parser through parserContext.parseElement, and the result
 * is appended to the matching list. Lists other than the media file list are created only when the
 * first such child appears. closedCaptionDepth is raised and lowered by ClosedCaptionFiles tags so
 * that only caption files directly inside that wrapper are taken. At the closing MediaFiles tag,
 * the handler records whether any media file was kept and cuts the element's raw markup using the
 * column saved at the start tag.
 */
package vast.parser;

import app.shim.TextHelper;

import com.ad.core.adFetcher.model.InteractiveCreativeFile;
import com.ad.core.adFetcher.model.MediaFile;
import com.ad.core.adFetcher.model.MediaFiles;

import com.obleno.obfuscated.xml.b_2;

import parsing.EventHandler;
import parsing.ParserContext;

import java.util.ArrayList;
import java.util.List;

import kotlin.text.StringsKt;

import org.xmlpull.v1.XmlPullParser;

/** Parses MediaFiles in VAST. */
public final class MediaFilesParser implements EventHandler {

    // The [MediaFiles] to parse.
    public final MediaFiles mediaFiles = new MediaFiles(null, null, null, null, null, 31, null);
    /**
     * Becomes false at the closing MediaFiles tag when no valid MediaFile was added; it is never
     * set back to true.
     */
    public boolean hasMediaFiles = true;
    public Integer startColumn;
    /**
     * Number of ClosedCaptionFiles tags currently open. For
     * <ClosedCaptionFiles><ClosedCaptionFile/></ClosedCaptionFiles> it goes 0, then 1 while the
     * file is parsed, then back to 0.
     */
    public int closedCaptionDepth;

    @Override
    public final void handleEvent(ParserContext parserContext, b_2 vastParserEvent, String route) {
        XmlPullParser parser = TextHelper.openParser("vastParser", parserContext, "vastParserEvent", vastParserEvent, "route", route);

        switch (vastParserEvent) {
            case START_TAG_EVENT: {
                this.startColumn = parser.getColumnNumber();
            }
            break;
            case NEXT_TAG_EVENT: {
                String mediaFilesPath = route + " -> " + "MediaFiles";
                String tagName = parser.getName();
                // A null tag name ends the whole handler call, not only this inner switch.
                if (tagName == null)
                    break;
                switch (tagName) {
                    case "InteractiveCreativeFile": {
                        // Eagerly parse the file
                        InteractiveCreativeFileParser parseResult = parserContext.parseElement(InteractiveCreativeFileParser.class, mediaFilesPath);

                        // The list is created on first use, so a MediaFiles element without
                        // interactive files keeps a null list.
                        if (parseResult.interactiveCreativeFile != null) {
                            if (mediaFiles.getInteractiveCreativeFileList() == null)
                                mediaFiles.setInteractiveCreativeFileList(new ArrayList<>());

                            List<InteractiveCreativeFile> interactiveCreativeFileList = mediaFiles.getInteractiveCreativeFileList();
                            if (interactiveCreativeFileList != null)
                                interactiveCreativeFileList.add(parseResult.interactiveCreativeFile);
                        }
                    }
                    break;
                    case "ClosedCaptionFile": {
                        // A ClosedCaptionFile outside a wrapper (depth 0) or inside nested
                        // wrappers (depth 2 or more) is skipped and not parsed.
                        if (closedCaptionDepth == 1) {
                            // This is the [ClosedCaptionFile] directly on [ClosedCaptionFiles] (not nested).

                            // Eagerly parse the file
                            ClosedCaptionParser parseResult = parserContext.parseElement(ClosedCaptionParser.class, mediaFilesPath + " -> " + "ClosedCaptionFiles");

                            if (parseResult.closedCaptionFile != null) {  // The file was accepted so add it
                                // At depth 1, the opening ClosedCaptionFiles has already created
                                // this list, so the null check only guards against it being
                                // cleared elsewhere.
                                List closedCaptionFileList = mediaFiles.getClosedCaptionFileList();
                                if (closedCaptionFileList != null)
                                    closedCaptionFileList.add(parseResult.closedCaptionFile);
                            }
                        }
                    }
                    break;
                    case "ClosedCaptionFiles": {
                        closedCaptionDepth++;

                        // The list is created when the wrapper opens, so an empty
                        // ClosedCaptionFiles still yields an empty, non-null list.
                        if (mediaFiles.getClosedCaptionFileList() == null)
                            mediaFiles.setClosedCaptionFileList(new ArrayList<>());
                    }
                    break;

                    case "MediaFile": {
                        MediaFileResult parseResult = parserContext.parseElement(MediaFileResult.class, mediaFilesPath);

                        // Only MediaFile results that report valid are added; this list is used
                        // directly without creating it first.
                        MediaFile mediaFile = parseResult.valid ? parseResult.mediaFile : null;
                        if (mediaFile != null)
                            mediaFiles.getMediaFileList().add(mediaFile);
                    }
                    break;
                    case "Mezzanine": {
                        // Eagerly parse the video
                        MezzanineParser parseResult = parserContext.parseElement(MezzanineParser.class, mediaFilesPath);

                        // A null mezzanine from its parser is dropped; the list otherwise starts
                        // empty on the first accepted one.
                        if (parseResult.mezzanine != null) {
                            if (mediaFiles.getMezzanineList() == null)
                                mediaFiles.setMezzanineList(new ArrayList<>());

                            List mezzanineList = mediaFiles.getMezzanineList();
                            if (mezzanineList != null)
                                mezzanineList.add(parseResult.mezzanine);
                        }
                    }
                    break;
                }
            }
            break;

            case END_TAG_EVENT: {
                String tagName = parser.getName();
                if (tagName == null)
                    break;
                switch (tagName) {
                    case "MediaFiles": {
                        // The emptiness check runs before the XML slice, so hasMediaFiles is
                        // decided even if slicing fails.
                        if (mediaFiles.getMediaFileList().size() == 0) {
                            hasMediaFiles = false;
                        }
                        String xmlString = null;
                        String initialXmlString = parserContext.initialXmlString;
                        Integer start = this.startColumn;
                        int columnNumber = parser.getColumnNumber();
                        if (start != null) {
                            // Cut the element's markup out of the initial XML: from the last '<' before its start column up to its end column.
                            try {
                                String head = initialXmlString.substring(0, start - 1);
                                int tagStart = StringsKt.lastIndexOf(head, '<', StringsKt.getLastIndex(head), false);
                                xmlString = initialXmlString.substring(tagStart, columnNumber - 1);
                            } catch (IndexOutOfBoundsException e) {
                            }
                        }
                        mediaFiles.setXmlString(xmlString);
                    }
                    break;
                    case "ClosedCaptionFiles": {
                        // Balances the increment on the opening wrapper so that later caption
                        // files are judged at the right depth.
                        closedCaptionDepth--;
                    }
                    break;
                }
            }
            break;
        }
    }
}
