package parsing;

import com.obleno.obfuscated.xml.XmlParseException;
import com.obleno.obfuscated.xml.b_2;

/**
 * Handles the events of one XML element; the ParserContext creates one handler per element and
 * reads its result once the element's end tag has been handed over.
 */
public interface EventHandler {
    void handleEvent(ParserContext context, b_2 event, String route) throws XmlParseException;
}
