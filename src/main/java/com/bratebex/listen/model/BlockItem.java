/*
 * Holds one promotional block that Gson fills from the blocks JSON, including nested image and
 * button lists. It derives what a page row needs: audience checks from the private targeting
 * field, the button text or URL at an index, a preferred image URL, a trimmed subtitle, a page
 * item type and a drawable. Equality and hashing use only title, subtitle and url, so blocks that
 * differ only in type, images or status compare equal.
 */
package com.bratebex.listen.model;

import com.bauermedia.key103.R;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Objects;

public class BlockItem {

    /**
     * Indexes that callers pass to getButtonText and getButtonUrl for the first and second entries
     * of buttons.data.
     */
    public static final int BUTTON1_IDX = 0;
    public static final int BUTTON2_IDX = 1;

    public String title;

    public String subtitle;

    public String type;

    public String url;

    public String slug;

    public ImagesItem images;

    @SerializedName("is_premium_only")
    public boolean isPremiumOnly;

    public String status;

    @SerializedName("expires_at")
    public String expiresAt;

    @SerializedName("published_at")
    public String publishedAt;

    @SerializedName("highlighted_until")
    public String highlightedUntil;

    public ButtonsItem buttons;

    @SerializedName("application_id")
    public String applicationId;

    /**
     * Has no setter; Gson fills it by reflection, and only the two audience checks read it.
     */
    private String targeting;

    public boolean closed = false;

    public static class ImagesItem {
        public ArrayList<BlockImageItem> data;
    }

    public static class ButtonsItem {
        public ArrayList<BlockButtonItem> data;
    }

    /**
     * True only for all_users or premium_users. A null targeting is never premium, so such a block
     * is shown only to non-premium users.
     */
    public boolean isPremiumBlock() {
        return ((targeting != null) && (targeting.equals("all_users") || targeting.equals("premium_users")));
    }

    public boolean isNonPremiumBlock() {
        return ((targeting == null) || targeting.equals("all_users") || targeting.equals("non_premium_users"));
    }

    /**
     * Returns null when buttons or its list is missing, or when idx is at or beyond the list size,
     * e.g. idx 1 with a single button.
     */
    public String getButtonText(int idx) {
        String text = null;
        if (buttons != null && buttons.data != null && buttons.data.size() > idx) {
            text = buttons.data.get(idx).text;
        }
        return text;
    }

    public String getButtonUrl(int idx) {
        String url = null;
        if (buttons != null && buttons.data != null && buttons.data.size() > idx) {
            url = buttons.data.get(idx).url;
        }
        return url;
    }

    /**
     * Takes the first image's URL, then replaces it with each image of type highlighted, so the
     * last highlighted one wins. For [feed A, highlighted B] the result is B; with no highlighted
     * image it is A.
     */
    public String getHighlightedImageUrl() {
        String url = null;
        if (images != null && images.data != null && images.data.size() > 0) {
            for (BlockImageItem item : images.data) {
                if (url == null || item.type.equals("highlighted")) {
                    url = item.url;
                }
            }
        }
        return url;
    }

    public String getImageUrl() {
        String url = null;
        if (images != null && images.data != null && images.data.size() > 0) {
            for (BlockImageItem item : images.data) {
                if (url == null || item.type.equals("feed")) {
                    url = item.url;
                }
            }
        }
        return url;
    }

    public String getInfoText() {
        return (subtitle != null ? subtitle.trim() : null);
    }

    /**
     * Any type containing episode or listenagain maps to audio, and everything else is generic.
     * Expects type to be non-null.
     */
    public PageItemType getType() {
        // all audio
        if (type.contains("episode") || type.contains("listenagain")) {
            return PageItemType.PROMO_AUDIO;
        }

        // actions
        return PageItemType.PROMO_GENERIC;
    }

    /**
     * Unlisted types, including the audio ones, fall back to the audio drawable.
     */
    public int getTypeImageResId() {
        int res = R.drawable.audio;
        if (type.equals("video")) {
            res = R.drawable.video;
        } else if (type.equals("news")) {
            res = R.drawable.news;
        } else if (type.equals("competition")) {
            res = R.drawable.competition;
        } else if (type.equals("tickets")) {
            res = R.drawable.tickets;
        } else if (type.equals("offer")) {
            res = R.drawable.offer;
        } else if (type.equals("coming_up")) {
            res = R.drawable.coming_up;
        }
        return res;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        BlockItem item = (BlockItem) o;
        return Objects.equals(title, item.title) && Objects.equals(subtitle, item.subtitle) && Objects.equals(url, item.url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, subtitle, url);
    }

    @Override
    public String toString() {
        return "BlockItem{" + "title='" + title + '\'' + ", type='" + type + '\'' + '}';
    }

}
