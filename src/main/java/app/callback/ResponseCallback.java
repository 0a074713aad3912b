/*
 * Base callback pair: onResponse gets a result or an SDKError, either of which may be null, and
 * onFailure gets a non-null Throwable.
 */
package app.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.SDKError;

public interface ResponseCallback<T, E extends SDKError> {
    void onResponse(@Nullable final T t, @Nullable final E error);
    void onFailure(@NonNull final Throwable error);
}
