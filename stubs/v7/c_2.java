package v7;

/**
 * Stand-in for the image library's request options (Glide is not served here), under the
 * decompiler name the app uses. The default options carry no setting of their own: the loader
 * keeps Picasso's defaults (memory and disk cache, fade-in).
 */
public final class c_2 {

    private static final c_2 DEFAULTS = new c_2();

    private c_2() {
    }

    /** The default request options. */
    public static c_2 b() {
        return DEFAULTS;
    }
}
