/*
 * Logs the text-to-speech engine's init status; onCreate installs it as the manager's init
 * callback.
 */
package com.renvolia.framework.androidauto;

import logging.Logger;
import tts.TextToSpeechManager;

public final class TtsInitListener implements TextToSpeechManager.TtsInitCallback {

    @Override
    public final void onInit(int status) {
        Logger.info("TTS init status: " + status);
    }
}
