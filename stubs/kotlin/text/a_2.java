package kotlin.text;

/**
 * The Kotlin standard library's string functions under the shrunk name the ad SDK calls
 * (`kotlin.text.a_2`); each hands on to the served kotlin-stdlib. The trailing int of a `$default`
 * form is Kotlin's default mask: a set bit means that argument takes its default.
 */
public final class a_2 {

    private a_2() {
    }

    /** lastIndexOf(char, startIndex = lastIndex, ignoreCase = false). */
    public static int p0(CharSequence text, char c, int startIndex, int mask) {
        return StringsKt.lastIndexOf(text, c, (mask & 2) != 0 ? StringsKt.getLastIndex(text) : startIndex, false);
    }

    /** trim(). */
    public static CharSequence I0(CharSequence text) {
        return StringsKt.trim(text);
    }

    /** contains(other, ignoreCase). */
    public static boolean f0(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }
}
