/*
 * Keeps one session's context exactly as passed, with its own copy of the verification script
 * list.
 */
package adsession;

import com.obleno.obfuscated.session.Owner;

import java.util.ArrayList;
import java.util.List;

/** A session's partner, content URL and verification scripts, in the OM SDK stand-in (see omidsession.OmidSession). */
public class AdSessionContext {
    public final Partner partner;
    public final String contentUrl;
    public final List<VerificationScriptResource> verificationScriptResources;
    public final String customReferenceData;
    public final String omidJsScriptContent;
    public final Owner contextType;

    public AdSessionContext(Partner partner, String contentUrl, List<VerificationScriptResource> verificationScriptResources,
            String customReferenceData, String omidJsScriptContent, Owner contextType) {
        this.partner = partner;
        this.contentUrl = contentUrl;
        this.verificationScriptResources = new ArrayList<>(verificationScriptResources);
        this.customReferenceData = customReferenceData;
        this.omidJsScriptContent = omidJsScriptContent;
        this.contextType = contextType;
    }
}
