package com.obleno.datacollector.internal.model;

/** An audio device: its name, its type and, where known, its id. */
public final class AudioDeviceModel {
    public final String name;
    public final String type;
    public final String id;

    public AudioDeviceModel(String name, String type, String id) {
        this.name = name;
        this.type = type;
        this.id = id;
    }
}
