package com.renvolia.framework.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bauermedia.key103.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The audio advert page (nothing in the app opens it yet): it counts the advert down and closes
 * with RESULT_OK when the advert ends. The device's player is Robolectric's, given the advert's length.
 */
@RunWith(RobolectricTestRunner.class)
public class AimAdvertActivityTest {

    @Test
    public void theAdvertCountsDownAndClosesWhenItEnds() {
        String url = "https://adverts.invalid/preroll.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        AimAdvertActivity advert = Robolectric.buildActivity(AimAdvertActivity.class,
                new Intent().putExtra("url", url)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("1", ((TextView) advert.findViewById(R.id.txtAdvertTimer)).getText().toString());
        assertFalse(advert.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(advert.isFinishing());
        assertTrue(advert.advertDone);
        assertEquals(Activity.RESULT_OK, shadowOf(advert).getResultCode());
    }
}
