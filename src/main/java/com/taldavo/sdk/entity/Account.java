package com.taldavo.sdk.entity;

/**
 * <b>ENTITY</b><br>
 * A person with a name.
 */
public interface Account extends SDKEntity {

    String getFirstName();

    String getMiddleInitial();

    String getMiddleName();

    String getLastName();

    String getFullName();
}
