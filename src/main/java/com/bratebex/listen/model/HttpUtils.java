/*
 * Each post or delete is queued on one daemon worker shared by every instance, so requests run one
 * at a time in the order they were submitted. send opens the connection, adds the user's token,
 * writes the optional body and reads either the reply or the error stream. deliver then turns the
 * status and body into exactly one callback. The listener field is read when a reply arrives, not
 * when the request is queued, so setting a new listener also redirects replies to requests still
 * waiting in the queue.
 */
package com.bratebex.listen.model;

import com.bratebex.listen.controller.ListenMainApplication;
import com.renvolia.framework.controller.MainApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends POST and DELETE requests off the UI thread with HttpURLConnection. The listener hears
 * onSuccess when the reply is 2xx with a JSON object body, otherwise onFailure with the body and
 * the status code (-1 when no reply came). The listener is called on the worker thread.
 */
public class HttpUtils {

    private static final int TIMEOUT_MS = 15000;

    /**
     * A slow request holds up every later one until it finishes or its connect and read timeouts
     * run out.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "HttpUtils");
        // As a daemon thread, the worker does not keep the JVM alive, so requests still queued at
        // exit may never be sent.
        thread.setDaemon(true);
        return thread;
    });

    private ResponseListener responseListener;

    public void setResponseListener(ResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    /**
     * Posts body as JSON to url.
     */
    public void post(final String url, final String body) {
        EXECUTOR.execute(() -> send("POST", url, body));
    }

    public void delete(final String url) {
        EXECUTOR.execute(() -> send("DELETE", url, null));
    }

    private void send(String method, String url, String body) {
        // Stays -1 when the request fails before a status is read, for example on an unknown host;
        // the exception message then becomes the response.
        int code = -1;
        String response = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Accept", "application/json");
            // The signed-in user's token, as the metadata feeds send it.
            String token = ((ListenMainApplication) MainApplication.instance).getAuthorizationToken();
            if (token != null) {
                connection.setRequestProperty("Authorization", token);
            }
            // delete passes a null body, so a DELETE opens no output stream and sends no
            // Content-Type.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            code = connection.getResponseCode();
            // For statuses of 400 and up, getInputStream would throw, so the error body is read
            // instead; for example, a 404 reaches onFailure with its error text and code 404.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            response = read(in);
        } catch (IOException e) {
            // An IOException thrown after getResponseCode keeps the real status, so the failure
            // reports that code together with the exception message.
            response = e.getMessage();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        deliver(url, response, code);
    }

    private void deliver(final String url, final String response, final int code) {
        // A local copy keeps the null check and the call on the same listener even if
        // setResponseListener runs meanwhile.
        final ResponseListener listener = responseListener;
        if (listener == null) {
            return;
        }
        JSONObject data = null;
        // A 2xx reply whose body is not a JSON object still fails; for example, a 204 with an
        // empty body makes JSONObject throw, giving onFailure with "" and 204.
        if (code >= 200 && code < 300 && response != null) {
            try {
                data = new JSONObject(response);
            } catch (JSONException e) {
                data = null;
            }
        }
        if (data != null) {
            listener.onSuccess(url, data);
        } else {
            listener.onFailure(url, response, code);
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = stream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The body is always decoded as UTF-8, whatever charset the reply declares.
            return out.toString("UTF-8");
        }
    }

    /**
     * Hears the outcome of a post or delete.
     */
    public interface ResponseListener {
        void onSuccess(String url, JSONObject data);

        void onFailure(String url, String response, int code);
    }
}
