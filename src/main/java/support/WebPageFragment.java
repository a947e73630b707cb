package support;

/**
 * The web page's callback: the page's script asks to close its full-screen view.
 */
public abstract class WebPageFragment {

    /** Called when the page asks to leave full screen. */
    public abstract void onCloseFullScreen();
}
