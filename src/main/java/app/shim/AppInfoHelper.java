package app.shim;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import app.solmelix.SearchFragment;

import archcore.Mapper;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoTimeoutException;

import id3.FrameReader;

import mediaplayer.ClickTrackingWrapper;

import mediautil.ListenerRegistry;

import sqlitedb.Database;

import versioning.LibraryVersion;

public final class AppInfoHelper implements Mapper, com.google.android.material.tabs.e_2.b_2, LibraryVersion.Extractor, ListenerRegistry.ListenerEvent, FrameReader.FrameFilter {
    /**
     * Returns the whole builder text, including anything that was already in it before the prefix
     * and two chars. For example, "ab" plus "x", 'y', 'z' gives "abxyz".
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
        // Gives an empty string when the context has no application info. Otherwise it gives the
        // target SDK level as decimal text, so 33 becomes "33".
        return applicationInfo != null ? String.valueOf(applicationInfo.targetSdkVersion) : "";
    }

    @Override
    public void invoke(Object obj) {
        ((ClickTrackingWrapper.Callback) obj).onPlayerError(ExoPlaybackException.createForUnexpected(new ExoTimeoutException(1), 1003));
    }

    @Override
    public boolean accepts(int version, int id0, int id1, int id2, int id3) {
        // Rejects every frame, whatever the version or ID bytes.
        return false;
    }

    @Override
    public Object apply(Object obj) {
        Database database = (Database) obj;
        // The database is cast, so a wrong type still throws, but the result is always null.
        return null;
    }

    @Override
    public void b() {
        // Reads the shared instance; the value itself is not used.
        SearchFragment fragment = SearchFragment.instance;
    }
}
