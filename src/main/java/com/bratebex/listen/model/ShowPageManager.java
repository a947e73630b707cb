/*
 * Builds the ordered PageItem rows for the shows page: an optional highlighted section, an
 * optional on-demand video section, then a header and every show. Each updateItems call rebuilds
 * the list from scratch, and getItems hands out that same list instance.
 */
package com.bratebex.listen.model;

import logging.Logger;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.video.VideoEventItem;
import com.bratebex.listen.model.video.VideoManager;
import com.renvolia.framework.controller.MainApplication;

import java.util.ArrayList;
import java.util.List;

public class ShowPageManager {
    public ArrayList<PageItem> items = new ArrayList<PageItem>();
    /**
     * Cast from the framework's shared application instance, which must be set before this manager
     * is created.
     */
    public ListenMainApplication app = (ListenMainApplication) MainApplication.instance;

    public ShowPageManager() { }

    public ArrayList<PageItem> getItems() {
        return this.items;
    }

    public void updateItems(ArrayList<ShowItem> shows, ArrayList<ShowItem> highlightedShows_) {
        Logger.log("15M updateItems()");
        items.clear();

        // The highlighted header is added only when at least one highlighted show exists.
        if (highlightedShows_ != null && highlightedShows_.size() > 0) {
            items.add(new PageItem(PageItemType.TITLE, app.getLocalizedString("shows_highlighted_header")));
            for (ShowItem item : highlightedShows_) {
                items.add(new PageItem(PageItemType.SHOW_HIGHLIGHTED, item));
            }
        }

        if (VideoManager.getInstance().isEnabled() && VideoManager.getInstance().hasOnDemandEvents()) {
            List<VideoEventItem> items_ = VideoManager.getInstance().getOnDemandEvents();
            // A single event gets a padded title and a single event row; any other count gets an
            // unpadded title and one row holding the whole list.
            if (items_.size() == 1) {
                items.add(new PageItem(PageItemType.TITLE, app.getLocalizedString("video_watch_on_demand")));
                items.add(new PageItem(PageItemType.VIDEO_EVENT, items_.get(0)));
            } else {
                items.add(new PageItem(PageItemType.TITLE_NO_PADDING, app.getLocalizedString("video_watch_on_demand")));
                items.add(new PageItem(PageItemType.VIDEO_EVENT_LIST, items_));
            }
        }

        items.add(new PageItem(PageItemType.TITLE, app.getLocalizedString("shows_header")));

        int index = 0;
        // shows must be non-null. The third argument alternates 0, 1, 0 and so on per row, so the
        // third show gets 0.
        for (int i = 0; i < shows.size(); i++) {
            items.add(new PageItem(PageItemType.SHOW, shows.get(i), index++ % 2 == 0 ? 0 : 1));
        }
    }
}
