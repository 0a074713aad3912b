package com.taldavo.sdk.exception;

/**
 * Thrown when a reply draft is asked for a message that cannot be replied to.
 */
public class MessageNotReplyableException extends Exception {
}
