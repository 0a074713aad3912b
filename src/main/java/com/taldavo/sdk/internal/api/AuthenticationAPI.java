package com.taldavo.sdk.internal.api;

import com.taldavo.sdk.internal.entity.wrapper.AuthenticationWrapper;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Retrofit interface of the member sign-in calls. The path is that of the base link
 * ("userAuthWithCredentials" or "mutualUserAuthWithKey"), passed as the endpoint. The credentials
 * travel as form fields, so no authorization header is sent; the server answers with the
 * member's token in the X-Authentication-Token header, which AuthTokenInterceptor keeps. A null
 * field (such as a missing second-factor code) is left out.
 */
public interface AuthenticationAPI {

    @FormUrlEncoded
    @POST
    Call<AuthenticationWrapper> authenticate(@Url String endpoint,
                                             @Field("clientKey") String clientKey,
                                             @Field("userId") String userId,
                                             @Field("password") String password,
                                             @Field("secondFactorCode") String secondFactorCode,
                                             @Field("deviceToken") String deviceToken,
                                             @Field("deviceName") String deviceName);

    @FormUrlEncoded
    @POST
    Call<AuthenticationWrapper> authenticateMutual(@Url String endpoint,
                                                   @Field("clientKey") String clientKey,
                                                   @Field("accountId") String accountId,
                                                   @Field("deviceToken") String deviceToken,
                                                   @Field("deviceName") String deviceName);
}
