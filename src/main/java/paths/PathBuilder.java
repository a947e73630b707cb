package paths;

/** Joins a route and a name with a separator: join("a", " -> ", "b") is "a -> b". */
public final class PathBuilder {

    private PathBuilder() {
    }

    public static String join(String route, String separator, String name) {
        return strings.PathBuilder.join(route, separator, name);
    }
}
