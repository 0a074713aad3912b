package com.taldavo.android.member.entities.user;

/**
 * Who wrote a chat item, under the platform's names (a chat item's user type).
 */
public enum UserType {
    ADMIN, MEMBER, PROVIDER
}
