/*
 * Checked exception that keeps the rejected file type and the allowed types; the message is built
 * once in the constructor and returned as-is by getMessage.
 */
package com.taldavo.sdk.exception;

import java.util.List;

/**
 *  Thrown when the file type of an attachment is not allowed.
 */
public class AttachmentTypeRejectedException extends Exception {
    private final String fileType;
    private final List<String> allowedTypes;
    private final String message;
    public AttachmentTypeRejectedException(final String fileType, final List<String> allowedTypes){
        this.fileType = fileType;
        this.allowedTypes = allowedTypes;
        // The message names only the rejected type, so a fileType of pdf gives "File type (pdf)
        // not allowed."
        this.message = "Attachment rejected.  File type ("+this.fileType+") not allowed.";
    }

    @Override
    public String getMessage() {
        return this.message;
    }
}
