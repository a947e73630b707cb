package core;

import com.obleno.common.log.LogType;

import logging.Logger;

/** The ad SDK's log under the name its analytics collector calls: a level, a tag and the message. */
public final class ContextHolder {

    private ContextHolder() {
    }

    public static void log(LogType type, String tag, String message) {
        Logger.log(type, tag, message);
    }
}
