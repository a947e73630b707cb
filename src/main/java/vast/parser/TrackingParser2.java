/*
 * Builds one TrackingVerification from a Tracking element. The start tag records the start column
 * and the event attribute, text events supply the trimmed value, and the Tracking end tag stores
 * the element's raw XML slice cut from context.xmlString. Child elements are not handled, since
 * the next-tag event does nothing.
 */
package vast.parser;

import com.ad.core.adFetcher.model.TrackingVerification;
import com.obleno.obfuscated.xml.b_2;
import kotlin.text.StringsKt;
import parsing.EventHandler;
import parsing.ParserContext;
import xl.Checks;
import app.shim.TextHelper;

import org.xmlpull.v1.XmlPullParser;

public final class TrackingParser2 implements EventHandler {
   public final TrackingVerification tracking = new TrackingVerification(null, null, null, 7, null);
   public Integer startColumn;

   @Override
   public final void handleEvent(ParserContext context, b_2 vastParserEvent, String route) {
      XmlPullParser parser = TextHelper.openParser("vastParser", context, "vastParserEvent", vastParserEvent, "route", route);
      switch(vastParserEvent) {
      case START_TAG_EVENT:
         // Kept so the end tag can search backwards from here for this element's opening '<'.
         this.startColumn = parser.getColumnNumber();
         this.tracking.setEvent(parser.getAttributeValue((String)null, "event"));
         break;
      case TEXT_TAG_EVENT:
         // Whitespace around the text is removed, so a URL split onto its own indented line is
         // stored without the padding.
         this.tracking.setValue(StringsKt.trim(parser.getText()).toString());
         break;
      case NEXT_TAG_EVENT:
         break;
      case END_TAG_EVENT:
         if (Checks.areEqual(parser.getName(), "Tracking")) {
            TrackingVerification element = this.tracking;
            String xml = context.xmlString;
            Number start = this.startColumn;
            int columnNumber = parser.getColumnNumber();
            String xmlString = null;
            if (start != null) {
               // Example: a start column of 0 gives end -1, so substring(0, -1) throws, the
               // exception is caught, and xmlString stays null.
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
      default:
         return;
      }
   }
}
