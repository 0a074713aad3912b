package com.taldavo.android.member.util;

import androidx.fragment.app.FragmentActivity;

import app.callback.ResponseCallback;

import com.taldavo.sdk.entity.SDKError;

/**
 * An SDK callback of a screen: the value goes to {@link #onSuccess}, an error's or failure's
 * message is shown in a dialog.
 */
public abstract class ErrorDialogCallback<T, E extends SDKError> implements ResponseCallback<T, E> {

    private static final String ERROR_DIALOG = "errorDialog";

    private final FragmentActivity activity;

    public ErrorDialogCallback(FragmentActivity activity) {
        this.activity = activity;
    }

    public abstract void onSuccess(T value);

    @Override
    public void onResponse(T value, E error) {
        if (error == null) {
            onSuccess(value);
        } else {
            CustomAlertDialogFragment.showSimpleDialog(activity, ERROR_DIALOG, error.getMessage());
        }
    }

    @Override
    public void onFailure(Throwable failure) {
        CustomAlertDialogFragment.showSimpleDialog(activity, ERROR_DIALOG, String.valueOf(failure.getMessage()));
    }
}
