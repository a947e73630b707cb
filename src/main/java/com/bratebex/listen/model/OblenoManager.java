package com.bratebex.listen.model;

import com.bratebex.listen.controller.ListenMainApplication;
import com.renvolia.framework.controller.MainApplication;

/**
 * Reports the live stream in use, for the feedback e-mail.
 */
public final class OblenoManager {
    private static OblenoManager instance;

    public static synchronized OblenoManager getInstance() {
        if (instance == null) {
            instance = new OblenoManager();
        }
        return instance;
    }

    /**
     * The current station's stream at the quality in use (HQ or LQ), or "" with no station, so a
     * caller can put it into text as is.
     */
    public String getCurrentStreamUrl() {
        StationItem station = ((ListenMainApplication) MainApplication.instance).currentStation;
        if (station == null) {
            return "";
        }
        String url = StationManager.getInstance().isHq() ? station.getHqUrl() : station.getLqUrl();
        return url != null ? url : "";
    }
}
