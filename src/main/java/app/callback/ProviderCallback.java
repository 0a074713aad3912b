/*
 * Response callback with no result value that is also told of a chosen Provider, a dismissal and a
 * gone request.
 */
package app.callback;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.provider.Provider;

public interface ProviderCallback extends ResponseCallback<Void, SDKError> {
    void onProviderSelected(@NonNull final Provider provider);

    void dismiss();

    void onRequestGone();
}
