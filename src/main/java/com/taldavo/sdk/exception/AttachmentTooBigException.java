package com.taldavo.sdk.exception;

/**
 *  Thrown when an attachment is larger than the maximum allowed size.
 */
public class AttachmentTooBigException extends Exception {
    private final double size;
    private final int maxSize;
    private final String message;
    public AttachmentTooBigException(double size, final int maxSize){
        this.size = size;
        this.maxSize = maxSize;
        // Built once: size 1500.5 and max 1024 give "Size = 1500.5kb. Max allowed size = 1024kb."
        this.message = "Attachment too large.  Size = "+this.size+"kb. Max allowed size = "+this.maxSize+"kb.";
    }

    /**
     * Overridden because no message is passed to the superclass.
     */
    @Override
    public String getMessage() {
        return this.message;
    }
}
