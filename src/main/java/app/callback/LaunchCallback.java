/*
 * Response callback with no result value that also handles cancel and retry, an Intent to launch,
 * and throwables.
 */
package app.callback;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.SDKError;

public interface LaunchCallback extends ResponseCallback<Void, SDKError> {
    void onCancel();
    void onRetry();
    void launchIntent(@NonNull final Intent i);

    void handleError(@NonNull final Throwable t);
}
