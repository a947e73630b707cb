package com.obleno.obfuscated.xml;

/**
 * The events a ParserContext hands to an element's handler: its own start tag, each nested start
 * tag that no child handler has taken yet, each piece of text, and each end tag up to its own.
 */
public enum b_2 {
    START_TAG_EVENT,
    NEXT_TAG_EVENT,
    TEXT_TAG_EVENT,
    END_TAG_EVENT
}
