/*
 * Gives the Cast framework its options: a fixed receiver application ID and no additional session
 * providers.
 */
package com.renvolia.framework.chromecast.V3;

import logging.Logger;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;

import java.util.List;

public class CastOptionsProvider implements OptionsProvider {

    @Override
    public CastOptions getCastOptions(Context context) {
        Logger.debug("getCastOptions");
        CastOptions.Builder builder = new CastOptions.Builder();
        // Hard-coded receiver ID; every cast session this app starts targets that receiver.
        builder.setReceiverApplicationId("CC1AD845");

        return builder.build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // Returns null rather than an empty list, so only the default session provider is used.
        return null;
    }
}
