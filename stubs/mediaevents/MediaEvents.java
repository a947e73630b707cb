package mediaevents;

import adsession.AdSession;

/** A session's media events (start, quartiles, ...) in the OM SDK stand-in (see omidsession.OmidSession). */
public class MediaEvents {
    public final AdSession adSession;

    public MediaEvents(AdSession adSession) {
        this.adSession = adSession;
    }
}
