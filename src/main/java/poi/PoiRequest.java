/*
 * Runs one POI lookup as a Callable, authenticating first when the stored token is not valid. It
 * then calls the POI service synchronously with the label and its area codes. Any non-success
 * becomes an empty batch for the same label, and an error record is written through SessionStore.
 */
package poi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import app.sync.ClusterWorker;
import app.util.CoreUtils;

import com.covatic.serendipity.internal.modules.poi.model.ContainerClientPoi;
import com.covatic.serendipity.internal.servicelayer.serialisable.analytics.APIError;
import com.covatic.serendipity.internal.servicelayer.serialisable.framework.FrameworkData;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

import ll.Schedule;
import retrofit2.Response;
import uk.ApiClient;
import wk.SessionStore;

/**
 * Fetches the POIs of one label in the given areas (a (label, area codes) pair), for
 * ClusterWorker.assignClusterTags. A failed call gives an empty batch and a stored "poi" error.
 */
public final class PoiRequest implements Callable<PoiBatch> {
    private final Pair<String, Collection<String>> pair;
    private final ClusterWorker worker;

    public PoiRequest(Pair<String, Collection<String>> pair, ClusterWorker worker) {
        this.pair = pair;
        this.worker = worker;
    }

    @Override
    public PoiBatch call() {
        // The worker's payload and owner are cast here, so anything other than a Context and a
        // SessionStore throws ClassCastException.
        Context context = (Context) worker.payload;
        SessionStore store = (SessionStore) worker.owner;
        // Authentication runs before getFrameworkData, so the token and client id are read after
        // it.
        if (!store.hasValidToken()) {
            CoreUtils.authenticate(context, store);
        }
        FrameworkData data = store.getFrameworkData();
        int code;
        try {
            // execute() blocks the calling thread; the area codes are joined with commas, so
            // ["A1","B2"] is sent as "A1,B2".
            Response<List<ContainerClientPoi>> response = ApiClient.getInstance(store).service
                    .getPois(data.getAuthenticationToken(), data.getClientId(), pair.first, TextUtils.join(",", pair.second)).execute();
            // A successful response with a null body falls through and is recorded as a failure
            // with its HTTP code.
            if (response.isSuccessful() && response.body() != null) {
                return new PoiBatch(pair.first, response.body());
            }
            code = response.code();
        } catch (IOException e) {
            // An IOException carries no HTTP code, so it is recorded with code 499.
            code = 499;
        }
        // The error holds the current time as converted by Schedule, and is stored under the day
        // key of that same moment.
        APIError error = new APIError("poi", code, Schedule.toTimestamp(System.currentTimeMillis()), 1);
        SessionStore.storeApiError(context, new Gson().toJson(error, APIError.class), Schedule.toDay(System.currentTimeMillis()));
        // The label is kept even when the list is empty, so the caller can still tell which label
        // came back with nothing.
        return new PoiBatch(pair.first, new ArrayList<>());
    }
}
