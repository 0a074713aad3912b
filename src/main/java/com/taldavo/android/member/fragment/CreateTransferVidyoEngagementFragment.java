/*
 * Runs two SDK calls in sequence, starting in onCreate. First, getVisitContext is called for the
 * member held by MemberAppData and the provider from the arguments. From its response, build
 * adjusts that context and passes it to buildVisit. The earlier visit's id, stored by newInstance,
 * is read only in build. Every failure path (an SDK error, a thrown failure or a validation
 * failure) ends in reportError, which tells the activity with a null visit. Only a non-null built
 * visit reaches onTransferVidyoEngagementCreated.
 */
package com.taldavo.android.member.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.callback.ResponseCallback;
import app.callback.ValidationCallback;

import com.taldavo.android.member.entities.MemberAppData;
import com.taldavo.android.member.entities.vidyoEngagement.EngagementInfo;
import com.taldavo.android.member.restws.RestClientErrorReason;
import com.taldavo.android.member.util.LogUtil;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.VisitModality;
import com.taldavo.sdk.entity.legal.LegalText;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.entity.visit.VisitContext;
import com.taldavo.sdk.internal.entity.Id;
import com.taldavo.sdk.internal.entity.provider.ProviderImpl;
import com.taldavo.sdk.internal.entity.visit.VisitContextImpl;

import java.util.Map;

/**
 * Headless responder that creates the visit with the provider that a quick transfer hands the
 * member to, through the visit manager, as its quick transfer does: the provider's visit context
 * for the member, the earlier visit as its session, by video, its legal texts accepted as before.
 * It hands the visit, its cost calculated, to its activity, which implements
 * {@link OnTransferVidyoEngagementCreatedListener}.
 */
public class CreateTransferVidyoEngagementFragment extends Fragment {

    private static final String LOG_TAG = CreateTransferVidyoEngagementFragment.class.getName();
    private static final String PROVIDER = "provider";
    private static final String FROM_ENGAGEMENT_ID = "fromEngagementId";

    public interface OnTransferVidyoEngagementCreatedListener {
        void onTransferVidyoEngagementCreated(EngagementInfo engagementInfo);

        /**
         * The first argument is always null from this class, because reportError is its only
         * caller and passes null.
         */
        void onTransferVidyoEngagementCreatedError(EngagementInfo engagementInfo, RestClientErrorReason reason);
    }

    /**
     * @param matchmaker true when the earlier visit came from matchmaking (not read: the provider is known)
     * @param practiceId the practice of the provider (not read: the visit context names it)
     * @param visitType the earlier visit's type (not read)
     */
    public static CreateTransferVidyoEngagementFragment newInstance(ProviderImpl provider, Id fromEngagementId, boolean matchmaker,
                                                                     String practiceId, String visitType) {
        CreateTransferVidyoEngagementFragment fragment = new CreateTransferVidyoEngagementFragment();
        Bundle args = new Bundle();
        // Only the provider and the earlier visit's id are kept in the bundle; onCreate and build
        // read them back under these keys.
        args.putParcelable(PROVIDER, provider);
        args.putParcelable(FROM_ENGAGEMENT_ID, fromEngagementId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final MemberAppData memberAppData = MemberAppData.getInstance();
        memberAppData.getSdk().getVisitManager().getVisitContext(memberAppData.getMemberInfo(),
            (ProviderImpl) getArguments().getParcelable(PROVIDER), new ResponseCallback<VisitContext, SDKError>() {
                @Override
                public void onResponse(VisitContext context, SDKError error) {
                    if (error != null) {
                        reportError(error);
                        return;
                    }
                    // The SDK hands back the VisitContext interface; build needs VisitContextImpl
                    // for its setters, so the cast assumes the SDK's own implementation.
                    build((VisitContextImpl) context);
                }

                @Override
                public void onFailure(Throwable failure) {
                    LogUtil.e(LOG_TAG, "no visit context for the transfer", failure);
                    reportError(null);
                }
            });
    }

    private void build(VisitContextImpl context) {
        final MemberAppData memberAppData = MemberAppData.getInstance();
        // The earlier visit's id becomes the session id of the new context.
        context.setSessionId((Id) getArguments().getParcelable(FROM_ENGAGEMENT_ID));
        // Scans every installation modality without stopping at a match. When several have type
        // VIDEO, the last one is set. When none does, the context keeps the modality it came with.
        for (VisitModality modality : memberAppData.getInstallationConfiguration().getAvailableModalities()) {
            if ("VIDEO".equals(modality.getModalityType())) {
                context.setModality(modality);
            }
        }
        // Every legal text of the context is marked accepted before the visit is built, without
        // the member seeing them here.
        for (LegalText legalText : context.getLegalTexts()) {
            legalText.setAccepted(true);
        }
        memberAppData.getSdk().getVisitManager().buildVisit(context, new ValidationCallback<Visit, SDKError>() {
            @Override
            public void onResponse(Visit visit, SDKError error) {
                OnTransferVidyoEngagementCreatedListener listener = (OnTransferVidyoEngagementCreatedListener) getActivity();
                // Success is judged by the visit, not by the error. A null visit is reported with
                // the SDK error even when the listener is gone, since reportError checks that
                // itself. A non-null visit is handed on cast to EngagementInfo, which assumes the
                // built Visit also implements it.
                if (visit == null) {
                    reportError(error);
                } else if (listener != null) {
                    listener.onTransferVidyoEngagementCreated((EngagementInfo) visit);
                }
            }

            @Override
            public void onValidationFailure(Map<String, String> fieldErrors) {
                LogUtil.w(LOG_TAG, "the transferred visit is not valid: " + fieldErrors);
                reportError(null);
            }

            @Override
            public void onFailure(Throwable failure) {
                LogUtil.e(LOG_TAG, "the transferred visit was not created", failure);
                reportError(null);
            }
        });
    }

    /**
     * Shared end of every failure path. RestClientErrorReason.of turns the SDK error into the
     * reason passed to the activity; it receives null when the failure was a thrown exception or a
     * validation failure.
     */
    private void reportError(SDKError error) {
        OnTransferVidyoEngagementCreatedListener listener = (OnTransferVidyoEngagementCreatedListener) getActivity();
        if (listener != null) {
            listener.onTransferVidyoEngagementCreatedError(null, RestClientErrorReason.of(error));
        }
    }
}
