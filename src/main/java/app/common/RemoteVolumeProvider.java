package app.common;

import androidx.media.VolumeProviderCompat;
import androidx.mediarouter.media.MediaRouter;

/**
 * Volume of a media route (the cast device), given to the media session while casting so the
 * volume keys change the device's volume.
 */
public final class RemoteVolumeProvider extends VolumeProviderCompat {

    public final MediaRouter.RouteInfo route;

    public RemoteVolumeProvider(final MediaRouter.RouteInfo route) {
        super(route.getVolumeHandling() == MediaRouter.RouteInfo.PLAYBACK_VOLUME_VARIABLE
                        ? VOLUME_CONTROL_ABSOLUTE : VOLUME_CONTROL_FIXED,
                route.getVolumeMax(), route.getVolume());
        this.route = route;
    }

    @Override
    public void onSetVolumeTo(final int volume) {
        route.requestSetVolume(volume);
        setCurrentVolume(volume);
    }

    @Override
    public void onAdjustVolume(final int direction) {
        route.requestUpdateVolume(direction);
        setCurrentVolume(Math.max(0, Math.min(getMaxVolume(), getCurrentVolume() + direction)));
    }
}
