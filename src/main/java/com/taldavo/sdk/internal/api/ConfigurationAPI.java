package com.taldavo.sdk.internal.api;

import com.taldavo.sdk.internal.entity.logging.LogMessageEntity;
import com.taldavo.sdk.internal.entity.wrapper.InitializationWrapper;
import com.taldavo.sdk.internal.entity.wrapper.LegalTextBodyWrapper;
import com.taldavo.sdk.internal.entity.wrapper.MedicationsWrapper;
import com.taldavo.sdk.internal.entity.wrapper.PharmaciesWrapper;
import com.taldavo.sdk.internal.entity.wrapper.PlatformTypesWrapper;
import com.taldavo.sdk.internal.entity.wrapper.SDKAuthenticationWrapper;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit interface of the SDK's setup and shared lookups. Every path but the key check's comes
 * from a link the server handed out, passed as the endpoint; the authorization is the anonymous
 * "Basic" key or the member's "Bearer" token (a null one is left out). Scalars travel as query
 * parameters on GET and as form fields on POST.
 */
public interface ConfigurationAPI {

    /**
     * The first call of all, before any link is known: on the base URL's host root.
     */
    @FormUrlEncoded
    @POST("sdk/validate")
    Call<SDKAuthenticationWrapper> validateSdk(@Field("clientKey") String clientKey);

    @GET
    Call<InitializationWrapper> getInitialization(@Header("Authorization") String auth,
                                                  @Url String endpoint);

    @GET
    Call<LegalTextBodyWrapper> getLegalTextBody(@Header("Authorization") String auth,
                                                @Url String endpoint);

    @GET
    Call<PlatformTypesWrapper> getPlatformTypes(@Header("Authorization") String auth,
                                                @Url String endpoint);

    @POST
    Call<Void> logMessage(@Header("Authorization") String auth,
                          @Url String endpoint,
                          @Body LogMessageEntity logMessage);

    /**
     * Streamed, as the body is handed over unread to whoever asked for the file.
     */
    @Streaming
    @GET
    Call<ResponseBody> getAttachment(@Header("Authorization") String auth,
                                     @Url String endpoint);

    @GET
    Call<MedicationsWrapper> getMedications(@Header("Authorization") String auth,
                                            @Url String endpoint,
                                            @Query("searchTerm") String searchTerm);

    @GET
    Call<PharmaciesWrapper> getPharmacies(@Header("Authorization") String auth,
                                          @Url String endpoint,
                                          @Query("city") String city,
                                          @Query("county") String county,
                                          @Query("state") String stateCode,
                                          @Query("postalCode") String postalCode);

    @GET
    Call<PharmaciesWrapper> getPharmacies(@Header("Authorization") String auth,
                                          @Url String endpoint,
                                          @Query("latitude") float latitude,
                                          @Query("longitude") float longitude,
                                          @Query("radius") int radius,
                                          @Query("openNow") boolean openNow);
}
