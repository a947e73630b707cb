/*
 * Models one row of a page list as a set of public fields. Each constructor sets type and at most
 * three other fields. Fields that no constructor takes, such as audible, track or seasonNumbers,
 * are assigned by the caller after construction. For example, SolmelixPageManager builds an
 * AUDIBLE row from the show and then sets audible to the episode. Rows are compared by value, so
 * two rows built the same way are interchangeable in a list.
 */
package com.bratebex.listen.model;

import com.bratebex.listen.model.search.SearchType;
import com.bratebex.listen.model.video.VideoEventItem;
import com.revenuecat.purchases.Package;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One row of a page list. type decides which of the other fields the row uses; the rest stay at
 * their defaults. Two rows are equal when their type and all content fields are equal.
 */
public class PageItem {

    /**
     * Every constructor sets this. Its ordinal, through PageItemType.getValue, is the row's view
     * type.
     */
    public PageItemType type;

    /** Heading, button or ad text. */
    public String title = null;

    /** Second text, for example the button text of a LISTEN_LIVE row. */
    public String subtitle = null;

    /** A number carried by the row, for example the brand id of a SHOWS row. */
    public int value = 0;

    /** Column of a show in a grid row (0 or 1), 2 inside a horizontal list. */
    public int position = 0;

    public ShowItem show = null;

    public StationListItem station = null;

    public BlockItem block = null;

    /**
     * No constructor takes an episode; set it after building the row, for example on an AUDIBLE
     * row created with its show.
     */
    public AudibleItem audible = null;

    public AudibleOnDemandItem onDemand = null;

    /**
     * Nested rows of a list row, so equals and hashCode recurse through each nested PageItem.
     */
    public ArrayList<PageItem> highlightedItems = null;

    /** True when highlightedItems is a category list rather than the featured list. */
    public boolean isCategory = false;

    public VideoEventItem videoEventItem = null;

    public List<VideoEventItem> videoEventItems = null;

    public SearchType searchType = null;

    /**
     * This field and those down to track have no constructor; assign them directly after
     * construction.
     */
    public PremiumBenefitItem premiumBenefit = null;

    public Package premiumPackage = null;

    /**
     * Sorted season numbers for a SEASONS_TAB row. SolmelixPageManager adds that row only when the
     * episodes span more than one season.
     */
    public ArrayList<Integer> seasonNumbers = null;

    public TracklistItem track = null;

    public PageItem(PageItemType type) {
        this.type = type;
    }

    public PageItem(PageItemType type, BlockItem block) {
        this.type = type;
        this.block = block;
    }

    public PageItem(PageItemType type, StationListItem station) {
        this.type = type;
        this.station = station;
    }

    public PageItem(PageItemType type, ShowItem show) {
        this.type = type;
        this.show = show;
    }

    /**
     * For grid cells: position 0 or 1 is the column, and 2 marks a show inside a horizontal list.
     */
    public PageItem(PageItemType type, ShowItem show, int position) {
        this.type = type;
        this.show = show;
        this.position = position;
    }

    public PageItem(PageItemType type, String title) {
        this.type = type;
        this.title = title;
    }

    public PageItem(PageItemType type, String title, int value) {
        this.type = type;
        this.title = title;
        this.value = value;
    }

    public PageItem(PageItemType type, String title, String subtitle) {
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
    }

    public PageItem(PageItemType type, String title, SearchType searchType) {
        this.type = type;
        this.title = title;
        this.searchType = searchType;
    }

    /**
     * isCategory is part of equality, so the same rows as a category list and as a featured list
     * are different items.
     */
    public PageItem(PageItemType type, ArrayList<PageItem> highlightedItems, boolean isCategory) {
        this.type = type;
        this.highlightedItems = highlightedItems;
        this.isCategory = isCategory;
    }

    public PageItem(PageItemType type, VideoEventItem videoEventItem) {
        this.type = type;
        this.videoEventItem = videoEventItem;
    }

    public PageItem(PageItemType type, List<VideoEventItem> videoEventItems) {
        this.type = type;
        this.videoEventItems = videoEventItems;
    }

    public PageItem(PageItemType type, AudibleOnDemandItem onDemand) {
        this.type = type;
        this.onDemand = onDemand;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so an instance of a subclass never equals a plain PageItem.
        if (o == null || getClass() != o.getClass()) return false;
        PageItem that = (PageItem) o;
        // Every field takes part: the enums by identity and the held items by their own equals.
        // Two rows built as new PageItem(TITLE, "News") are therefore equal.
        return type == that.type
                && value == that.value
                && position == that.position
                && isCategory == that.isCategory
                && Objects.equals(title, that.title)
                && Objects.equals(subtitle, that.subtitle)
                && Objects.equals(show, that.show)
                && Objects.equals(station, that.station)
                && Objects.equals(block, that.block)
                && Objects.equals(audible, that.audible)
                && Objects.equals(onDemand, that.onDemand)
                && Objects.equals(highlightedItems, that.highlightedItems)
                && Objects.equals(videoEventItem, that.videoEventItem)
                && Objects.equals(videoEventItems, that.videoEventItems)
                && searchType == that.searchType
                && Objects.equals(premiumBenefit, that.premiumBenefit)
                && Objects.equals(premiumPackage, that.premiumPackage)
                && Objects.equals(seasonNumbers, that.seasonNumbers)
                && Objects.equals(track, that.track);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal rows hash alike. Any new field
        // must be added to both methods.
        return Objects.hash(type, title, subtitle, value, position, show, station, block, audible, onDemand,
                highlightedItems, isCategory, videoEventItem, videoEventItems, searchType, premiumBenefit,
                premiumPackage, seasonNumbers, track);
    }

    @Override
    public String toString() {
        // Prints only the type, title and main payloads; the other fields are left out.
        return "PageItem{" + "type=" + type + ", title='" + title + '\'' + ", show=" + show + ", station=" + station + ", onDemand=" + onDemand + '}';
    }
}
