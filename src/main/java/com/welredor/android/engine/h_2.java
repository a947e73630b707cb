package com.welredor.android.engine;

import com.squareup.moshi.Moshi;

import app.rx2.EngineProvider;
import logging.Logger;
import reporting.ErrorReporter;

/**
 * The SDK's state-sync engine host: what the engine factory builds an engine from (the SDK's
 * Moshi, its engine provider, error reporter and logger) and whether the native engine is used.
 */
public final class h_2 {
    public final Moshi a;
    public final EngineProvider v;
    public final ErrorReporter t;
    public final Logger u;
    public final boolean y;

    public h_2(Moshi moshi, EngineProvider engineProvider, ErrorReporter errorReporter, Logger logger, boolean nativeEngine) {
        a = moshi;
        v = engineProvider;
        t = errorReporter;
        u = logger;
        y = nativeEngine;
    }
}
