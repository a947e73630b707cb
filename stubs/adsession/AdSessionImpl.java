package adsession;

/** An ad session with the view it measures, in the OM SDK stand-in (see omidsession.OmidSession). */
public class AdSessionImpl extends AdSession {
    public AdSessionImpl(AdSessionConfig configuration, AdSessionContext context) {
        super(configuration, context);
    }

    public void registerAdView(android.view.View view) {
        adViewHolder = new java.lang.ref.WeakReference<>(view);
    }
}
