package com.taldavo.android.member.entities.user;

/**
 * Who wrote a chat item, under the platform's name (a chat item's user type): the chat tells the
 * platform's own notes apart.
 */
public enum UserType {
    ADMIN
}
