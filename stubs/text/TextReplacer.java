package text;

import kotlin.text.StringsKt;

/**
 * The Kotlin standard library's replace under the name the ad SDK calls (`text.TextReplacer`);
 * it hands on to the served kotlin-stdlib.
 */
public final class TextReplacer {

    private TextReplacer() {
    }

    /** Every occurrence of oldValue in text replaced by newValue, case-sensitive. */
    public static String replace(String text, String oldValue, String newValue) {
        return StringsKt.replace(text, oldValue, newValue, false);
    }
}
