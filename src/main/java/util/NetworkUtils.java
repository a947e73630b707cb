package util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.Collection;

/**
 * Asks the ConnectivityManager about the active network, reads the app's version name, and holds
 * the small null-safe string and collection checks the player code uses.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /** True when there is an active network and it is connected. */
    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** The same as {@link #isConnected(Context)}. */
    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    /** True when the active network is connected and is Wi-Fi. */
    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The app's version name, or "" when the package manager does not know it; the failure is
     * logged under the simple name of {@code caller}.
     */
    public static String getAppVersion(Context context, Class<?> caller) {
        try {
            String version = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(caller.getSimpleName(), "No package info for " + context.getPackageName(), e);
            return "";
        }
    }

    /** True when {@code text} is null or has no characters. */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** True when {@code items} is null or holds nothing. */
    public static boolean isEmpty(Collection<?> items) {
        return items == null || items.isEmpty();
    }

    /** True when both strings are null or both hold the same characters. */
    public static boolean matches(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
