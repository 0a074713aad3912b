/*
 * A marker type for password rules, adding no members to SDKEntity.
 */
package com.taldavo.sdk.entity.enrollment;

import com.taldavo.sdk.entity.SDKEntity;

public interface PasswordRules extends SDKEntity {

}
