/*
 * Builds the ordered list of PageItem rows for the podcasts page from the app's shows feed, the
 * VideoManager singleton and a caller-supplied list of shows. updateItems rebuilds the whole list
 * on each call. getItems hands out that same list object, so a caller that keeps the reference
 * sees every rebuild. The application instance is fetched once at construction and reused for
 * localized strings and for the shows feed.
 */
package com.bratebex.listen.model;

import logging.Logger;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.video.VideoEventItem;
import com.bratebex.listen.model.video.VideoManager;
import com.renvolia.framework.controller.MainApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PodcastsPageManager {

	private ListenMainApplication app;

	private ArrayList<PageItem> items;

	public ArrayList<PageItem> getItems() {
		return items;
	}

	public PodcastsPageManager() {
		super();
		items = new ArrayList<>();
		// MainApplication.instance must already hold a ListenMainApplication when this runs,
		// otherwise the cast fails here or later calls on app fail.
		app = (ListenMainApplication) MainApplication.instance;
	}

	/**
	 * Sections are added in a fixed order: page title, featured podcasts, one section per
	 * category, on-demand video, then every entry of partnershipItems, which must not be null. The
	 * featured and category sections are skipped when their source is null or empty.
	 */
	public void updateItems(ArrayList<ShowItem> partnershipItems) {
		Logger.log("15M updateItems()");
		// Clearing first keeps repeated calls from appending a second copy of every section.
		items.clear();

		items.add(new PageItem(PageItemType.TITLE, app.getLocalizedString("main_navbar_podcasts")));

		ArrayList<ShowItem> highlightedPodcasts = app.showsFeed.getHighlightedPodcasts();
		if (highlightedPodcasts != null && highlightedPodcasts.size() > 0) {
			items.add(new PageItem(PageItemType.TITLE, app.getLocalizedString("home_featured_aod_header")));

			ArrayList<PageItem> podcastsHighlightedItems = new ArrayList<>();
			for (ShowItem highlightedPodcast: highlightedPodcasts) {
				// Featured shows are nested inside one list row with a trailing divider rather
				// than added to items directly.
				podcastsHighlightedItems.add(new PageItem(PageItemType.PODCAST_HIGHLIGHTED, highlightedPodcast, 2));
			}
			podcastsHighlightedItems.add(new PageItem(PageItemType.SHOW_HIGHLIGHTED_DIVIDER));

			items.add(new PageItem(PageItemType.PODCAST_HIGHLIGHTED_LIST, podcastsHighlightedItems, false));
		}

		HashMap<String, ArrayList<ShowItem>> podcastCategories = app.showsFeed.getPodcastCategories();
		if (podcastCategories != null && !podcastCategories.isEmpty()) {
			ArrayList<String> categories = new ArrayList<>(podcastCategories.keySet());
			// The case-insensitive sort orders, for example, "arts", "Business", "comedy", instead
			// of putting the capitalised key first.
			Collections.sort(categories, String.CASE_INSENSITIVE_ORDER);

			for (String category: categories) {
				items.add(new PageItem(items.size() == 0 ? PageItemType.TITLE : PageItemType.TITLE_NO_PADDING, category));

				final ArrayList<ShowItem> categorysShows = podcastCategories.get(category);

				// A category with one or two shows gets flat rows tagged 0 and 1. Three or more
				// shows, and also zero, fall to default, which nests the shows and a divider in a
				// list row flagged true, so an empty category yields a list holding only the
				// divider.
				switch (categorysShows.size()) {
					case 1:
						items.add(new PageItem(PageItemType.PODCAST_HIGHLIGHTED, podcastCategories.get(category).get(0), 0));
						break;
					case 2:
						items.add(new PageItem(PageItemType.PODCAST_HIGHLIGHTED, podcastCategories.get(category).get(0), 0));
						items.add(new PageItem(PageItemType.PODCAST_HIGHLIGHTED, podcastCategories.get(category).get(1), 1));
						break;
					default:
						ArrayList<PageItem> podcastCategoryList = new ArrayList<>();
						for (ShowItem categorysShow : categorysShows) {
							podcastCategoryList.add(new PageItem(PageItemType.PODCAST_HIGHLIGHTED, categorysShow, 2));
						}
						podcastCategoryList.add(new PageItem(PageItemType.SHOW_HIGHLIGHTED_DIVIDER));

						items.add(new PageItem(PageItemType.PODCAST_HIGHLIGHTED_LIST, podcastCategoryList, true));
						break;
				}
			}
		}

		if (VideoManager.getInstance().isEnabled() && VideoManager.getInstance().hasOnDemandEvents()) {
			List<VideoEventItem> onDemandEvents = VideoManager.getInstance().getOnDemandEvents();
			// One event gets a padded title and a single event row; any other count gets an
			// unpadded title and one list row holding all events.
			if (onDemandEvents.size() == 1) {
				items.add(new PageItem(PageItemType.TITLE, app.getLocalizedString("video_watch_on_demand")));
				items.add(new PageItem(PageItemType.VIDEO_EVENT, onDemandEvents.get(0)));
			} else {
				items.add(new PageItem(PageItemType.TITLE_NO_PADDING, app.getLocalizedString("video_watch_on_demand")));
				items.add(new PageItem(PageItemType.VIDEO_EVENT_LIST, onDemandEvents));
			}
		}

		items.add(new PageItem(PageItemType.TITLE, app.getLocalizedString("podcasts_all_podcasts_header")));
		for (int i = 0; i < partnershipItems.size(); i++) {
			// The last argument alternates by index parity, so five shows are tagged 0, 1, 0, 1,
			// 0.
			items.add(new PageItem(PageItemType.PODCAST, partnershipItems.get(i), (i % 2) == 0 ? 0 : 1));
		}
	}
}
