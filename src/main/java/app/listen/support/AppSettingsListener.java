package app.listen.support;

/**
 * Told about the Alexa account link while the settings page is showing.
 */
public interface AppSettingsListener {

    /** Shows or hides the spinner and the "linked" mark. */
    void setAmazonLinkState(boolean showLoading, boolean isLinked);
}
