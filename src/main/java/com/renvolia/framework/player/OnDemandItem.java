package com.renvolia.framework.player;

import java.io.Serializable;

/**
 * One on-demand episode to play: its id, texts, artwork and the high and low quality audio URLs.
 */
public class OnDemandItem implements Serializable {
    public String id;
    public String title;
    public String description;
    public String imageUrl;
    public String hqUrl;
    public String lqUrl;
    public String mimeType;

    public OnDemandItem() {
    }
}
