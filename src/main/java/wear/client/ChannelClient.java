/*
 * Wearable channel client built on ChannelClientBase; construction passes the context and settings
 * up, then creates its own s80 helper.
 */
package wear.client;

import android.content.Context;

import com.google.android.gms.internal.ads.s80;

import wearableapi.ChannelClientBase;

public final class ChannelClient extends ChannelClientBase {
    public final s80 helper;

    public ChannelClient(Context context, com.google.android.gms.common.api.b_2.a_2 settings) {
        super(context, settings);
        helper = new s80();
    }
}
