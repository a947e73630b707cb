package com.bratebex.listen.view;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.renvolia.framework.controller.MainApplication;

/**
 * A vertical LinearLayoutManager whose smooth scrolls run at a fixed, quicker speed, so a jump back
 * to the start of a long list takes a moment rather than seconds.
 */
public class SpeedLinearLayoutManager extends LinearLayoutManager {

    /** Milliseconds a smooth scroll takes per inch of travel (the platform's default is 25). */
    public static final float MILLISECONDS_PER_INCH = 8f;

    public SpeedLinearLayoutManager() {
        super(MainApplication.instance);
    }

    public SpeedLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
