package image;

import v7.c_2;

/**
 * The request options the app's image loads apply: the image loader's defaults.
 */
public final class ImageOptions {

    private ImageOptions() {
    }

    /** The default options for an image load. */
    public static c_2 defaults() {
        return c_2.b();
    }

    /** The same as {@link #defaults()}. */
    public static c_2 create() {
        return defaults();
    }

    /** The same as {@link #defaults()}. */
    public static c_2 defaultOptions() {
        return defaults();
    }
}
