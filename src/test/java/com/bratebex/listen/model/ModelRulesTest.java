/*
 * Checks two model rules on plain objects: the order the two My list comparators of Sort give, and
 * when an on-demand episode counts as expired.
 */
package com.bratebex.listen.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the model's lists rest on: the orders of My list and the expiry of an episode. */
@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    /**
     * Builds a show with only the title and last-episode timestamp set, the two values these sorts
     * are fed.
     */
    private static ShowItem show(String title, String lastEpisode) {
        ShowItem show = new ShowItem();
        show.title = title;
        show.lastEpisodePublishedAt = lastEpisode;
        return show;
    }

    @Test
    public void newActivityPutsTheNewestEpisodeFirstAndUndatedLastWhileAzSortsByTitle() {
        ShowItem old = show("beta", "2024-01-01 10:00:00");
        ShowItem recent = show("Gamma", "2025-06-01 10:00:00");
        // A timestamp that does not parse as a date; NEW_ACTIVITY must still place this show, and
        // puts it after both dated ones.
        ShowItem undated = show("alpha", "soon");
        List<ShowItem> shows = new ArrayList<>(Arrays.asList(old, undated, recent));

        Collections.sort(shows, Sort.NEW_ACTIVITY.getComparator());
        assertEquals(Arrays.asList(recent, old, undated), shows);

        Collections.sort(shows, Sort.AZ.getComparator());
        // AZ ignores case here: lowercase alpha and beta come before capital Gamma, which plain
        // String order would put first.
        assertEquals(Arrays.asList(undated, old, recent), shows);
    }

    @Test
    public void anEpisodeExpiresOnlyOnceItsExpiryDateHasPassed() {
        AudibleOnDemandItem episode = new AudibleOnDemandItem();
        // With expiresAt never set, the episode does not count as expired.
        assertFalse(episode.isExpired());
        episode.expiresAt = "2020-01-01 00:00:00";
        assertTrue(episode.isExpired());
        episode.expiresAt = "2099-01-01 00:00:00";
        assertFalse(episode.isExpired());
    }
}
