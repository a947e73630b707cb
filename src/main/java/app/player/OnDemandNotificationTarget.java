/*
 * When notification artwork finishes loading, stores it on the on-demand binder and rebuilds the
 * notification with the current item's title and description.
 */
package app.player;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renvolia.framework.player.OnDemandItem;
import com.renvolia.framework.player.OnDemandServiceBinder;

public final class OnDemandNotificationTarget extends CustomTarget
{
    public final OnDemandServiceBinder service;

    public OnDemandNotificationTarget(OnDemandServiceBinder service)
    {
        this.service = service;
    }

    @Override
    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition)
    {
        Bitmap bitmap = (Bitmap) resource;
        service.notificationArtwork = bitmap;
        // The item is looked up when the load is delivered, not when it began, so currentIndex
        // must still be a valid index into items or get throws.
        OnDemandItem item = service.items.get(service.currentIndex);
        service.updateNotification(item.title, item.description, service.notificationArtwork);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder)
    {

    }
}
