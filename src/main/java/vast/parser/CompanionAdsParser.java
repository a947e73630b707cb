/*
 * Collects the Companion children of a CompanionAds element into one CompanionAds object and
 * decides whether it is usable. The start tag records the start column and the required attribute.
 * Each Companion child is parsed by a CompanionParser obtained through context.parse, and is kept
 * only if that parser stayed valid. The CompanionAds end tag applies the InLine emptiness rule and
 * stores the element's raw XML slice, so callers should read valid together with companionAds.
 */
package vast.parser;

import com.ad.core.adFetcher.model.CompanionAds;
import com.obleno.obfuscated.xml.b_2;
import kotlin.text.StringsKt;
import parsing.EventHandler;
import parsing.ParserContext;
import xl.Checks;
import strings.PathBuilder;
import app.shim.TextHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public final class CompanionAdsParser implements EventHandler {
   /**
    * Starts true and is cleared only at the end tag, when the route contains "InLine" and no
    * Companion was kept.
    */
   public boolean valid = true;
   public final CompanionAds companionAds = new CompanionAds(null, null, null, 7, null);
   public Integer startColumn;

   @Override
   public final void handleEvent(ParserContext context, b_2 vastParserEvent, String route) {
      XmlPullParser parser = TextHelper.openParser("vastParser", context, "vastParserEvent", vastParserEvent, "route", route);
      switch(vastParserEvent) {
      case START_TAG_EVENT:
         this.startColumn = parser.getColumnNumber();
         this.companionAds.setRequired(parser.getAttributeValue((String)null, "required"));
         break;
      case TEXT_TAG_EVENT:
         break;
      case NEXT_TAG_EVENT:
         // Children get the incoming route with " -> CompanionAds" appended, so they can tell
         // where they sit.
         String companionAdsRoute = PathBuilder.concat(route, " -> ", "CompanionAds");
         if (Checks.areEqual(parser.getName(), "Companion")) {
            CompanionParser companionParser = context.parse(CompanionParser.class, companionAdsRoute);
            // A Companion whose parser ended invalid is dropped, and so is a null result.
            Object companion = companionParser.valid ? companionParser.companion : null;
            if (companion != null) {
               // The list is created lazily on the first kept Companion, so a CompanionAds with
               // none leaves it null, which the end-tag check treats the same as empty.
               if (this.companionAds.getCompanionList() == null) {
                  this.companionAds.setCompanionList((List)(new ArrayList()));
               }

               List companionList = this.companionAds.getCompanionList();
               if (companionList != null) {
                  companionList.add(companion);
               }
            }
         }
         break;
      case END_TAG_EVENT:
         String name = parser.getName();
         // The hash comparison only narrows the match; the equals call decides, so only the exact
         // name "CompanionAds" reaches the checks below.
         if (name != null && name.hashCode() == 1150879268 && name.equals("CompanionAds")) {
            // Companion ads of an InLine ad must not be empty.
            if (StringsKt.contains(route, "InLine", false)) {
               Collection companions = this.companionAds.getCompanionList();
               if (companions == null || companions.isEmpty()) {
                  this.valid = false;
               }
            }

            CompanionAds element = this.companionAds;
            String xml = context.xmlString;
            Number start = this.startColumn;
            int columnNumber = parser.getColumnNumber();
            String xmlString = null;
            // A missing start column, or offsets that fall outside xmlString, leave xmlString null
            // because the IndexOutOfBoundsException is caught.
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
      default:
         return;
      }
   }
}
