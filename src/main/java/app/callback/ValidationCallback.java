/*
 * Adds to ResponseCallback a hook that receives validation problems as a map of String keys to
 * String messages.
 */
package app.callback;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.SDKError;

import java.util.Map;

public interface ValidationCallback<T, E extends SDKError> extends ResponseCallback<T, E> {
    void onValidationFailure(@NonNull final Map<String, String> validations);
}
