package targets;

/**
 * Told the size an image callback wants its image loaded at; Integer.MIN_VALUE for both keeps the
 * original size.
 */
public interface SizeCallback {

    void onSizeReady(int width, int height);
}
