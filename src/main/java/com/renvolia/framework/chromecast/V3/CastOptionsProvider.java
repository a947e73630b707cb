package com.renvolia.framework.chromecast.V3;

import logging.Logger;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;

import cast.CastOptionsSource;
import cast.CastSessionProvider;

import java.util.List;

/**
 * Supplies cast options with a fixed receiver application id.
 */
public class CastOptionsProvider implements CastOptionsSource {

    @Override
    public CastOptions getCastOptions(Context context) {
        Logger.debug("getCastOptions");
        CastOptions.Builder builder = new CastOptions.Builder();
        builder.setReceiverApplicationId("CC1AD845");

        return builder.build();
    }

    @Override
    public List<CastSessionProvider> getAdditionalSessionProviders(Context context) {
        // Null here means no additional session providers are registered.
        return null;
    }
}
