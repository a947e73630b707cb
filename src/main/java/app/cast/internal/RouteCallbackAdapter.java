/*
 * Handles an unselected media route by passing two fixed strings to the service's a method; the
 * route argument is not read.
 */
package app.cast.internal;

import androidx.mediarouter.media.i_2;

import com.google.android.gms.cast.CastRemoteDisplayLocalService;

import logging.CastLog;

public final class RouteCallbackAdapter extends i_2.a_2 {
    public final CastRemoteDisplayLocalService service;
    public RouteCallbackAdapter(CastRemoteDisplayLocalService s){super(); service=s;}
    @Override public final void i(i_2.h_2 route) {
        CastLog log = CastRemoteDisplayLocalService.d;
        service.a("onRouteUnselected");
        service.a("onRouteUnselected, no device was selected");
    }
}
