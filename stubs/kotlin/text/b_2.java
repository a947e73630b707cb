package kotlin.text;

/**
 * The Kotlin standard library's take under the shrunk name the ad SDK calls (`kotlin.text.b_2`);
 * it hands on to the served kotlin-stdlib.
 */
public final class b_2 {

    private b_2() {
    }

    /** take(n): the first n characters, or all of a shorter text. */
    public static String P0(int n, String text) {
        return StringsKt.take(text, n);
    }
}
