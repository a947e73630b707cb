package parsing;

import android.util.Xml;

import com.obleno.obfuscated.xml.XmlParseException;
import com.obleno.obfuscated.xml.b_2;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import xmlparsing.ParserFactory;

/**
 * Walks one XML document with a pull parser and drives the handlers: the handler of an element
 * gets START for its own start tag, NEXT for each nested start tag that no child handler took,
 * TEXT for each piece of text and END for each end tag up to and including its own. A handler
 * takes a child element by asking for its child handler (find and its other names), which walks
 * the child to its end tag and returns with its result, or by reading the child's text.
 * A value error a handler raises is collected in errors and the walk goes on; a document that is
 * not well-formed stops the walk with an IllegalStateException.
 */
public final class ParserContext implements ParserFactory {

    // The parsers read the document and the accept-invalid flag under several names.
    public final String initialXmlString;
    public final String initialXml;
    public final String xmlString;
    public final boolean lenient;
    public final boolean checked;
    public final boolean complete;

    public final List<XmlParseException> errors = new ArrayList<>();

    private final XmlPullParser parser;

    public ParserContext(String xml, boolean acceptInvalidPayload) throws XmlPullParserException {
        initialXmlString = initialXml = xmlString = xml;
        lenient = checked = complete = acceptInvalidPayload;
        parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
    }

    @Override
    public XmlPullParser createParser() {
        return parser;
    }

    /** Walks the document's root element with a new handler of the type; null if it has none. */
    public <T extends EventHandler> T parseDocument(Class<T> type) throws XmlPullParserException, IOException {
        int event = parser.getEventType();
        while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT) {
            event = parser.next();
        }
        return event == XmlPullParser.START_TAG ? walk(type, "") : null;
    }

    /** Walks the element at the current start tag with a new handler of the type and returns it. */
    public <T extends EventHandler> T find(Class<T> type, String route) {
        try {
            return walk(type, route);
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException("Malformed XML under " + route, e);
        }
    }

    public <T extends EventHandler> T parseElement(Class<T> type, String route) {
        return find(type, route);
    }

    public <T extends EventHandler> T parse(Class<T> type, String route) {
        return find(type, route);
    }

    public <T extends EventHandler> T parseChild(Class<T> type, String route) {
        return find(type, route);
    }

    /** Reads the text of the element at the current start tag up to its end tag, trimmed; null if empty. */
    public String nextText() {
        try {
            int depth = parser.getDepth();
            StringBuilder text = new StringBuilder();
            while (true) {
                int event = parser.next();
                if (event == XmlPullParser.TEXT && parser.getDepth() == depth) {
                    text.append(parser.getText());
                } else if (event == XmlPullParser.END_TAG && parser.getDepth() == depth) {
                    break;
                } else if (event == XmlPullParser.END_DOCUMENT) {
                    throw new XmlPullParserException("Document ends inside <" + parser.getName() + ">");
                }
            }
            String value = text.toString().trim();
            return value.isEmpty() ? null : value;
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException("Malformed XML", e);
        }
    }

    public String readText() {
        return nextText();
    }

    public String currentText() {
        return nextText();
    }

    public String parseValue() {
        return nextText();
    }

    public String newError() {
        return nextText();
    }

    /**
     * The markup of an element on the document's line: from the last '<' before its start column
     * up to its end column; null when no start was seen or a column lies outside the document.
     */
    public String cut(Integer startColumn, int endColumn) {
        if (startColumn == null) {
            return null;
        }
        try {
            int tagStart = initialXmlString.substring(0, startColumn - 1).lastIndexOf('<');
            return initialXmlString.substring(tagStart, endColumn - 1);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    private <T extends EventHandler> T walk(Class<T> type, String route) throws XmlPullParserException, IOException {
        T handler;
        try {
            handler = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No handler " + type.getName(), e);
        }
        int depth = parser.getDepth();
        send(handler, b_2.START_TAG_EVENT, route);
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                send(handler, b_2.NEXT_TAG_EVENT, route);
            } else if (event == XmlPullParser.TEXT) {
                send(handler, b_2.TEXT_TAG_EVENT, route);
            } else if (event == XmlPullParser.END_TAG) {
                send(handler, b_2.END_TAG_EVENT, route);
                if (parser.getDepth() == depth) {
                    return handler;
                }
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Document ends inside " + route);
            }
        }
    }

    private void send(EventHandler handler, b_2 event, String route) {
        try {
            handler.handleEvent(this, event, route);
        } catch (XmlParseException e) {
            errors.add(e);
        }
    }

    /** Routes name an element by the path of its ancestors: "a -> b". */
    public static final class Route {
        private Route() {
        }

        public static String child(String route, String name) {
            return route + " -> " + name;
        }
    }

    public static final class PathHelper {
        private PathHelper() {
        }

        public static String child(String route, String name) {
            return Route.child(route, name);
        }
    }
}
