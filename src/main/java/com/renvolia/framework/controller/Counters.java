package com.renvolia.framework.controller;

import android.content.Context;
import android.content.SharedPreferences;

/** Counts of app events kept across runs, such as the app's starts ("appStarts"). */
public class Counters {

    private final SharedPreferences sharedPreferences;

    public Counters(Context context) {
        sharedPreferences = context.getSharedPreferences("Counters", Context.MODE_PRIVATE);
    }

    public double getCount(String key) {
        return sharedPreferences.getFloat(key, 0f);
    }

    public void increment(String key) {
        sharedPreferences.edit().putFloat(key, (float) getCount(key) + 1f).apply();
    }
}
