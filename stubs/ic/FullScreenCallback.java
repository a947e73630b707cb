package ic;

/**
 * Stand-in for the ad library's full-screen content callback (the ad service is not part of this
 * build): told when a shown interstitial is closed.
 */
public interface FullScreenCallback {
    void onAdDismissed();
}
