package com.taldavo.sdk.entity;

import androidx.annotation.NonNull;

/**
 * Represents the SDK's suggestion for an error response.
 */
public interface SDKResponseSuggestion {
	/**
	 * The suggestion itself.
	 */
	@NonNull String getSuggestion();

	/**
	 * Describes the nature of the error.
	 */
	@NonNull String getDescription();
}
