package adapter;

import app.home.VideoEventAdapter;

import com.bratebex.listen.model.video.VideoEventItem;

import java.util.List;

/**
 * The "more videos" row under a video event: the other events, drawn as VideoEventAdapter rows.
 */
public class MoreEventsAdapter extends VideoEventAdapter {

    public MoreEventsAdapter(List<VideoEventItem> events) {
        super(events);
    }
}
