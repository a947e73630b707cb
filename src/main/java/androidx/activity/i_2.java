package androidx.activity;

import android.content.Context;
import android.content.pm.PackageManager;

/** Decompiler-named helper that reads the app's version name. */
public final class i_2 {

    /** The version name of the app; throws when the package can't be read. */
    public static String A(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
}
