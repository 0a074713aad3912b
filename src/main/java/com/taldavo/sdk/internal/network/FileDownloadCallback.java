/*
 * Reports a successful download as a FileAttachmentImpl holding the body's content type, its byte
 * stream and the file name given at construction. Non-2xx responses go to the inherited error
 * parsing, so errors reach the callback as SDKErrorImpl.
 */
package com.taldavo.sdk.internal.network;

import app.callback.ResponseCallback;

import com.taldavo.sdk.entity.FileAttachment;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.internal.entity.FileAttachmentImpl;
import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.util.Logger;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class FileDownloadCallback extends ErrorHandlingCallback<ResponseBody, SDKErrorImpl> {
    /**
     * The tag is set per instance from the class name.
     */
    private final String LOG_TAG;
    private String fileName;

    public FileDownloadCallback(ResponseCallback<FileAttachment, SDKError> responseCallback, String fileName) {
        super(responseCallback);
        this.LOG_TAG = FileDownloadCallback.class.getName();
        this.fileName = fileName;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            Logger.d(this.LOG_TAG, "onResponse success");
            FileAttachmentImpl fileAttachmentImpl = new FileAttachmentImpl();
            // A body without a Content-Type header gives a null type.
            fileAttachmentImpl.setType(response.body().contentType() != null ? response.body().contentType().toString() : null);
            // The stream is handed over unread, and nothing in this class closes it.
            fileAttachmentImpl.setInputStream(response.body().byteStream());
            fileAttachmentImpl.setName(this.fileName);
            this.callback.onResponse(fileAttachmentImpl, null);
            // The return keeps the base onResponse from also running and sending a second callback
            // for the same response.
            return;
        }
        // The base class parses the error body and adds the status code to the error.
        super.onResponse(call, response);
    }
}
