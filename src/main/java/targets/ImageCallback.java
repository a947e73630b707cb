package targets;

import transitions.ViewTransition;

/**
 * Receives a loaded image in place of an image view: it gives the size to load at, then gets the
 * image (a Drawable).
 */
public interface ImageCallback {

    void getSize(SizeCallback cb);

    void onResourceReady(Object resource, ViewTransition transition);

    void removeCallback(SizeCallback cb);
}
