/*
 * Validation callback with no result value that also starts Intents, shows progress by string
 * resource id or shows a plain message, handles throwables, receives a ChatHistory for a visit
 * action, and is told of start and end.
 */
package app.callback;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.SDKError;

public interface VisitActionCallback extends ValidationCallback<Void, SDKError> {
    void startIntent(@NonNull final Intent i);

    void showProgress(final int stringResId);

    void showMessage(@NonNull final String message);

    void handleError(@NonNull final Throwable t);

    void onVisitAction(@NonNull final com.taldavo.sdk.entity.visit.ChatHistory context);

    void onStart();

    void onEnd();
}
