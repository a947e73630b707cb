package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file of times, keyed by id: when each show was last viewed, or a
 * station chosen per region. Nothing is kept until {@link #init} names the file; setters leave
 * their change in {@link #editor} for the caller to apply.
 */
public class LocalPrefsStore {

    public Context context;
    public SharedPreferences sharedPreferences;
    public SharedPreferences.Editor editor;

    public void init(Context context, String name) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public boolean isViewed(String id) {
        return sharedPreferences != null && sharedPreferences.contains(id);
    }

    /** When the id was last viewed, in ms since the epoch; 0 when never. */
    public long getViewedTime(String id) {
        return sharedPreferences == null ? 0L : sharedPreferences.getLong(id, 0L);
    }

    public void setViewedTime(long time, String id) {
        if (editor != null) {
            editor.putLong(id, time);
        }
    }
}
