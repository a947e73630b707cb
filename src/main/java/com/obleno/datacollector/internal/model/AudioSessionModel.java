package com.obleno.datacollector.internal.model;

/** The audio session: the media router's selected route and the device's audio outputs. */
public final class AudioSessionModel {
    public final CurrentRouteModel currentRoute;
    public final CurrentRouteModel availableRoute;

    public AudioSessionModel(CurrentRouteModel currentRoute, CurrentRouteModel availableRoute) {
        this.currentRoute = currentRoute;
        this.availableRoute = availableRoute;
    }
}
