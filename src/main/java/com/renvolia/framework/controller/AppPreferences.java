package com.renvolia.framework.controller;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value settings over one SharedPreferences file. Writes collect in an editor until
 * {@link #save()}; reads see the saved values and the unsaved writes alike.
 */
public class AppPreferences {

    private final SharedPreferences sharedPreferences;
    private final SharedPreferences.Editor editor;

    public AppPreferences(Context context, String name) {
        sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public boolean contains(String key) {
        save();
        return sharedPreferences.contains(key);
    }

    public void remove(String key) {
        editor.remove(key);
    }

    /** The flag under key; a key holding text (the signed-in user's "userIdv9") reads as set. */
    public boolean getBoolean(String key) {
        save();
        Object value = sharedPreferences.getAll().get(key);
        return value instanceof Boolean ? (Boolean) value : value != null;
    }

    public int getInt(String key) {
        save();
        return sharedPreferences.getInt(key, 0);
    }

    /** The text under key, or null when there is none. */
    public String getString(String key) {
        save();
        return sharedPreferences.getString(key, null);
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
    }

    public void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public void putInt(int value, String key) {
        editor.putInt(key, value);
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
    }

    public void save() {
        editor.apply();
    }
}
