package androidx.compose.ui.platform;

/**
 * Stand-in for the string slice that R8 merged into a Compose class (`androidx.compose.ui.platform.g_2`,
 * not served under this name), as the ad SDK's companion view calls it: the text between two
 * indexes, or nothing when they don't mark a piece of it (no head found gives -1).
 */
public final class g_2 {

    private g_2() {
    }

    public static String f(int start, int end, String text) {
        return start >= 0 && start <= end && end <= text.length() ? text.substring(start, end) : "";
    }
}
