package fonts;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads typefaces from the app's assets once and keeps them by asset file name.
 */
public final class FontLoader {

    private static final Map<String, Typeface> typefaces = new HashMap<>();
    private static Context appContext;

    private FontLoader() {
    }

    /**
     * Loads the asset {@code file} (once) and returns it, or null when the asset is missing. The
     * application context is kept for later loads by file name alone.
     */
    public static synchronized Typeface load(Context context, String file) {
        appContext = context.getApplicationContext();
        return load(file);
    }

    /**
     * The typeface of the asset {@code file}, loaded on first use with the context kept by
     * {@link #load(Context, String)}. Null before any such call or when the asset is missing, so a
     * TextView given it keeps the default typeface.
     */
    public static synchronized Typeface load(String file) {
        Typeface typeface = typefaces.get(file);
        if (typeface == null && appContext != null) {
            try {
                typeface = Typeface.createFromAsset(appContext.getAssets(), file);
                typefaces.put(file, typeface);
            } catch (RuntimeException e) {
                // Typeface.createFromAsset throws when the asset is missing.
                typeface = null;
            }
        }
        return typeface;
    }

    /** The same as {@link #load(String)}: {@code name} is the asset file name. */
    public static Typeface getTypeface(String name) {
        return load(name);
    }
}
