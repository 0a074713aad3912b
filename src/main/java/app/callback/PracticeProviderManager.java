/*
 * Declares searches over practices, providers, on-demand specialties and availability dates, plus
 * builders of image loaders. The asynchronous searches are void and answer through a
 * ResponseCallback with an SDKError. The types set the order of calls: findPractices returns
 * PracticeInfo summaries and getPractice turns one into a full Practice; findProviders returns
 * ProviderInfo summaries and getProvider turns one into the full Provider that
 * getProviderAvailability and getEstimatedVisitCost require. getAvailableProviders and
 * getPracticesByCategory run synchronously on lists the caller already holds.
 */
package app.callback;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.Language;
import com.taldavo.sdk.entity.PracticesCategories;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.State;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.practice.Category;
import com.taldavo.sdk.entity.practice.OnDemandSpecialty;
import com.taldavo.sdk.entity.practice.Practice;
import com.taldavo.sdk.entity.practice.PracticeInfo;
import com.taldavo.sdk.entity.provider.AvailableProviders;
import com.taldavo.sdk.entity.provider.EstimatedVisitCost;
import com.taldavo.sdk.entity.provider.Provider;
import com.taldavo.sdk.entity.provider.ProviderInfo;
import com.taldavo.sdk.entity.provider.ProviderType;

import client.sdk.core.callback.image.ImageLoaderContract;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * The practice and provider manager, implemented by
 * {@link com.taldavo.sdk.internal.consumer.PracticeProviderRepository}: searches of practices,
 * providers and their availability, and builders of the logo loaders of providers, practices and
 * specialties.
 */
public interface PracticeProviderManager {

    /**
     * Every argument except the callback may be null, and maxResults is a boxed Integer.
     */
    void findProviders(@Nullable Consumer consumer, @Nullable PracticeInfo practice, @Nullable OnDemandSpecialty specialty,
                       @Nullable String searchText, @Nullable Set<String> tags, @Nullable Set<ProviderType> providerTypes,
                       @Nullable State state, @Nullable Language language, @Nullable Integer maxResults,
                       @NonNull ResponseCallback<List<ProviderInfo>, SDKError> callback);

    /**
     * Synchronous, and it accepts a null list, for example a list from findProviders that was
     * never loaded.
     */
    List<ProviderInfo> getAvailableProviders(@Nullable List<ProviderInfo> allProviders);

    /**
     * Synchronous and non-null; these values are what the providerTypes filter of findProviders
     * takes.
     */
    @NonNull
    List<ProviderType> getProviderTypes();

    /**
     * Turns a ProviderInfo summary into a full Provider; consumer may be null.
     */
    void getProvider(@NonNull ProviderInfo provider, @Nullable Consumer consumer, @NonNull ResponseCallback<Provider, SDKError> callback);

    /**
     * Requires the full Provider from getProvider; startDate and maxResults may be null.
     */
    void getProviderAvailability(@NonNull Consumer consumer, @NonNull Provider provider, @Nullable Date startDate, @Nullable Integer maxResults,
                                 @NonNull ResponseCallback<List<Date>, SDKError> callback);

    /**
     * Returns practices together with their categories in a single PracticesCategories result.
     */
    void getPracticesWithCategories(@NonNull Consumer consumer, @NonNull ResponseCallback<PracticesCategories, SDKError> callback);

    void getPractices(@NonNull Consumer consumer, @NonNull ResponseCallback<List<Practice>, SDKError> callback);

    /**
     * Synchronous on a list already fetched, such as the result of getPractices.
     */
    List<Practice> getPracticesByCategory(@NonNull List<Practice> allPractices, @NonNull Category category);

    /**
     * Turns a PracticeInfo summary into a full Practice without needing a Consumer.
     */
    void getPractice(@NonNull PracticeInfo practice, @NonNull ResponseCallback<Practice, SDKError> callback);

    /**
     * searchText may be null.
     */
    void getOnDemandSpecialties(@NonNull Consumer consumer, @NonNull PracticeInfo practiceInfo, @Nullable String searchText,
                                @NonNull ResponseCallback<List<OnDemandSpecialty>, SDKError> callback);

    /**
     * Language, start date, count and patientDob may be null; patientDob is an Integer rather than
     * a date type.
     */
    void findFutureAvailableDates(@NonNull Consumer consumer, @NonNull PracticeInfo practice, @Nullable String searchText,
                                  @Nullable Language language, @Nullable Date fromDate, @Nullable Integer numberOfDates,
                                  @Nullable Integer patientDob, @NonNull ResponseCallback<List<Date>, SDKError> callback);

    /**
     * Pages its results through the nullable pageNumber, and answers with an AvailableProviders
     * result.
     */
    void findFutureAvailableProviders(@NonNull Consumer consumer, @NonNull PracticeInfo practice, @Nullable String searchText,
                                      @Nullable Language language, @Nullable Date requestedDate, @Nullable Integer numberOfDates,
                                      @Nullable Integer pageNumber, @NonNull ResponseCallback<AvailableProviders, SDKError> callback);

    /**
     * Both consumer and language may be null.
     */
    void findPractices(@Nullable Consumer consumer, @Nullable Language language, @NonNull ResponseCallback<List<PracticeInfo>, SDKError> callback);

    /**
     * Needs no Consumer; matches by source reference id alone.
     */
    void findPracticesBySourceId(@NonNull String sourceReferenceId, @NonNull ResponseCallback<List<PracticeInfo>, SDKError> callback);

    /**
     * Takes the full Provider, not a ProviderInfo.
     */
    void getEstimatedVisitCost(@NonNull Consumer consumer, @NonNull Provider provider, @NonNull ResponseCallback<EstimatedVisitCost, SDKError> callback);

    /**
     * The size string is passed along with the provider.
     */
    @NonNull
    ImageLoaderContract.Builder newImageLoader(@NonNull ProviderInfo entity, @NonNull ImageView imageView, @NonNull String size);

    /**
     * This overload takes a type string rather than a size string.
     */
    @NonNull
    ImageLoaderContract.Builder newImageLoader(@NonNull PracticeInfo entity, @NonNull ImageView imageView, @NonNull String type);

    ImageLoaderContract.Builder newImageLoader(@NonNull OnDemandSpecialty entity, @NonNull ImageView imageView);
}
