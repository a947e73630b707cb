/*
 * Exceptions for XML parsing failures; because the class is sealed, a when over them must cover
 * every subclass.
 */
package com.obleno.obfuscated.xml

/**
 * Generic exception class for any issue encountered while parsing XML.
 */
sealed class XmlParseException : Exception {
    constructor() : super()

    constructor(message: String) : super(message)

    class GenericXmlException : XmlParseException()

    class UnexpectedTagException : XmlParseException {
        // Example: ("item", "channel") yields "Unexpected tag <item> found as child of <channel>
        // tag".
        constructor(unexpectedTag: String, parentTag: String) : super("Unexpected tag <$unexpectedTag> found as child of <$parentTag> tag")
        constructor(message: String) : super(message)
    }

    class UnexpectedValueException : XmlParseException {
        constructor(unexpectedTagValue: String, tag: String) : super("Unexpected value $unexpectedTagValue for <$tag> tag")
        /**
         * The single-string form uses the given text as the whole message.
         */
        constructor(message: String) : super(message)
    }
}
