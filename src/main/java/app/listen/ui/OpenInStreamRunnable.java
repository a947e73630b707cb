/*
 * Builds the in-stream ad URL from the current station, the signed-in user, the duration, a path
 * and an ad context. It then starts InStreamActivity with that URL and the duration in
 * milliseconds.
 */
package app.listen.ui;

import android.content.Intent;
import android.location.Location;

import com.bratebex.listen.controller.activity.InStreamActivity;

import app.listen.support.ListenUrls;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class OpenInStreamRunnable implements Runnable {
    public final PlaybackActivity activity;
    public final String duration;
    public final String path;
    public final String adContext;

    public OpenInStreamRunnable(PlaybackActivity activity, String duration, String path, String adContext) {
        this.activity = activity;
        this.duration = duration;
        this.path = path;
        this.adContext = adContext;
    }

    @Override
    public final void run() {
        Intent videoIntent = new Intent(activity.context, InStreamActivity.class);
        // duration must be a decimal integer string: parseInt throws NumberFormatException for
        // anything else, and the call sits outside the try below.
        videoIntent.putExtra("durationMilliseconds", Integer.parseInt(duration));
        String finalUrlStr = activity.app.currentStation.getId();
        // Variables
        String clientId = ListenUrls.clientId;
        String clientKey = ListenUrls.clientKey;
        String userIdPath = activity.app.getAccountUserId();
        Location l = activity.appData.location;
        // A null or -1 user id drops the user segment; any other id becomes id/ so it joins the
        // next segment.
        if (userIdPath == null || userIdPath.equals("-1")) {
            userIdPath = "";
        } else {
            userIdPath = userIdPath + "/";
        }
        // Layout is apiBaseUrl +
        // instream/clientId/clientKey/stationId/[userId/]duration/path/oblenoContext=context/HQ.
        // Example: user 42, duration 30000, path p and context a=b c give
        // .../stationId/42/30000/p/oblenoContext=a%3Db+c/HQ.
        try {
            // Construct url using encoded oblenoContext param
            finalUrlStr = ListenUrls.apiBaseUrl
                    + "instream/"
                    + clientId + "/"
                    + clientKey + "/"
                    + finalUrlStr + "/"
                    + userIdPath + duration + "/"
                    + path
                    + "/oblenoContext=" + URLEncoder.encode(adContext, StandardCharsets.UTF_8.toString()) + "/HQ";
        } catch (Exception e) {
            // Construct url using unencoded oblenoContext param
            StringBuilder b = new StringBuilder();
            // Same layout with adContext appended as is; reached when encoding throws.
            b.append(ListenUrls.apiBaseUrl);
            b.append("instream/");
            b.append(ListenUrls.clientId);
            b.append("/");
            b.append(ListenUrls.clientKey).append("/").append(finalUrlStr).append("/");
            b.append(userIdPath).append(duration).append("/").append(path);
            finalUrlStr = b.append("/oblenoContext=").append(adContext).append("/").append("HQ").toString();
        }
        videoIntent.putExtra("url", finalUrlStr);
        // Started for a result with request code 1236, which the activity's result handler
        // receives.
        activity.startActivityForResult(videoIntent, 1236);
    }
}
