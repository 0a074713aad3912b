package app.resources;

import android.content.Context;

import androidx.annotation.NonNull;

import com.taldavo.sdk.exception.AWSDKInstantiationException;
import com.taldavo.sdk.internal.AWSDKImpl;

/**
 * This is a helper class for creating {@link AWSDKImpl} instances.
 */
public class SdkFactory {

    /**
     * Creates a new instance, representing an entry point into the SDK API.
     * @param context an Android Context instance.
     * @return a new instance of {@link ActivityStateHost}
     * @throws AWSDKInstantiationException if the SDK could not be instantiated
     */
    public static ActivityStateHost create(@NonNull final Context context) throws AWSDKInstantiationException {
        // The application context is passed so the returned instance never holds an Activity and
        // cannot keep one alive after it finishes.
        return new AWSDKImpl(context.getApplicationContext());
    }
}
