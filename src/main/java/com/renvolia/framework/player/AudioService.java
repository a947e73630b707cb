package com.renvolia.framework.player;

import android.app.Service;

/**
 * Base of the services that show playback outside the app (the cast notification and media
 * controls); each subclass answers its own binds and commands.
 */
public abstract class AudioService extends Service {
}
