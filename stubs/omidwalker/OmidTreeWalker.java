package omidwalker;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The OM SDK stand-in's tree walker (see omidsession.OmidSession): while a session is active it
 * runs its listeners every 200 ms, where the real SDK walks the view tree for viewability.
 */
public final class OmidTreeWalker {
    public static final OmidTreeWalker instance = new OmidTreeWalker();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static Handler timerHandler;
    public static final Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            instance.walks++;
            for (Runnable listener : new ArrayList<>(instance.listeners)) {
                listener.run();
            }
            if (timerHandler != null) {
                timerHandler.postDelayed(this, 200);
            }
        }
    };

    public final List<Runnable> listeners = new ArrayList<>();
    public int walks;

    public void start() {
        if (timerHandler == null) {
            timerHandler = new Handler(Looper.getMainLooper());
            timerHandler.postDelayed(timerRunnable, 200);
        }
    }
}
