/*
 * Declares the Retrofit GET calls for practice and provider lookup, availability and estimated
 * visit cost, and Retrofit builds the implementation from these annotations at runtime. Calling a
 * method sends nothing: it returns a Call that must be executed or enqueued. The response body is
 * then parsed into the named entity or wrapper type by the converter set on the Retrofit instance.
 * Because every method takes @Url, the request goes to the given endpoint, resolved against the
 * base URL when relative, rather than to a fixed path.
 */
package com.taldavo.sdk.internal.api;

import com.taldavo.sdk.internal.entity.PracticesCategoriesImpl;
import com.taldavo.sdk.internal.entity.practice.PracticeImpl;
import com.taldavo.sdk.internal.entity.provider.ProviderImpl;
import com.taldavo.sdk.internal.entity.provider.ProviderInfoImpl;
import com.taldavo.sdk.internal.entity.wrapper.AvailabilityWrapper;
import com.taldavo.sdk.internal.entity.wrapper.AvailableProvidersWrapper;
import com.taldavo.sdk.internal.entity.wrapper.EstimatedVisitCostWrapper;
import com.taldavo.sdk.internal.entity.wrapper.PracticeSearchResultsWrapper;
import com.taldavo.sdk.internal.entity.wrapper.PracticeSpecialtiesWrapper;
import com.taldavo.sdk.internal.entity.wrapper.PracticeWrapper;

import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Retrofit interface that searches practices, providers and their availability. Every call takes
 * the authorization and the endpoint of the link it follows; null query values are left out.
 * Dates are sent as text with the device's time zone id beside them.
 */
public interface PracticeProvidersAPI {

    /**
     * Each Set element becomes its own repeated parameter, so tags holding a and b goes out as
     * tags=a&tags=b, and an empty set adds no pair. maxResults is a primitive int, so it is always
     * sent, as 0 when the caller passes zero.
     */
    @GET
    Call<List<ProviderInfoImpl>> findProviders(@Header("Authorization") String auth, @Url String endpoint,
                                               @Query("consumerId") String consumerId,
                                               @Query("practiceId") String practiceId,
                                               @Query("specialtyId") String specialtyId,
                                               @Query("searchText") String searchText,
                                               @Query("tags") Set<String> tags,
                                               @Query("providerTypes") Set<String> providerTypes,
                                               @Query("state") String state,
                                               @Query("language") String language,
                                               @Query("maxResults") int maxResults);

    /**
     * Only the consumer and the result cap are query values here, so anything that narrows the
     * search must already be part of the endpoint.
     */
    @GET
    Call<List<ProviderInfoImpl>> findProvidersInPractice(@Header("Authorization") String auth, @Url String endpoint,
                                                         @Query("consumerId") String consumerId,
                                                         @Query("maxResults") int maxResults);

    /**
     * Returns a wrapper type rather than a bare list, unlike the two provider searches.
     */
    @GET
    Call<PracticeSearchResultsWrapper> findPractices(@Header("Authorization") String auth, @Url String endpoint,
                                                     @Query("consumerId") String consumerId,
                                                     @Query("searchText") String searchText,
                                                     @Query("language") String language);

    /**
     * The only query is consumerId, so what is priced is decided by the endpoint alone.
     */
    @GET
    Call<EstimatedVisitCostWrapper> getEstimatedVisitCost(@Header("Authorization") String auth, @Url String endpoint,
                                                          @Query("consumerId") String consumerId);

    /**
     * Differs from getFutureAvailableProviders only in its last parameter, patientDob instead of
     * pageNumber. Both are boxed Integers, so null leaves them out, as it does numberOfDates.
     */
    @GET
    Call<AvailabilityWrapper> getFutureAvailableDates(@Header("Authorization") String auth, @Url String endpoint,
                                                      @Query("consumerId") String consumerId,
                                                      @Query("practiceId") String practiceId,
                                                      @Query("searchText") String searchText,
                                                      @Query("language") String language,
                                                      @Query("startDate") String startDate,
                                                      @Query("currentTime") String currentTime,
                                                      @Query("timeZone") String timeZone,
                                                      @Query("numberOfDates") Integer numberOfDates,
                                                      @Query("patientDob") Integer patientDob);

    /**
     * Takes the same queries as getFutureAvailableDates but returns providers and may name a page;
     * a null pageNumber is simply not sent.
     */
    @GET
    Call<AvailableProvidersWrapper> getFutureAvailableProviders(@Header("Authorization") String auth, @Url String endpoint,
                                                                @Query("consumerId") String consumerId,
                                                                @Query("practiceId") String practiceId,
                                                                @Query("searchText") String searchText,
                                                                @Query("language") String language,
                                                                @Query("startDate") String startDate,
                                                                @Query("currentTime") String currentTime,
                                                                @Query("timeZone") String timeZone,
                                                                @Query("numberOfDates") Integer numberOfDates,
                                                                @Query("pageNumber") Integer pageNumber);

    /**
     * searchText may be null, in which case only consumerId is sent.
     */
    @GET
    Call<PracticeSpecialtiesWrapper> getOnDemandSpecialties(@Header("Authorization") String auth, @Url String endpoint,
                                                            @Query("consumerId") String consumerId,
                                                            @Query("searchText") String searchText);

    /**
     * Takes no query values, so which practice is fetched depends only on the endpoint.
     */
    @GET
    Call<PracticeWrapper> getPractice(@Header("Authorization") String auth, @Url String endpoint);

    /**
     * Returns a bare list of practices rather than a wrapper type.
     */
    @GET
    Call<List<PracticeImpl>> getPractices(@Header("Authorization") String auth, @Url String endpoint);

    /**
     * Like getPractice, this call has no query values, and its body maps straight to
     * PracticesCategoriesImpl.
     */
    @GET
    Call<PracticesCategoriesImpl> getPracticesWithCategories(@Header("Authorization") String auth, @Url String endpoint);

    /**
     * The endpoint alone selects the provider, and the body maps straight to ProviderImpl without
     * a wrapper.
     */
    @GET
    Call<ProviderImpl> getProvider(@Header("Authorization") String auth, @Url String endpoint);

    /**
     * maxResults is a boxed Integer here, unlike the int of the provider searches, so passing null
     * drops the cap from the request.
     */
    @GET
    Call<AvailabilityWrapper> getProviderAvailability(@Header("Authorization") String auth, @Url String endpoint,
                                                      @Query("startDate") String startDate,
                                                      @Query("currentTime") String currentTime,
                                                      @Query("timeZone") String timeZone,
                                                      @Query("maxResults") Integer maxResults);
}
