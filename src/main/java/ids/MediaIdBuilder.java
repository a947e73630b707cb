package ids;

/** Builds media ids from a prefix and its parts, e.g. "123&" + "301" + "|" + "OD". */
public final class MediaIdBuilder {

    private MediaIdBuilder() {
    }

    public static String build(StringBuilder prefix, String id, String separator, String kind) {
        return prefix.append(id).append(separator).append(kind).toString();
    }
}
