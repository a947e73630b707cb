/*
 * Bundles several unrelated single-method callbacks into one class with no fields, so no method
 * depends on another or on call order. extract reports the app's target SDK level as text; for
 * example, a targetSdkVersion of 33 gives "33". invoke hands each player listener a timeout
 * playback error, evaluate rejects every ID3 frame, apply ignores its database, and onConfigureTab
 * leaves the tab unchanged.
 */
package app.shim;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import app.solmelix.SearchFragment;

import androidx.arch.core.util.Function;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoTimeoutException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.metadata.id3.Id3Decoder;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.platforminfo.LibraryVersionComponent;

public final class AppInfoHelper implements Function<Object, Object>, TabLayoutMediator.TabConfigurationStrategy, LibraryVersionComponent.VersionExtractor<Context>, ListenerSet.Event<Object>, Id3Decoder.FramePredicate {
    /**
     * Returns the builder's whole content, not just the appended part: a builder already holding
     * "x", prefix "ab" and chars 'c', 'd' give "xabcd".
     */
    public static String appendChars(StringBuilder builder, String prefix, char first, char second) {
        builder.append(prefix);
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    @Override
    public String extract(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // A null ApplicationInfo yields an empty string instead of a number.
        return applicationInfo != null ? String.valueOf(applicationInfo.targetSdkVersion) : "";
    }

    /**
     * Builds a fresh exception for every call, so each listener in the set receives its own
     * instance.
     */
    @Override
    public void invoke(Object obj) {
        ((Player.Listener) obj).onPlayerError(ExoPlaybackException.createForUnexpected(new ExoTimeoutException(1), 1003));
    }

    @Override
    public boolean evaluate(int version, int id0, int id1, int id2, int id3) {
        return false;
    }

    @Override
    public Object apply(Object obj) {
        // The cast throws ClassCastException for any other type; otherwise the database goes
        // unused and null is returned.
        SupportSQLiteDatabase database = (SupportSQLiteDatabase) obj;
        return null;
    }

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        // Reads the shared instance; the value itself is not used.
        SearchFragment fragment = SearchFragment.instance;
    }
}
