package omidstate;

import android.content.Context;

/** The OM SDK stand-in's runtime state: the activation's context and whether it observes the app (see omidsession.OmidSession). */
public final class OmidRuntimeState {
    public static final OmidRuntimeState instance = new OmidRuntimeState();

    public Context context;
    public boolean observing;
    public boolean foreground;
    public Object listener;
}
