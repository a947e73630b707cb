package com.renvolia.framework.player;

/**
 * The saved playback point of one on-demand URL: last position, duration and the furthest position
 * reached, in milliseconds.
 */
public class OnDemandInfo {
    public String url;
    public int position;
    public int duration;
    public int furthestPosition;
}
