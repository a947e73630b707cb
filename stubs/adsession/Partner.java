package adsession;

/** The integration partner's name and version, in the OM SDK stand-in (see omidsession.OmidSession). */
public class Partner {
    public final String name;
    public final String version;

    public Partner(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
