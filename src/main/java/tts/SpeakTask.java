package tts;

import android.speech.tts.TextToSpeech;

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
        manager.textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, String.valueOf(text.hashCode()));
        listener.onDone(text);
    }
}
