package com.obleno.datacollector.internal.model;

import java.util.List;

/** An audio route: its output devices and, where known, its input devices. */
public final class CurrentRouteModel {
    public final List<AudioDeviceModel> outputs;
    public final List<AudioDeviceModel> inputs;

    public CurrentRouteModel(List<AudioDeviceModel> outputs, List<AudioDeviceModel> inputs) {
        this.outputs = outputs;
        this.inputs = inputs;
    }
}
