/*
 * Validation callback with no result value that also takes error messages with a display mode, and
 * throwables.
 */
package app.callback;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.SDKError;

public interface FormCallback extends ValidationCallback<Void, SDKError> {
    void showError(@NonNull final String message, final int errorDisplayMode);

    void handleError(@NonNull final Throwable t);
}
