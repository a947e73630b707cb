package transitions;

/**
 * The transition a loaded image is shown with, handed to an image callback with the image; null
 * when the image is shown at once.
 */
public interface ViewTransition {
}
