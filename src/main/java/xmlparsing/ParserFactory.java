package xmlparsing;

import org.xmlpull.v1.XmlPullParser;

/** Gives the pull parser that a handler reads its current event from. */
public interface ParserFactory {
    XmlPullParser createParser();
}
