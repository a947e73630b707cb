/*
 * Declares the server's endpoints for Retrofit, which builds the implementation at run time from
 * the annotations. Each method returns a Call that sends nothing until it is executed or enqueued.
 * Registration and authentication post a request body with no headers. The TCF defaults are
 * fetched with the client id placed in the path.
 */
package uk;

import com.covatic.serendipity.internal.modules.poi.model.ContainerClientPoi;
import com.covatic.serendipity.internal.servicelayer.retrofit.request.RequestAuthentication;
import com.covatic.serendipity.internal.servicelayer.retrofit.request.RequestRegistration;
import com.covatic.serendipity.internal.servicelayer.retrofit.response.ResponseAuthentication;
import com.covatic.serendipity.internal.servicelayer.retrofit.response.ResponseRegistration;
import com.covatic.serendipity.internal.servicelayer.retrofit.response.ResponseSocioeconomic;
import com.covatic.serendipity.internal.servicelayer.retrofit.response.ResponseTcf;
import com.covatic.serendipity.internal.servicelayer.serialisable.consumption.RetrofitConsumption;
import com.google.gson.JsonElement;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/** The partner's REST calls. Calls after authentication send the token and the client id. */
public interface ApiService {
    @POST("v1/register")
    Call<ResponseRegistration> register(@Body RequestRegistration request);

    @POST("v1/auth")
    Call<ResponseAuthentication> auth(@Body RequestAuthentication request);

    @GET("v1/tcf/{clientId}")
    Call<ResponseTcf> getTcfDefaults(@Path("clientId") String clientId);

    /**
     * Postcodes are sent as a JSON array in the body, while version and classification become
     * query parameters of the URL.
     */
    @POST("v1/socioeconomic")
    Call<ResponseSocioeconomic> getSocioeconomicCodes(@Header("Authorization") String token, @Header("Client-Id") String clientId, @Query("version") int version, @Query("classification") String classification, @Body List<String> postcodes);

    /**
     * These three posts read the reply as a plain Object, so Gson yields a generic tree of maps,
     * lists and primitives rather than a typed model.
     */
    @POST("v1/consumption")
    Call<Object> sendConsumption(@Header("Authorization") String token, @Header("Client-Id") String clientId, @Body RetrofitConsumption consumption);

    @POST("v1/metadata")
    Call<Object> sendMetadata(@Header("Authorization") String token, @Header("Client-Id") String clientId, @Body JsonElement metadata);

    @POST("v1/cloud_token")
    Call<Object> sendCloudToken(@Header("Authorization") String token, @Header("Client-Id") String clientId, @Body Map<String, String> token2);

    /**
     * Retrofit leaves out a query parameter whose value is null, so either label or areas may be
     * omitted from the request.
     */
    @GET("v1/pois")
    Call<List<ContainerClientPoi>> getPois(@Header("Authorization") String token, @Header("Client-Id") String clientId, @Query("label") String label, @Query("areas") String areas);
}
