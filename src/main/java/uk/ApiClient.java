package uk;

import android.content.Context;

import com.bauermedia.key103.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import wk.SessionStore;

/**
 * The Retrofit client of the partner's server. Its address is the setting serendipity_server_url;
 * the system property "serendipity.server" replaces it.
 */
public final class ApiClient {
    private static ApiClient instance;

    public final ApiService service;
    private final Context context;

    private ApiClient(Context context) {
        this.context = context;
        String baseUrl = System.getProperty("serendipity.server", context.getString(R.string.serendipity_server_url));
        this.service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /** The client of the store's application. */
    public static synchronized ApiClient getInstance(SessionStore store) {
        if (instance == null || instance.context != store.context) {
            instance = new ApiClient(store.context);
        }
        return instance;
    }
}
