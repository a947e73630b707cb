package adsession;

import omidsession.OmidSession;

/** One ad session of the OM SDK's stand-in (see omidsession.OmidSession). */
public class AdSession extends OmidSession {
    public AdSession(AdSessionConfig configuration, AdSessionContext context) {
        super(configuration, context);
    }
}
