/*
 * Looks up practices, providers, specialties, availability and visit cost through
 * PracticeProvidersAPI, and groups or filters lists the caller already fetched. Most remote
 * methods run in the same order: take a URL from a link on the passed entity or from an SDK base
 * link, get the user token for it, check preconditions with CommonUtils.validate, then build the
 * API through apiFactory and enqueue a callback that answers asynchronously. Some methods send
 * that user token itself, while others send getUserOrAnonymousAuth for the URL. The image-loader
 * overloads choose a link on the entity and pass its URL to the inherited newImageLoader.
 */
package com.taldavo.sdk.internal.consumer;

import android.text.TextUtils;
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
import com.taldavo.sdk.internal.api.PracticeProvidersAPI;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.taldavo.sdk.internal.entity.Id;
import com.taldavo.sdk.internal.entity.LanguageImpl;
import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl;
import com.taldavo.sdk.internal.entity.practice.OnDemandSpecialtyImpl;
import com.taldavo.sdk.internal.entity.practice.PracticeImpl;
import com.taldavo.sdk.internal.entity.practice.SubCategoryImpl;
import com.taldavo.sdk.internal.entity.provider.ProviderInfoImpl;
import com.taldavo.sdk.internal.entity.provider.ProviderTypeImpl;
import com.taldavo.sdk.internal.network.ErrorHandlingCallback;
import com.taldavo.sdk.internal.util.CommonUtils;
import com.taldavo.sdk.internal.util.Logger;

import app.resources.ActivityStateHost;
import app.callback.PracticeProviderManager;
import app.callback.ResponseCallback;
import client.sdk.core.callback.image.ImageLoaderContract.Builder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Repository which provides all APIs around retrieving and searching practices and providers
 */
public class PracticeProviderRepository extends BaseVisitController implements PracticeProviderManager {

    /**
     * The tag is the interface's class name, so log lines from this repository appear under
     * PracticeProviderManager.
     */
    private static final String LOG_TAG = PracticeProviderManager.class.getName();

    public PracticeProviderRepository(ActivityStateHost stateHost) {
        super(stateHost);
    }

    public void findProviders(@Nullable Consumer consumer, @Nullable PracticeInfo practice, @Nullable OnDemandSpecialty specialty,
                              @Nullable String searchText, @Nullable Set<String> tags, @Nullable Set<ProviderType> providerTypes,
                              @Nullable State state, @Nullable Language language, @Nullable Integer maxResults,
                              @NonNull ResponseCallback<List<ProviderInfo>, SDKError> callback) {
        Logger.d(LOG_TAG, "findProviders starting");

        // The providers-in-practice search is used only when a practice is given and every filter
        // is absent; consumer and maxResults do not affect the choice. TextUtils.isEmpty treats an
        // empty searchText like null, but an empty tags or providerTypes set is non-null and so
        // selects the advanced search. Example: a practice with searchText "" and everything else
        // null takes the practice path, while adding tags as an empty set sends the request to
        // providerSearch instead.
        boolean shouldUseProvidersInPractice = practice != null &&
                TextUtils.isEmpty(searchText) &&
                tags == null &&
                state == null &&
                providerTypes == null &&
                language == null &&
                specialty == null;

        // We use 2 drastically different API for this
        if (shouldUseProvidersInPractice) {
            Logger.d(LOG_TAG, "using providers-in-practice search");
            AbsSDKEntity absSDKEntity = (AbsSDKEntity) practice;
            // The URL is read from the practice's own providersInPracticeSearch link, not from an
            // SDK base link.
            String providerInPracticeSearchUri =
                absSDKEntity.getLink("providersInPracticeSearch").getUrl();
            // The user token only feeds the precondition check. The request header comes from
            // getUserOrAnonymousAuth instead.
            String token = getUserAuth(providerInPracticeSearchUri);
            // The link check and ConsumerAuthCheck run together, ahead of building and enqueueing
            // the request. A null maxResults is sent as 0 on both search paths, and the consumer's
            // encrypted id is sent only when a consumer is given.
            CommonUtils.validate(new CommonUtils.EntityLinkCheck(absSDKEntity, "providersInPracticeSearch"),
                    new CommonUtils.ConsumerAuthCheck(consumer, token));
            ((PracticeProvidersAPI) apiFactory.getJsonApi(providerInPracticeSearchUri, PracticeProvidersAPI.class))
                .findProvidersInPractice(getUserOrAnonymousAuth(providerInPracticeSearchUri),
                    getEndpoint(providerInPracticeSearchUri),
                    consumer != null ? ((ConsumerImpl) consumer).getId().getEncryptedId() : null,
                    maxResults != null ? maxResults : 0)
                .enqueue(new ErrorHandlingCallback<>(callback));
        } else {
            Logger.d(LOG_TAG, "using advanced provider search");
            // The advanced search always targets the SDK's providerSearch base link. Practice and
            // specialty are passed only as their encrypted ids.
            String providerSearchUri = getSdk().getBaseLink("providerSearch").getUrl();
            String token = getUserAuth(providerSearchUri);
            CommonUtils.validate(new CommonUtils.ConsumerAuthCheck(consumer, token));
            // providerTypeIds stays null when providerTypes is null, and an empty set stays an
            // empty set. Each type is reduced to its resource key, and duplicate keys collapse in
            // the HashSet.
            Set<String> providerTypeIds = null;
            if (providerTypes != null) {
                providerTypeIds = new HashSet<>();
                for (ProviderType providerType : providerTypes) {
                    providerTypeIds.add(((ProviderTypeImpl) providerType).getResourceKey());
                }
            }
            ((PracticeProvidersAPI) apiFactory.getJsonApi(providerSearchUri, PracticeProvidersAPI.class)).findProviders(
                getUserOrAnonymousAuth(providerSearchUri),
                getEndpoint(providerSearchUri),
                consumer != null ? ((AbsIdEntity) consumer).getId().getEncryptedId() : null,
                practice != null ? ((AbsIdEntity) practice).getId().getEncryptedId() : null,
                specialty != null ? ((AbsIdEntity) specialty).getId().getEncryptedId() : null,
                searchText,
                tags,
                providerTypeIds,
                state != null ? state.getCode() : null,
                language != null ? ((LanguageImpl) language).getResourceKey() : null,
                maxResults != null ? maxResults : 0
            ).enqueue(new ErrorHandlingCallback<>(callback));
        }
    }

    /**
     * Keeps, in input order, only providers whose visibility equals WEB_AVAILABLE; comparing from
     * the literal side makes a null visibility simply not match. Returns null, never an empty
     * list, when the input is null or nothing matches. Example: [A WEB_AVAILABLE, B other] gives
     * [A], while [B] alone gives null.
     */
    public List<ProviderInfo> getAvailableProviders(@Nullable List<ProviderInfo> allProviders) {
        List<ProviderInfo> result = null;
        if (allProviders != null) {
            List<ProviderInfo> availableProviders = new ArrayList<>();
            for (ProviderInfo info : allProviders) {
                if ("WEB_AVAILABLE".equals(info.getVisibility())) {
                    availableProviders.add(info);
                }
            }
            if (!availableProviders.isEmpty()) {
                result = availableProviders;
            }
        }
        return result;
    }

    @NonNull
    public List<ProviderType> getProviderTypes() {
        // The double cast through List<?> reinterprets the initialization's list without copying
        // it, so callers get that same list viewed as List<ProviderType>.
        return (List<ProviderType>) (List<?>) getSdk().getInitialization().getProviderTypes();
    }

    public void getProvider(@NonNull ProviderInfo provider, @Nullable Consumer consumer,
                            @NonNull ResponseCallback<Provider, SDKError> callback) {
        Logger.d(LOG_TAG, "getProvider starting");
        // The provider's own href is the request URL. Only ConsumerAuthCheck runs, with no link
        // check, and the header comes from getUserOrAnonymousAuth.
        String providerUri = ((AbsSDKEntity) provider).getHref();
        String tkn = getUserAuth(providerUri);
        CommonUtils.validate(new CommonUtils.ConsumerAuthCheck(consumer, tkn));
        ((PracticeProvidersAPI) apiFactory.getJsonApi(providerUri, PracticeProvidersAPI.class)).getProvider(
            getUserOrAnonymousAuth(providerUri), getEndpoint(providerUri)
        ).enqueue(new ErrorHandlingCallback<>(callback));
    }

    /**
     * Requires a user token, which is sent directly rather than through getUserOrAnonymousAuth.
     * Both dates are formatted in the device default zone, and that zone's id is sent with them,
     * so the server reads the optional start date and the current time in the same zone.
     */
    public void getProviderAvailability(@NonNull Consumer consumer, @NonNull Provider provider, @Nullable Date startDate, @Nullable Integer maxResults,
                                        @NonNull ResponseCallback<List<Date>, SDKError> callback) {

        Logger.d(LOG_TAG, "getProviderAvailability starting");

        AbsSDKEntity absSDKEntity = (AbsSDKEntity) provider;
        String availabilityUrl = absSDKEntity.getLink("availability").getUrl();
        String tkn = getUserAuth(availabilityUrl);
        // The availability link is checked along with the token. AvailabilityListCallback is given
        // this repository and the same caller callback in both of its callback positions.
        CommonUtils.validate(new CommonUtils.AuthTokenCheck(tkn), new CommonUtils.EntityLinkCheck(absSDKEntity, "availability"));

        ((PracticeProvidersAPI) apiFactory.getJsonApi(availabilityUrl, PracticeProvidersAPI.class)).getProviderAvailability(
            tkn,
            getEndpoint(availabilityUrl),
            startDate != null ? CommonUtils.formatDate(startDate, TimeZone.getDefault()) : null,
            CommonUtils.formatDate(new Date(), TimeZone.getDefault()),
            TimeZone.getDefault().getID(),
            maxResults
        ).enqueue(new AvailabilityListCallback(this, callback, callback));
    }

    /**
     * Requires a user token and the consumer's practicesWithCategories link, yet the header sent
     * is getUserOrAnonymousAuth for the URL rather than that token.
     */
    public void getPracticesWithCategories(@NonNull Consumer consumer, @NonNull ResponseCallback<PracticesCategories, SDKError> callback) {
        Logger.d(LOG_TAG, "getPractices starting");
        AbsSDKEntity absSDKEntity = (AbsSDKEntity) consumer;
        String url = absSDKEntity.getLink("practicesWithCategories").getUrl();
        String tkn = getUserAuth(url);
        CommonUtils.validate(new CommonUtils.AuthTokenCheck(tkn), new CommonUtils.EntityLinkCheck(absSDKEntity, "practicesWithCategories"));
        ((PracticeProvidersAPI) apiFactory.getJsonApi(url, PracticeProvidersAPI.class)).getPracticesWithCategories(
            getUserOrAnonymousAuth(url), getEndpoint(url)).enqueue(new ErrorHandlingCallback<>(callback));
    }

    /**
     * Same checks as the categories variant, but on the consumer's practices link and with the
     * same choice of header.
     */
    public void getPractices(@NonNull Consumer consumer, @NonNull ResponseCallback<List<Practice>, SDKError> callback) {
        Logger.d(LOG_TAG, "getPractices starting");
        AbsSDKEntity absSDKEntity = (AbsSDKEntity) consumer;
        String url = absSDKEntity.getLink("practices").getUrl();
        String tkn = getUserAuth(url);
        CommonUtils.validate(new CommonUtils.AuthTokenCheck(tkn), new CommonUtils.EntityLinkCheck(absSDKEntity, "practices"));
        ((PracticeProvidersAPI) apiFactory.getJsonApi(url, PracticeProvidersAPI.class)).getPractices(getUserOrAnonymousAuth(url), getEndpoint(url)
        ).enqueue(new ErrorHandlingCallback<>(callback));
    }

    /**
     * Works only on the given list, with no request. Practices are indexed by every subcategory id
     * they carry, then the lists for the category's subcategories are merged without duplicates.
     * Example: with P1 in s1 and s2, P2 in s2, and a category holding s1 and s2, the index is
     * s1:[P1], s2:[P1,P2] and the result holds P1 and P2 once each. The unchecked casts require
     * PracticeImpl elements and SubCategoryImpl subcategories.
     */
    public List<Practice> getPracticesByCategory(@NonNull List<Practice> allPractices, @NonNull Category category) {
        List<PracticeImpl> allPracticeImpl = (List<PracticeImpl>) (List<?>) allPractices;
        Map<Id, List<Practice>> practicesById = indexPracticesById(allPracticeImpl);

        return collectPracticesForSubCategories(practicesById, (List<SubCategoryImpl>) (List<?>) category.getSubCategories());
    }

    /**
     * Sends no user token and runs no validation. The request always uses anonymous auth, and the
     * endpoint comes from apiUtil.getEndpoint rather than getEndpoint.
     */
    public void getPractice(@NonNull PracticeInfo practice, @NonNull ResponseCallback<Practice, SDKError> callback) {
        Logger.d(LOG_TAG, "getPractice starting");

        String url = ((AbsSDKEntity) practice).getHref();

        ((PracticeProvidersAPI) apiFactory.getJsonApi(url, PracticeProvidersAPI.class)).getPractice(
            getAnonymousAuth(),
            apiUtil.getEndpoint(url)
        ).enqueue(new ErrorHandlingCallback<>(callback));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @NonNull
    public Builder newImageLoader(@NonNull ProviderInfo entity, @NonNull ImageView imageView, @NonNull String size) {
        AbsSDKEntity absSDKEntity = (AbsSDKEntity) entity;
        String logoUri = "logo";
        CommonUtils.validate(new CommonUtils.EntityLinkCheck(absSDKEntity, logoUri));
        String imageUri = ((ProviderInfoImpl) entity).getLink(logoUri).getUrl();
        // After the logo link passes validation, "&size=" plus the size string is appended to its
        // URL, and the result goes to the shared image loader.
        imageUri += "&size=" + size.toString();
        return newImageLoader(imageUri, imageView);
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    public Builder newImageLoader(@NonNull PracticeInfo entity, @NonNull ImageView imageView, @NonNull String type) {
        String imageUri = null;
        // Maps the three known type names to the link names logo, smallLogo and cardOverlay. Any
        // other type is only logged; imageUri then stays null, and that null is what the link
        // check and getLink receive.
        switch (type) {
            case "LOGO_LARGE":
                imageUri = "logo";
                break;
            case "LOGO_SMALL":
                imageUri = "smallLogo";
                break;
            case "CARD_OVERLAY":
                imageUri = "cardOverlay";
                break;
            default:
                final String errorMessage = String.format("The type of image:`" + type + "` is not recognized", type);
                Logger.d(LOG_TAG, errorMessage);
                break;
        }
        AbsSDKEntity absSDKEntity = (AbsSDKEntity) entity;
        CommonUtils.validate(new CommonUtils.EntityLinkCheck(absSDKEntity, imageUri));
        String destinationUri = absSDKEntity.getLink(imageUri).getUrl();

        return newImageLoader(destinationUri, imageView);
    }

    /**
     * {@inheritDoc}
     */
    public Builder newImageLoader(@NonNull OnDemandSpecialty entity, @NonNull ImageView imageView) {
        String imageUrl = "logo";
        // Same pattern for a specialty: validate its logo link, read the URL, and hand it to the
        // shared loader with no size parameter.
        CommonUtils.validate(new CommonUtils.EntityLinkCheck((AbsSDKEntity) entity, imageUrl));
        imageUrl = ((OnDemandSpecialtyImpl) entity).getLink(imageUrl).getUrl();
        return newImageLoader(imageUrl, imageView);
    }

    /**
     * Searches existing practices based on the search term.
     *
     * @param consumer     The Consumer
     * @param searchText   The search text
     * @param callback The callback to be invoked on completion
     */
    private void searchPractices(@Nullable Consumer consumer, @Nullable Language language, @Nullable String searchText,
                                 @NonNull ResponseCallback<List<PracticeInfo>, SDKError> callback) {
        // Shared by findPractices and findPracticesBySourceId, and always searches through the
        // SDK's practiceSearch base link. Consumer id and language key are sent only when given.
        // findPractices passes null search text, while findPracticesBySourceId passes no consumer
        // or language and uses the source reference id as the search text.
        String searchUrl = getSdk().getBaseLink("practiceSearch").getUrl();
        String token = getUserAuth(searchUrl);
        CommonUtils.validate(new CommonUtils.ConsumerAuthCheck(consumer, token));
        ((PracticeProvidersAPI) apiFactory.getJsonApi(searchUrl, PracticeProvidersAPI.class)).findPractices(
            getUserOrAnonymousAuth(searchUrl),
            getEndpoint(searchUrl),
            consumer != null ? ((ConsumerImpl) consumer).getId().getEncryptedId() : null,
            searchText,
            language != null ? ((LanguageImpl) language).getResourceKey() : null
        ).enqueue(new ErrorHandlingCallback<>(callback));
    }

    public void getOnDemandSpecialties(@NonNull Consumer consumer, @NonNull PracticeInfo practiceInfo, @Nullable final String searchText,
                                       @NonNull ResponseCallback<List<OnDemandSpecialty>, SDKError> callback) {
        Logger.d(LOG_TAG, "getOnDemandSpecialties starting");
        AbsSDKEntity absSDKEntity = (AbsSDKEntity) practiceInfo;
        String specialtiesInPracticeSearchUrl = absSDKEntity.getLink("specialtiesInPracticeSearch").getUrl();
        // The user token is both validated and sent as-is, along with the consumer's encrypted id.
        // The URL comes from the practice's specialtiesInPracticeSearch link.
        String token = getUserAuth(specialtiesInPracticeSearchUrl);
        CommonUtils.validate(new CommonUtils.AuthTokenCheck(token), new CommonUtils.EntityLinkCheck(absSDKEntity, "specialtiesInPracticeSearch"));

        ((PracticeProvidersAPI) apiFactory.getJsonApi(specialtiesInPracticeSearchUrl, PracticeProvidersAPI.class)).getOnDemandSpecialties(
            token,
            getEndpoint(specialtiesInPracticeSearchUrl),
            ((AbsIdEntity) consumer).getId().getEncryptedId(),
            searchText
        ).enqueue(new ErrorHandlingCallback<>(callback));
    }

    /**
     * Retrieves the available dates of availability for a practice (resources).
     *
     * @param consumer       The consumer
     * @param practice       The practice
     * @param searchText     The search text
     * @param language       The language
     * @param fromDate       The date from which to start retrieving availability
     * @param callback       The callback to be invoked on completion
     */
    public void findFutureAvailableDates(@NonNull Consumer consumer, @NonNull PracticeInfo practice,
                                         @Nullable String searchText, @Nullable Language language,
                                         @Nullable Date fromDate, @Nullable Integer numberOfDates, @Nullable Integer patientDob,
                                         @NonNull ResponseCallback<List<Date>, SDKError> callback) {
        Logger.d(LOG_TAG, "findFutureAvailableDates starting");
        // Uses an SDK base link rather than a practice link, and only the token is validated. A
        // null searchText is sent as "", while a null language or fromDate stays null. The current
        // time is formatted in the device default zone and sent with that zone's id, matching
        // fromDate. Results pass through VisitAvailabilityCallback, which is given this repository
        // and the callback twice.
        String findFutureAvailabilityUrl = getSdk().getBaseLink("practiceFutureAvailabilitySearch").getUrl();
        String tkn = getUserAuth(findFutureAvailabilityUrl);
        CommonUtils.validate(new CommonUtils.AuthTokenCheck(tkn));

        ((PracticeProvidersAPI) apiFactory.getJsonApi(findFutureAvailabilityUrl, PracticeProvidersAPI.class)).getFutureAvailableDates(
            tkn,
            getEndpoint(findFutureAvailabilityUrl),
            ((AbsIdEntity) consumer).getId().getEncryptedId(),
            ((AbsIdEntity) practice).getId().getEncryptedId(),
            searchText != null ? searchText : "",
            language != null ? ((LanguageImpl) language).getResourceKey() : null,
            fromDate != null ? CommonUtils.formatDate(fromDate, TimeZone.getDefault()) : null,
            CommonUtils.formatDate(new Date(), TimeZone.getDefault()),
            TimeZone.getDefault().getID(),
            numberOfDates,
            patientDob).enqueue(new VisitAvailabilityCallback(this, callback, callback));
    }

    /**
     * Retrieves the providers with future availability for a practice.
     *
     * @param consumer       The consumer
     * @param practice       The practice
     * @param searchText     The search text
     * @param language       The language
     * @param requestedDate  The date from which to start retrieving availability
     * @param callback       The callback to be invoked on completion
     */
    public void findFutureAvailableProviders(@NonNull Consumer consumer, @NonNull PracticeInfo practice,
                                             @Nullable String searchText, @Nullable Language language,
                                             @Nullable Date requestedDate, @Nullable Integer numberOfDates,
                                             @Nullable Integer pageNumber,
                                             @NonNull ResponseCallback<AvailableProviders, SDKError> callback) {
        Logger.d(LOG_TAG, "findFutureAvailableProviders starting");
        // Takes the same parameters and date formatting as findFutureAvailableDates, plus a page
        // number, against the providerFutureAvailabilitySearch base link. The response is wrapped
        // in a plain ErrorHandlingCallback.
        String findFutureAvailableProvidersUrl = getSdk().getBaseLink("providerFutureAvailabilitySearch").getUrl();
        String tkn = getUserAuth(findFutureAvailableProvidersUrl);
        CommonUtils.validate(new CommonUtils.AuthTokenCheck(tkn));
        ((PracticeProvidersAPI) apiFactory.getJsonApi(findFutureAvailableProvidersUrl, PracticeProvidersAPI.class)).getFutureAvailableProviders(
            tkn,
            getEndpoint(findFutureAvailableProvidersUrl),
            ((AbsIdEntity) consumer).getId().getEncryptedId(),
            ((AbsIdEntity) practice).getId().getEncryptedId(),
            searchText != null ? searchText : "",
            language != null ? ((LanguageImpl) language).getResourceKey() : null,
            requestedDate != null ? CommonUtils.formatDate(requestedDate, TimeZone.getDefault()) : null,
            CommonUtils.formatDate(new Date(), TimeZone.getDefault()),
            TimeZone.getDefault().getID(),
            numberOfDates,
            pageNumber
        ).enqueue(new ErrorHandlingCallback<>(callback));
    }

    public void findPractices(@Nullable Consumer consumer, @Nullable Language language,
                              @NonNull ResponseCallback<List<PracticeInfo>, SDKError> callback) {
        Logger.d(LOG_TAG, "findPractices starting");
        searchPractices(consumer, language, null, callback);
    }

    public void findPracticesBySourceId(@NonNull String sourceReferenceId,
                                        @NonNull ResponseCallback<List<PracticeInfo>, SDKError> callback) {
        Logger.d(LOG_TAG, "findPracticesBySourceId starting");
        searchPractices(null, null, sourceReferenceId, callback);
    }

    public void getEstimatedVisitCost(@NonNull Consumer consumer, @NonNull Provider provider,
                                      @NonNull ResponseCallback<EstimatedVisitCost, SDKError> callback) {
        Logger.d(LOG_TAG, "getEstimatedVisitCost starting");
        AbsSDKEntity absSDKEntity = (AbsSDKEntity) provider;
        // The cost URL comes from the provider's estimatedCost link. Both the link and the user
        // token are validated, and the token is sent directly along with the consumer's encrypted
        // id.
        String resourceUri = absSDKEntity.getLink("estimatedCost").getUrl();
        String tkn = getUserAuth(resourceUri);
        CommonUtils.validate(new CommonUtils.AuthTokenCheck(tkn), new CommonUtils.EntityLinkCheck(absSDKEntity, "estimatedCost"));

        ((PracticeProvidersAPI) apiFactory.getJsonApi(resourceUri, PracticeProvidersAPI.class)).getEstimatedVisitCost(
            tkn,
            getEndpoint(resourceUri),
            ((AbsIdEntity) consumer).getId().getEncryptedId()
        ).enqueue(new ErrorHandlingCallback<>(callback));
    }

    /**
     * Builds a map from subcategory id to the practices carrying it. A practice with k ids is
     * added to k lists, and one with none appears nowhere. Keys match by Id equals and hashCode,
     * and each list keeps input order.
     */
    private Map<Id, List<Practice>> indexPracticesById(List<PracticeImpl> practices) {
        Map<Id, List<Practice>> result = new HashMap<>();
        for (PracticeImpl practice : practices) {
            for (Id subCategoryId : practice.getSubCategoryIds()) {
                List<Practice> list = result.get(subCategoryId);
                if (list == null) {
                    list = new ArrayList<>();
                    result.put(subCategoryId, list);
                }
                list.add(practice);
            }
        }
        return result;
    }

    private List<Practice> collectPracticesForSubCategories(@NonNull
                                                                    Map<Id, List<Practice>> practiceMap, List<SubCategoryImpl> subCategories) {
        // The HashSet drops a practice listed under several requested subcategories, using
        // Practice equals and hashCode. Subcategories with no entry are skipped, and the returned
        // list's order is not tied to the input order.
        Set<Practice> result = new HashSet<>();
        for (SubCategoryImpl subCategory : subCategories) {
            List<Practice> practices = practiceMap.get(subCategory.getId());
            if (practices != null) {
                result.addAll(practices);
            }
        }

        return new ArrayList<>(result);
    }
}
