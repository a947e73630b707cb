package adsession;

import com.obleno.obfuscated.session.AdSessionType;
import com.obleno.obfuscated.session.AdType;
import com.obleno.obfuscated.session.ImpressionType;

/** What a session measures and who sends its events, in the OM SDK stand-in (see omidsession.OmidSession). */
public class AdSessionConfig {
    public final AdType creativeType;
    public final ImpressionType impressionType;
    public final AdSessionType impressionOwner;
    public final AdSessionType mediaEventsOwner;

    public AdSessionConfig(AdType creativeType, ImpressionType impressionType, AdSessionType impressionOwner, AdSessionType mediaEventsOwner) {
        this.creativeType = creativeType;
        this.impressionType = impressionType;
        this.impressionOwner = impressionOwner;
        this.mediaEventsOwner = mediaEventsOwner;
    }
}
