package tts;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * The app's one text-to-speech engine (used by the car's media browser to read messages out).
 * It is its engine's init listener: once the engine is ready it takes the locale and tells the
 * init callback.
 */
public final class TextToSpeechManager implements TextToSpeech.OnInitListener {

    /** Told the engine's init status. */
    public interface TtsInitCallback {
        void onInit(int status);
    }

    /** Told when an utterance has been spoken. */
    public interface TtsListener {
        default void onDone(String text) {
        }
    }

    private static TextToSpeechManager instance;

    public TextToSpeech textToSpeech;
    public TtsInitCallback initCallback;
    public Locale locale;
    public boolean ready = false;

    public static synchronized TextToSpeechManager getInstance() {
        if (instance == null) {
            instance = new TextToSpeechManager();
        }
        return instance;
    }

    @Override
    public void onInit(int status) {
        ready = status == TextToSpeech.SUCCESS;
        if (ready && locale != null) {
            textToSpeech.setLanguage(locale);
        }
        if (initCallback != null) {
            initCallback.onInit(status);
        }
    }
}
