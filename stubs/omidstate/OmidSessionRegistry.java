package omidstate;

import java.util.ArrayList;
import java.util.List;

import omidsession.OmidSession;

/** The OM SDK stand-in's sessions: all created and not finished, and the started ones (see omidsession.OmidSession). */
public final class OmidSessionRegistry {
    public static final OmidSessionRegistry instance = new OmidSessionRegistry();

    public final List<OmidSession> allSessions = new ArrayList<>();
    public final List<OmidSession> activeSessions = new ArrayList<>();
}
