/*
 * Declares an empty package-private class that has no members and no behavior.
 */
package com.taldavo.sdk.internal.consumer;

class EmptyStub {
}
