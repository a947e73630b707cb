package app.player;

import com.google.android.exoplayer2.Timeline;
import com.renvolia.framework.player.ExoStreamingBinder;

/**
 * Reads from the first window of a new timeline whether the stream is live and seekable.
 */
public final class TimelineRunnable implements Runnable
{
    public final ExoStreamingBinder binder;
    public final Timeline timeline;

    public TimelineRunnable(ExoStreamingBinder binder, Timeline timeline)
    {
        this.binder = binder;
        this.timeline = timeline;
    }

    @Override
    public void run()
    {
        if (binder.player == null || timeline.isEmpty()) return;
        Timeline.Window window = timeline.getWindow(0, new Timeline.Window());
        binder.isLive = window.isLive();
        binder.isSeekable = window.isSeekable;
        binder.isPrepared = true;
    }
}
