/*
 * Runs DownloadWorker through WorkManager against an AdServer serving a temporary folder, and
 * checks that the file it writes matches the served bytes. Before each test, a 300,000-byte asset
 * is written under data/media, the server is started on the data folder, and WorkManager is
 * initialised. After each test the server is stopped.
 */
package com.ad.core.podcast.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.utils.SynchronousExecutor;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import adserver.AdServer;

/** A podcast ad asset downloaded by the ad SDK's worker, run by WorkManager, from the ad server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DownloadWorkerTest {

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private AdServer server;
    private byte[] asset;

    @Before
    public void startServer() throws Exception {
        File media = new File(folder.getRoot(), "data/media");
        media.mkdirs();
        asset = new byte[300_000];
        // A fixed seed makes the asset bytes the same on every run.
        new Random(7).nextBytes(asset);
        Files.write(new File(media, "ad.mp3").toPath(), asset);
        // The server root is the data folder, so the request path media/ad.mp3 resolves to the
        // file written above.
        server = new AdServer(new File(folder.getRoot(), "data"));
        server.start();
        // What WorkManager's test initialisation does: work runs on a synchronous executor, in the app's process.
        ShadowApplication.setProcessName(context.getPackageName());
        WorkManager.initialize(context, new Configuration.Builder()
                .setDefaultProcessName(context.getPackageName()).setExecutor(new SynchronousExecutor()).build());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void anAdAssetIsDownloadedToItsPartFile() throws Exception {
        // The target lies in the temporary root, outside the served data folder.
        File part = new File(folder.getRoot(), "ad.mp3.part");
        // The worker reads the source address from "from" and the destination path from "to".
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(DownloadWorker.class)
                .setInputData(new Data.Builder().putString("from", server.getBaseUrl() + "media/ad.mp3").putString("to", part.getPath()).build())
                .build();

        WorkManager.getInstance(context).enqueue(request);

        WorkInfo info = WorkManager.getInstance(context).getWorkInfoById(request.getId()).get();
        long end = System.currentTimeMillis() + 20_000;
        // Failed and cancelled also count as finished, so the loop only waits, up to 20 s; the
        // assertion after it tells success from failure.
        while (!info.getState().isFinished() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            info = WorkManager.getInstance(context).getWorkInfoById(request.getId()).get();
        }
        assertEquals(WorkInfo.State.SUCCEEDED, info.getState());
        // The part file must hold exactly the served bytes, compared byte for byte.
        assertArrayEquals(asset, Files.readAllBytes(part.toPath()));
    }
}
