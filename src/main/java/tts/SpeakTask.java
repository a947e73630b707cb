/*
 * Speaks one text on the shared engine from TextToSpeechManager, returning early with a warning
 * while the engine is missing or not yet initialised. It sets the locale and installs a progress
 * listener that reports completion only for this utterance's id. Speaking with QUEUE_FLUSH drops
 * anything still queued.
 */
package tts;

import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

import logging.Logger;

/** Speaks a text in a locale with the app's text-to-speech engine, then tells the listener. */
public final class SpeakTask implements Runnable {

    private final String text;
    private final TextToSpeechManager.TtsListener listener;
    private final Locale locale;

    public SpeakTask(String text, TextToSpeechManager.TtsListener listener, Locale locale) {
        this.text = text;
        this.listener = listener;
        this.locale = locale;
    }

    @Override
    public void run() {
        TextToSpeechManager manager = TextToSpeechManager.getInstance();
        if (manager.textToSpeech == null || !manager.ready) {
            Logger.warn("TTS not ready: " + text);
            return;
        }
        manager.textToSpeech.setLanguage(locale);
        // The id comes from the text's hash, so two tasks with equal texts share an id, and either
        // one's completion matches the other's.
        final String utteranceId = String.valueOf(text.hashCode());
        // Setting this listener replaces the one an earlier task installed, so only the latest
        // task's listener is notified.
        manager.textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String id) {
            }

            @Override
            public void onDone(String id) {
                if (utteranceId.equals(id)) {
                    listener.onDone(text);
                }
            }

            @Override
            public void onError(String id) {
                Logger.warn("TTS error: " + text);
            }
        });
        if (manager.textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId) == TextToSpeech.ERROR) {
            Logger.warn("TTS speak failed: " + text);
        }
    }
}
