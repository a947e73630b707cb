package android.support.v4.media;

/** Decompiler-named helper that starts a StringBuilder with the given text. */
public final class b_2 {

    private b_2() {
    }

    public static StringBuilder b(String text) {
        return new StringBuilder(text);
    }
}
