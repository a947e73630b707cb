package omidsession;

import adsession.AdSessionConfig;
import adsession.AdSessionContext;
import adsession.AdSessionStatePublisher;
import adsession.VerificationScriptResource;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import omidstate.OmidDeviceVolume;
import omidstate.OmidRuntimeState;
import omidstate.OmidSessionRegistry;
import omidwalker.OmidTreeWalker;
import org.json.JSONArray;
import org.json.JSONObject;

import jsbridge.LoadingDialog;

/**
 * Stand-in of the IAB Open Measurement (OM) SDK, which is served nowhere, under the (shaded) names
 * the bundled ad SDK calls: the packages adsession, mediaevents, omidsession, jsbridge, jsonutil,
 * omidjson, omidlog, omidmedia, omidstate, omidwalker, the enums of com.obleno.obfuscated.session,
 * sessiontypes, interaction and mediatypes, and the activation com.google.android.gms.internal.cast.r0_2.
 * A session records the calls it publishes to its service (start, impression, loaded, media events,
 * errors, finish) in its publisher's events, and also sends each to its web view as JavaScript, as
 * the SDK does; no verification script runs.
 *
 * <p>This class is one ad session's state: its configuration and context, whether it is started or
 * finished and which once-only events it sent.
 */
public class OmidSession {
    public final String adSessionId = UUID.randomUUID().toString();
    public final AdSessionConfig configuration;
    public final AdSessionContext context;
    public AdSessionStatePublisher publisher;
    public final AdSessionStatePublisher statePublisher;
    public WeakReference<View> adViewHolder = new WeakReference<>(null);
    public final List<View> friendlyViews = new ArrayList<>();
    public boolean started;
    public boolean finished;
    public boolean impressionSent;
    public boolean loadedSent;

    protected OmidSession(AdSessionConfig configuration, AdSessionContext context) {
        this.configuration = configuration;
        this.context = context;
        this.publisher = new AdSessionStatePublisher(OmidRuntimeState.instance.context);
        this.statePublisher = publisher;
        OmidSessionRegistry.instance.allSessions.add(this);
    }

    public boolean isStarted() {
        return started;
    }

    /** Starts the session once: the first active session starts volume observing and the tree walker. */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        OmidSessionRegistry registry = OmidSessionRegistry.instance;
        registry.activeSessions.add(this);
        if (registry.activeSessions.size() == 1) {
            OmidRuntimeState.instance.observing = true;
            OmidRuntimeState.instance.foreground = true;
            OmidDeviceVolume.getInstance().startObserving();
            OmidTreeWalker.instance.start();
        }
        JSONObject json = new JSONObject();
        try {
            json.put("adSessionId", adSessionId);
            json.put("partner", context.partner.name + "/" + context.partner.version);
            json.put("contentUrl", context.contentUrl);
            JSONArray scripts = new JSONArray();
            for (VerificationScriptResource script : context.verificationScriptResources) {
                scripts.put(script.resourceUrl.toString());
            }
            json.put("verificationScripts", scripts);
            json.put("creativeType", configuration.creativeType.toString());
            json.put("impressionType", configuration.impressionType.toString());
            json.put("impressionOwner", configuration.impressionOwner.toString());
            json.put("mediaEventsOwner", configuration.mediaEventsOwner.toString());
        } catch (Exception e) {
            // the fields already put are sent
        }
        LoadingDialog.publish(publisher.webView(), "startSession", json);
    }
}
