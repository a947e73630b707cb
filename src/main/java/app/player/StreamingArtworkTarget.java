/*
 * Stores loaded stream artwork on the streaming binder, sets artworkLoaded, then calls
 * onArtworkLoaded so the binder can use the new image.
 */
package app.player;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renvolia.framework.player.StreamingServiceBinder;

public final class StreamingArtworkTarget extends CustomTarget
{
    public final StreamingServiceBinder service;

    public StreamingArtworkTarget(StreamingServiceBinder service)
    {
        this.service = service;
    }

    @Override
    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition)
    {
        // The cast is unchecked, so the request must deliver a Bitmap or this throws
        // ClassCastException; the flag and image are set before the callback so it sees both.
        Bitmap bitmap = (Bitmap) resource;
        service.artworkLoaded = true;
        service.artwork = bitmap;
        service.onArtworkLoaded();
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder)
    {

    }
}
