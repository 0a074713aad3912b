package com.taldavo.sdk.internal.api;

import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipRefreshTokenWrapper;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipRequestToken;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipRequestTokenRequest;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipResponse;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipWebRTCCalls;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipWebRTCCallsRequest;

import io.reactivex.Completable;
import io.reactivex.Single;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The conference service's client REST API, relative to the service URL of the conference. Every
 * call but the token request carries the conference token in the "token" header.
 */
public interface PexipAPI {

    /**
     * Joins the conference alias as the named participant; the host PIN goes in the "pin" header.
     */
    @POST("api/client/v2/conferences/{alias}/request_token")
    Single<PexipResponse<PexipRequestToken>> requestToken(@Header("pin") String pin,
                                                          @Path("alias") String alias,
                                                          @Body PexipRequestTokenRequest request);

    @POST("api/client/v2/conferences/{alias}/refresh_token")
    Single<PexipRefreshTokenWrapper> refreshToken(@Header("token") String token, @Path("alias") String alias);

    @POST("api/client/v2/conferences/{alias}/release_token")
    Completable releaseToken(@Header("token") String token, @Path("alias") String alias);

    /**
     * Places a call of the participant with the local offer; the answer holds the remote SDP.
     */
    @POST("api/client/v2/conferences/{alias}/participants/{participant}/calls")
    Single<PexipResponse<PexipWebRTCCalls>> calls(@Header("token") String token,
                                                  @Path("alias") String alias,
                                                  @Path("participant") String participantUuid,
                                                  @Body PexipWebRTCCallsRequest request);

    /**
     * Acknowledges the call's answer, so media starts to flow.
     */
    @POST("api/client/v2/conferences/{alias}/participants/{participant}/calls/{call}/ack")
    Completable ack(@Header("token") String token,
                    @Path("alias") String alias,
                    @Path("participant") String participantUuid,
                    @Path("call") String callUuid);
}
