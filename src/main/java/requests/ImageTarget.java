package requests;

/**
 * Told how an image load ended: the image when it loaded, onLoadCleared when it failed.
 */
public interface ImageTarget<T> {

    void onResourceReady(T resource);

    void onLoadCleared();
}
