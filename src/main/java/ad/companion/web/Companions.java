package ad.companion.web;

/** The process's one companion holder. */
public final class Companions {

    public static final CompanionHolder holder = new CompanionHolder();

    private Companions() {
    }
}
