package app.sync;

/**
 * Listener the cast player holds (AimChromecast.setListener/setSecondaryListener). Nothing in the
 * tree calls into it.
 */
public interface j_2 {
}
