/*
 * Builds an InLine ad from an InLine element and judges whether it is valid. Each child start tag
 * is dispatched on its name. Simple texts are read with context.nextText, and nested elements are
 * handed to their own parsers through context.parse, with routes built by
 * ParserContext.Route.child. Kept results go into the InLine's fields and lists. creativesDepth
 * tracks Creatives nesting so that only top-level creatives are taken, and creativeHolders keeps
 * their parsers for the final check. At the InLine end tag the impressions and creatives are
 * checked, valid is set, and the element's raw XML slice is stored.
 */
package vast.parser;

import com.ad.core.adFetcher.model.InLine;
import com.obleno.obfuscated.xml.b_2;
import com.obleno.obfuscated.xml.XmlParseException;
import kotlin.text.StringsKt;
import parsing.EventHandler;
import parsing.ParserContext;
import xl.Checks;
import app.shim.TextHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public final class InLineParser implements EventHandler {
   /**
    * The code below adds to getCreatives() and getImpressions() without null checks, so it relies
    * on those two lists being present from construction.
    */
   public final InLine inLine = new InLine(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 65535, null);
   /**
    * Holds the parsers of kept creatives, in the same order as inLine's creatives, so their
    * hasAds flag can be read at the InLine end tag.
    */
   public final ArrayList<CreativeParser> creativeHolders = new ArrayList();
   /**
    * Starts true. It is cleared at the InLine end tag when there is no kept impression, no kept
    * creative, or no kept creative whose parser set hasAds, and it is forced back to true when
    * context.checked is set.
    */
   public boolean valid = true;
   public Integer startColumn;
   /**
    * Goes up on each Creatives start tag and down on each Creatives end tag, so a Creative is
    * taken only while exactly one Creatives element is open; one inside a nested Creatives sees 2
    * and is skipped.
    */
   public int creativesDepth;

   @Override
   public final void handleEvent(ParserContext context, b_2 vastParserEvent, String route) throws XmlParseException.UnexpectedValueException {
      XmlPullParser parser = TextHelper.openParser("vastParser", context, "vastParserEvent", vastParserEvent, "route", route);
      switch(vastParserEvent) {
      case START_TAG_EVENT:
         this.startColumn = parser.getColumnNumber();
         break;
      case TEXT_TAG_EVENT:
         StringsKt.trim(parser.getText()).toString();
         break;
      case NEXT_TAG_EVENT:
         // Children are routed under "InLine". Verification, Extension and Creative children get
         // one more level ("AdVerifications", "Extensions" or "Creatives") added to this route.
         String inLineRoute = ParserContext.Route.child(route, "InLine");
         String name = parser.getName();
         if (name != null) {
            String text;
            Object element;
            List list;
            InLine target;
            // Dispatch is by hash code with an equals check inside each case, so only exact names
            // are handled; anything else reaches break and is ignored.
            switch(name.hashCode()) {
            case -2077435339:
               if (name.equals("AdVerifications")) {
                  // Creating the list here is what lets later Verification children be stored. A
                  // Verification seen before any AdVerifications start tag finds a null list and
                  // is dropped.
                  if (this.inLine.getAdVerifications() == null) {
                     this.inLine.setAdVerifications((List)(new ArrayList()));
                  }

                  return;
               }
               break;
            case -1807182982:
               if (name.equals("Survey")) {
                  target = this.inLine;
                  SurveyParser surveyParser = context.parse(SurveyParser.class, inLineRoute);
                  target.setSurvey(surveyParser.survey);
                  return;
               }
               break;
            case -1692490108:
               if (name.equals("Creatives")) {
                  ++this.creativesDepth;
               }

               return;
            case -1633884078:
               if (name.equals("AdSystem")) {
                  target = this.inLine;
                  AdSystemParser adSystemParser = context.parse(AdSystemParser.class, inLineRoute);
                  target.setAdSystem(adSystemParser.adSystem);
                  return;
               }
               break;
            case -1499090620:
               if (name.equals("AdServingId")) {
                  target = this.inLine;
                  text = context.nextText();
                  // A missing AdServingId text is stored as "" rather than null. AdTitle does the
                  // same, whereas Description passes a null text straight through.
                  if (text == null) {
                     text = "";
                  }

                  target.setAdServingId(text);
                  return;
               }
               break;
            case -1320080837:
               if (name.equals("Verification")) {
                  // The verification is added only when both the parsed result and the list are
                  // non-null.
                  VerificationParser verificationParser = context.parse(VerificationParser.class, ParserContext.Route.child(inLineRoute, "AdVerifications"));
                  element = verificationParser.verification;
                  if (element != null) {
                     list = this.inLine.getAdVerifications();
                     if (list != null) {
                        list.add(element);
                     }
                     return;
                  }
               }
               break;
            case -56677412:
               if (name.equals("Description")) {
                  this.inLine.setDescription(context.nextText());
                  return;
               }
               break;
            case 67232232:
               if (name.equals("Error")) {
                  // The list is created before the text is read, so an Error element with no text
                  // leaves an empty list rather than null.
                  if (this.inLine.getErrors() == null) {
                     this.inLine.setErrors((List)(new ArrayList()));
                  }

                  text = context.nextText();
                  if (text != null) {
                     list = this.inLine.getErrors();
                     if (list != null) {
                        list.add(text);
                     }
                     return;
                  }
               }
               break;
            case 115155230:
               if (name.equals("Category")) {
                  // The categories list is created only once a non-null Category comes back from
                  // its parser.
                  CategoryParser categoryParser = context.parse(CategoryParser.class, inLineRoute);
                  element = categoryParser.category;
                  if (element != null) {
                     if (this.inLine.getCategories() == null) {
                        this.inLine.setCategories((List)(new ArrayList()));
                     }

                     list = this.inLine.getCategories();
                     if (list != null) {
                        list.add(element);
                     }
                     return;
                  }
               }
               break;
            case 184043572:
               if (name.equals("Extensions")) {
                  // As with AdVerifications, this start tag prepares the list that later Extension
                  // children are added to.
                  if (this.inLine.getExtensions() == null) {
                     this.inLine.setExtensions((List)(new ArrayList()));
                  }

                  return;
               }
               break;
            case 355417876:
               if (name.equals("Expires")) {
                  String s = context.nextText();
                  if (s != null) {
                     text = s;
                  } else {
                     text = "";
                  }

                  // Expires must be a whole number. For example, "30" gives 30, while "3.5" or a
                  // missing text ("") raises UnexpectedValueException carrying the text and the element name.
                  try {
                     this.inLine.setExpires(Integer.parseInt(text));
                     return;
                  } catch (NumberFormatException e) {
                     throw new XmlParseException.UnexpectedValueException(text, "Expires");
                  }
               }
               break;
            case 501930965:
               if (name.equals("AdTitle")) {
                  target = this.inLine;
                  text = context.nextText();
                  if (text == null) {
                     text = "";
                  }

                  target.setAdTitle(text);
                  return;
               }
               break;
            case 1083804936:
               if (name.equals("ViewableImpression")) {
                  target = this.inLine;
                  ViewableImpressionParser viewableImpressionParser = context.parse(ViewableImpressionParser.class, inLineRoute);
                  target.setViewableImpression(viewableImpressionParser.viewableImpression);
                  return;
               }
               break;
            case 1349597094:
               if (name.equals("Pricing")) {
                  target = this.inLine;
                  PricingParser pricingParser = context.parse(PricingParser.class, inLineRoute);
                  target.setPricing(pricingParser.pricing);
                  return;
               }
               break;
            case 1391410207:
               if (name.equals("Extension")) {
                  // An Extension is dropped if its result is null or if no Extensions start tag
                  // has yet created the list.
                  ExtensionParser extensionParser = context.parse(ExtensionParser.class, ParserContext.Route.child(inLineRoute, "Extensions"));
                  element = extensionParser.extension;
                  if (element != null) {
                     list = this.inLine.getExtensions();
                     if (list != null) {
                        list.add(element);
                     }
                     return;
                  }
               }
               break;
            case 1885066191:
               // Only creatives directly inside the top-level Creatives element are taken.
               if (name.equals("Creative") && this.creativesDepth == 1) {
                  CreativeParser creativeParser = context.parse(CreativeParser.class, ParserContext.Route.child(inLineRoute, "Creatives"));
                  // A creative whose parser ended invalid is discarded together with that parser,
                  // so it can never satisfy the hasAds check at the end tag.
                  element = creativeParser.valid ? creativeParser.creative : null;
                  if (element != null) {
                     ((List)this.inLine.getCreatives()).add(element);
                     this.creativeHolders.add(creativeParser);
                     return;
                  }
               }
               break;
            case 2065545547:
               if (name.equals("Advertiser")) {
                  target = this.inLine;
                  AdvertiserParser advertiserParser = context.parse(AdvertiserParser.class, inLineRoute);
                  target.setAdvertiser(advertiserParser.advertiser);
                  return;
               }
               break;
            case 2114088489:
               if (name.equals("Impression")) {
                  ImpressionParser impressionParser = context.parse(ImpressionParser.class, inLineRoute);
                  // Only impressions from parsers that stayed valid are kept, and only kept ones
                  // count for the non-empty check at the InLine end tag.
                  element = impressionParser.valid ? impressionParser.impression : null;
                  if (element != null) {
                     list = this.inLine.getImpressions();
                     list.add(element);
                     return;
                  }
               }
            }
         }
         break;
      case END_TAG_EVENT:
         // Creatives end tags only lower the depth. Any other name except InLine is ignored here.
         if (Checks.areEqual(parser.getName(), "Creatives")) {
            --this.creativesDepth;
         } else if (Checks.areEqual(parser.getName(), "InLine")) {
            // Example: two Impression elements whose parsers both ended invalid leave the list
            // empty, so the ad becomes invalid even if its creatives pass.
            if (this.inLine.getImpressions().isEmpty()) {
               this.valid = false;
            }

            // At least one kept creative must come from a parser that set hasAds; otherwise
            // the ad is invalid.
            if (!this.inLine.getCreatives().isEmpty()) {
               // The loop stops at the first holder with hasAds set. For holders with hasAds false
               // then true, found is the second one and valid is left alone; if every holder is
               // false, valid becomes false.
               Iterator iterator = this.creativeHolders.iterator();
               CreativeParser found = null;

               while(iterator.hasNext()) {
                  CreativeParser holder = (CreativeParser)iterator.next();
                  if (holder.hasAds) {
                     found = holder;
                     break;
                  }
               }

               if (found == null) {
                  this.valid = false;
               }
            } else {
               this.valid = false;
            }

            // This runs after both checks, so a set context.checked overrides their outcome; the
            // collected model itself is not changed.
            if (context.checked) {
               this.valid = true;
            }

            InLine element = this.inLine;
            String xml = context.xmlString;
            Number start = this.startColumn;
            int columnNumber = parser.getColumnNumber();
            String xmlString = null;
            if (start != null) {
               // The same slicing as in the other handlers: with no start column, or offsets
               // outside xmlString, xmlString stays null.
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
            return;
         }
      default:
         return;
      }

   }
}
