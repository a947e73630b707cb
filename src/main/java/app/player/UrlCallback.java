/*
 * Player state listener that also receives a URL once decoration finishes.
 */
package app.player;

import com.renvolia.framework.player.PlayerStateListener;

public interface UrlCallback extends PlayerStateListener
{
    void onUrlDecorated(final String url);
}
