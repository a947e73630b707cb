/*
 * Builds one Category from a Category element as parser events arrive. The start tag records the
 * start column and the authority attribute, text events supply the trimmed value, and the matching
 * end tag cuts the element's raw XML out of context.xmlString and stores it on the category.
 */
package vast.parser;

import com.ad.core.adFetcher.model.Category;
import com.obleno.obfuscated.xml.b_2;
import kotlin.text.StringsKt;
import parsing.EventHandler;
import parsing.ParserContext;
import xl.Checks;
import app.shim.TextHelper;

import org.xmlpull.v1.XmlPullParser;

public final class CategoryParser implements EventHandler {
   public Integer startColumn;
   public Category category = new Category(null, null, null, 7, null);

   @Override
   public final void handleEvent(ParserContext context, b_2 vastParserEvent, String route) {
      XmlPullParser parser = TextHelper.openParser("vastParser", context, "vastParserEvent", vastParserEvent, "route", route);
      switch(vastParserEvent) {
      case START_TAG_EVENT:
         // The column reached after the start tag is kept so the end tag can find this element's
         // opening '<'.
         this.startColumn = parser.getColumnNumber();
         this.category.setAuthority(parser.getAttributeValue((String)null, "authority"));
         break;
      case TEXT_TAG_EVENT:
         // Surrounding whitespace is dropped, so "  Food \n" is stored as "Food".
         this.category.setValue(StringsKt.trim(parser.getText()).toString());
         break;
      case NEXT_TAG_EVENT:
         break;
      case END_TAG_EVENT:
         if (Checks.areEqual(parser.getName(), "Category")) {
            Category element = this.category;
            String xml = context.xmlString;
            Number start = this.startColumn;
            int columnNumber = parser.getColumnNumber();
            String xmlString = null;
            if (start != null) {
               // Example on one line, <Category authority="a">Food</Category>: with column 25
               // after the start tag and 40 after the end tag, end is 24, before is the whole
               // start tag, the last '<' is at 0, and substring(0, 39) is the full element.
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
