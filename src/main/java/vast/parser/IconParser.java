/*
 * Fills one VastIcon from an Icon element. The start tag supplies the start column and every
 * attribute, with numeric ones converted. Each child start tag either has its text read into one
 * of the icon's string lists, or is handed to IconClicksParser or StaticResourceParser through
 * context.parse, with the route extended by " -> Icon". Child names other than the five handled
 * are skipped, and text directly inside Icon is not stored. The Icon end tag stores the element's
 * raw XML slice taken from context.xmlString.
 */
package vast.parser;

import com.ad.core.adFetcher.model.VastIcon;
import com.ad.core.utils.common.extension.String_UtilsKt;
import com.obleno.obfuscated.xml.b_2;
import kotlin.text.StringsKt;
import numbers.NumberParser;
import parsing.EventHandler;
import parsing.ParserContext;
import xl.Checks;
import strings.PathBuilder;
import app.shim.TextHelper;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public final class IconParser implements EventHandler {
   public final VastIcon icon = new VastIcon(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 32767, null);
   public Integer startColumn;

   @Override
   public final void handleEvent(ParserContext context, b_2 vastParserEvent, String route) {
      XmlPullParser parser = TextHelper.openParser("vastParser", context, "vastParserEvent", vastParserEvent, "route", route);
      switch(vastParserEvent) {
      case START_TAG_EVENT:
         this.startColumn = parser.getColumnNumber();
         this.icon.setProgram(parser.getAttributeValue((String)null, "program"));
         VastIcon target = this.icon;
         String value = parser.getAttributeValue((String)null, "width");
         // An absent attribute stays null instead of being parsed. Width and height go through
         // parseInteger, while pxratio below goes through parseDecimal.
         target.setWidth(value != null ? NumberParser.parseInteger(value) : null);
         target = this.icon;
         value = parser.getAttributeValue((String)null, "height");
         target.setHeight(value != null ? NumberParser.parseInteger(value) : null);
         this.icon.setXPosition(parser.getAttributeValue((String)null, "xPosition"));
         this.icon.setYPosition(parser.getAttributeValue((String)null, "yPosition"));
         target = this.icon;
         value = parser.getAttributeValue((String)null, "duration");
         // The duration text is converted by parseToDurationInDouble, so the icon holds a number
         // here, while offset just below is kept as the raw attribute string.
         target.setDuration(value != null ? String_UtilsKt.parseToDurationInDouble(value) : null);
         this.icon.setOffset(parser.getAttributeValue((String)null, "offset"));
         this.icon.setApiFramework(parser.getAttributeValue((String)null, "apiFramework"));
         target = this.icon;
         value = parser.getAttributeValue((String)null, "pxratio");
         target.setPxratio(value != null ? NumberParser.parseDecimal(value) : null);
         break;
      case TEXT_TAG_EVENT:
         break;
      case NEXT_TAG_EVENT:
         String iconRoute = PathBuilder.concat(route, " -> ", "Icon");
         // A null name skips dispatch entirely, so no child handling happens for that event.
         String name = parser.getName();
         if (name != null) {
            String text;
            List list;
            switch(name) {
            case "HTMLResource":
               // The list is created before the text is read, so an HTMLResource with no text
               // still leaves an empty, non-null list. IFrameResource and IconViewTracking below
               // follow the same pattern.
               if (this.icon.getHtmlResources() == null) {
                  this.icon.setHtmlResources((List)(new ArrayList()));
               }

               // context.nextText supplies the child's text, and a null result is skipped rather
               // than added.
               text = context.nextText();
               if (text != null) {
                  list = this.icon.getHtmlResources();
                  if (list != null) {
                     list.add(text);
                  }
               }
               break;
            case "IconClicks":
               IconClicksParser iconClicksParser = context.parse(IconClicksParser.class, iconRoute);
               // Each IconClicks child calls setIconClicks with its own parser's result, so when
               // there are two, the second call is the last one made.
               this.icon.setIconClicks(iconClicksParser.iconClick);
               break;
            case "IFrameResource":
               if (this.icon.getIFrameResources() == null) {
                  this.icon.setIFrameResources((List)(new ArrayList()));
               }

               text = context.nextText();
               if (text != null) {
                  list = this.icon.getIFrameResources();
                  if (list != null) {
                     list.add(text);
                  }
               }
               break;
            case "IconViewTracking":
               if (this.icon.getIconViewTrackingList() == null) {
                  this.icon.setIconViewTrackingList((List)(new ArrayList()));
               }

               text = context.nextText();
               if (text != null) {
                  list = this.icon.getIconViewTrackingList();
                  if (list != null) {
                     list.add(text);
                  }
               }
               break;
            case "StaticResource":
               // Unlike the text lists, the static-resource list is created only once a non-null
               // resource comes back, so an icon with no usable StaticResource keeps a null list.
               Object resource = context.parse(StaticResourceParser.class, iconRoute).staticResource;
               if (resource != null) {
                  if (this.icon.getStaticResources() == null) {
                     this.icon.setStaticResources((List)(new ArrayList()));
                  }

                  list = this.icon.getStaticResources();
                  if (list != null) {
                     list.add(resource);
                  }
               }
               break;
            default:
               break;
            }
         }
         break;
      case END_TAG_EVENT:
         // Only the Icon end tag triggers the capture; end tags of children that reach this
         // handler are ignored.
         if (Checks.areEqual(parser.getName(), "Icon")) {
            VastIcon element = this.icon;
            String xml = context.xmlString;
            Number start = this.startColumn;
            int columnNumber = parser.getColumnNumber();
            String xmlString = null;
            // Without a recorded start column, or when the offsets fall outside xmlString, the
            // caught IndexOutOfBoundsException leaves xmlString null.
            if (start != null) {
               int end = start.intValue() - 1;

               // The element's own XML runs from the last '<' before its start column up to its end column.
               try {
                  String before = xml.substring(0, end);
                  int tagStart = StringsKt.lastIndexOf(before, '<', StringsKt.getLastIndex(before), false);
                  xmlString = xml.substring(tagStart, columnNumber - 1);
               } catch (IndexOutOfBoundsException e) {
               }
            }

            element.setXmlString(xmlString);
         }
         break;
      default:
         return;
      }

   }
}
