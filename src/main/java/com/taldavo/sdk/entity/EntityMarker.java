/*
 * Empty marker annotation kept only in source, so it is invisible at runtime.
 */
package com.taldavo.sdk.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface EntityMarker {
}
