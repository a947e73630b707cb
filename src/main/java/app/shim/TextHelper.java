/*
 * Groups unrelated helpers that share no state: string appends, an ID3 frame-ID matcher, a
 * format-then-check step, and an XML parser call preceded by three argument checks.
 */
package app.shim;

import java.util.Arrays;

import xl.Checks;

import org.xmlpull.v1.XmlPullParser;

import xmlparsing.ParserFactory;

public final class TextHelper {

    /**
     * Appends in argument order and returns nothing, so callers read the builder afterwards.
     */
    public static void appendAll(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
    }

    // Matches the COMM and MLLT frame IDs; version 2 tags only use their first three letters.
    public boolean accepts(int version, int id0, int id1, int id2, int id3) {
        // For a version 2 tag, C, O, M followed by any fourth value matches.
        return (id0 == 67 && id1 == 79 && id2 == 77 && (id3 == 77 || version == 2)) || (id0 == 77 && id1 == 76 && id2 == 76 && (id3 == 84 || version == 2));
    }

    public static String formatAndLog(Object[] args, int count, String format, String name) {
        // Only the first count args are formatted. Arrays.copyOf pads with nulls when count
        // exceeds args.length, and a negative count throws.
        String formatted = String.format(format, Arrays.copyOf(args, count));
        Checks.verifyResult(name, formatted);
        return formatted;
    }

    public static XmlPullParser openParser(String str, ParserFactory factory, String str2, com.obleno.obfuscated.xml.b_2 source, String str3, String str4) {
        Checks.verifyArgument(str, factory);
        Checks.verifyArgument(str2, source);
        Checks.verifyArgument(str3, str4);
        // Reached only after all three checks have returned.
        return factory.createParser();
    }
}
