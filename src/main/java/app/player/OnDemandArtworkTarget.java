/*
 * Receives loaded artwork for the on-demand binder, stores it on the binder and pushes a full
 * state update to the binder's listener.
 */
package app.player;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renvolia.framework.player.OnDemandServiceBinder;

public final class OnDemandArtworkTarget extends CustomTarget
{
    public final OnDemandServiceBinder service;

    public OnDemandArtworkTarget(OnDemandServiceBinder service)
    {
        this.service = service;
    }

    @Override
    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition)
    {
        // The resource is cast straight to Bitmap, so the load must be requested as a bitmap; any
        // other type throws ClassCastException here.
        Bitmap bitmap = (Bitmap) resource;
        service.artwork = bitmap;

        // Skipped when no listener is attached; the bitmap stays stored either way.
        if (service.listener != null)
        {
            service.listener.onUpdate(service.title,
                    bitmap,
                    service.subtitle,
                    service.description,
                    service.isPlaying(),
                    service.paused);
        }
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder)
    {

    }
}
