/*
 * Plain stand-in for Facebook's SDK (see FacebookSdk): the logging behaviour that the app turns on.
 */
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}
