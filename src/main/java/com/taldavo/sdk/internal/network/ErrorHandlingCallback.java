/*
 * Turns Retrofit results into ResponseCallback calls. Successful bodies are unwrapped or passed on
 * as data. Error bodies are parsed with Gson into the class given by errorClass(). When parsing
 * fails, newError() makes a fallback error carrying only the HTTP code. Subclasses change the
 * error type by overriding errorClass() and newError() together. A newError() that returns null
 * sends failures to the callback's onFailure instead, and onResponse passes some of its failures
 * through onFailure.
 */
package com.taldavo.sdk.internal.network;

import androidx.annotation.NonNull;

import app.callback.ResponseCallback;

import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.wrapper.ResponseWrapper;
import com.taldavo.sdk.internal.util.Logger;
import com.google.gson.stream.MalformedJsonException;

import okhttp3.ResponseBody;

import java.io.EOFException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 *
 * This class provides a common handler for responses indicating an error during a network request for Retrofit.
 * @param <T> The type of the object that represents the content of the response body.
 */
public class ErrorHandlingCallback<T,E extends SDKErrorImpl> implements Callback<T> {
    private static final String LOG_TAG = "com.taldavo.sdk.internal.d.e";

    /**
     * Raw type, so data of any type and errors of type E pass through without compile-time checks.
     */
    final ResponseCallback callback;

    public ErrorHandlingCallback(@NonNull ResponseCallback<?, ? extends SDKError> callback) {
        this.callback = callback;
    }

    /**
     * Only status 503 gets an error code here; other codes carry just the HTTP response code.
     */
    private void applyStatusError(SDKErrorImpl sdkError, int code) {
        if(code == 503) {
            Logger.w(LOG_TAG, "onFailure - found 503 with non parseable error body - probably scheduled maintenance");
            sdkError.setOlcError("AUTH_SCHEDULED_DOWNTIME");
        }
    }

    /**
     * The result is cast to E unchecked, so errorClass() must name a type assignable to E. Gson
     * conversion errors, such as malformed JSON or an empty body, are thrown to the caller.
     */
    private E parseErrorBody(Response<T> response) throws Exception {
        Converter<ResponseBody, ?> errorConverter = GsonConverterFactory.create().responseBodyConverter(errorClass(), null, null);
        return (E)errorConverter.convert(response.errorBody());
    }

    private E malformedResponseError() {
        Logger.w(LOG_TAG, "onFailure - malformed JSON response body - probably scheduled maintenance");
        E sdkError = newError();
        sdkError.setMessage("Please verify the AmWell platform is online and available before trying this request again");
        sdkError.setOlcError("MALFORMED_REST_RESPONSE");
        return sdkError;
    }

    /**
     * Overrides may return null, and every caller checks for that before using the result.
     */
    protected E newError() { return (E)new SDKErrorImpl(); }

    protected Class errorClass() {
        return SDKErrorImpl.class;
    }

    @Override
    public void onFailure(Call<T> call, Throwable throwable) {
        Logger.e(LOG_TAG, "failure in rest call", throwable);
        if (throwable instanceof HttpException) {
            HttpException exception = (HttpException) throwable;
            try {

                // newError() is called only to test for null here; the parsed error comes from the
                // body.
                if(newError() != null) {
                    E sdkError = parseErrorBody((Response<T>) exception.response());
                    sdkError.setHttpResponseCode(exception.code());
                    callback.onResponse(null, sdkError);
                }
                else {
                    callback.onFailure(throwable);
                }

            } catch (Exception e) {
                // Any parse failure yields an error with only the HTTP code, plus
                // AUTH_SCHEDULED_DOWNTIME when the code is 503.
                E sdkError = newError();
                if(sdkError != null) {
                    sdkError.setHttpResponseCode(exception.code());
                    applyStatusError(sdkError, exception.code());
                    callback.onResponse(null, sdkError);
                }
                else {
                    callback.onFailure(throwable);
                }
            }
        } else if(throwable instanceof MalformedJsonException && newError() != null) {
            // Malformed JSON is reported as a MALFORMED_REST_RESPONSE error through onResponse,
            // not onFailure, when newError gives an error object.
            callback.onResponse(null, malformedResponseError());
        } else {
            // Other throwables, such as I/O errors, reach the callback's onFailure unchanged.
            callback.onFailure(throwable);
        }
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // isSuccessful covers codes 200 to 299.
        if (response.isSuccessful()) {
            Logger.d(LOG_TAG, "onResponse - no error");
            Object responseBody = response.body();

            // The instanceof test already rejects null, so a null body skips both branches and is
            // sent as null data with no error.
            if(responseBody != null && responseBody instanceof ResponseWrapper) {
                Logger.d(LOG_TAG, "onResponse - unwrapping response object");
                responseBody = ((ResponseWrapper) responseBody).unwrap();
            }

            else if(responseBody instanceof ResponseBody) {
                // A raw ResponseBody is not handed out as data, so the callback gets neither data
                // nor error.
                callback.onResponse(null, null);
                return;
            }

            callback.onResponse(responseBody, null);
        } else {
            try {
                Logger.d(LOG_TAG, "onResponse - error body");
                // A non-2xx body is parsed as the error type, and the HTTP code is then added to
                // it.
                E sdkError = parseErrorBody(response);
                sdkError.setHttpResponseCode(response.code());
                callback.onResponse(null, sdkError);
            } catch (MalformedJsonException | EOFException ex) {
                // An error body that is not JSON or is empty still gives an error with the status
                // code; a 503 also gets AUTH_SCHEDULED_DOWNTIME.
                E sdkError = newError();
                if(sdkError != null) {
                    sdkError.setHttpResponseCode(response.code());
                    applyStatusError(sdkError, response.code());
                    callback.onResponse(null, sdkError);
                }
                else {
                    // Since newError gave no error object, a MalformedJsonException or an
                    // EOFException reaches the callback's onFailure.
                    onFailure(call, ex);
                }
            } catch (Exception e) {
                // Here the exception is neither an HttpException nor a MalformedJsonException, so
                // onFailure hands it to the callback's onFailure.
                Logger.e(LOG_TAG, "onResponse problem with error body - not SDKError?", e);
                onFailure(call, e);
            }
        }
    }
}
