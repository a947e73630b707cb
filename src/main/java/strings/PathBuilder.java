package strings;

/** Joins a route and a name with a separator: join("a", " -> ", "b") is "a -> b". */
public final class PathBuilder {

    private PathBuilder() {
    }

    public static String join(String route, String separator, String name) {
        return route + separator + name;
    }

    public static String concat(String route, String separator, String name) {
        return join(route, separator, name);
    }
}
