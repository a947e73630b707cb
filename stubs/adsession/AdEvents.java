package adsession;

/** A session's ad events (impression, loaded) in the OM SDK stand-in (see omidsession.OmidSession). */
public class AdEvents {
    public final AdSession adSession;

    public AdEvents(AdSession adSession, int flags) {
        this.adSession = adSession;
    }
}
