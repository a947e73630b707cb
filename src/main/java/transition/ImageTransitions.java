package transition;

/**
 * How a loaded image appears in its view: with the loader's short fade-in, or at once.
 */
public final class ImageTransitions {

    private static final ImageTransitions DEFAULT = new ImageTransitions(true);
    private static final ImageTransitions NONE = new ImageTransitions(false);

    public final boolean fade;

    private ImageTransitions(boolean fade) {
        this.fade = fade;
    }

    /** The default transition: the image fades in. */
    public static ImageTransitions defaultTransition() {
        return DEFAULT;
    }

    /** No transition: the image is shown at once. */
    public static ImageTransitions none() {
        return NONE;
    }
}
