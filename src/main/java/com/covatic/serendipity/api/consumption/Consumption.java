package com.covatic.serendipity.api.consumption;

import java.util.Date;

import org.json.JSONObject;

/** One piece of content played: what, how, when, and how far. */
public class Consumption {
    public final String id;
    public final Action action;
    public final Delivery delivery;
    public final Date date;
    public final int position;
    public final int duration;
    public final JSONObject metadata;

    public Consumption(String id, Action action, Delivery delivery, Date date, int position, int duration, JSONObject metadata) {
        this.id = id;
        this.action = action;
        this.delivery = delivery;
        this.date = date;
        this.position = position;
        this.duration = duration;
        this.metadata = metadata;
    }

    @Override
    public String toString() {
        return "Consumption{" + id + ", " + action + ", " + delivery + ", " + date + ", " + position + "/" + duration + "}";
    }

    /** What the listener did. */
    public enum Action {
        PLAY,
        STOP
    }

    /** How the content reached the device. */
    public enum Delivery {
        STREAMED
    }
}
