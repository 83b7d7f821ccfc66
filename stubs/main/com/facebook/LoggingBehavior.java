/*
 * Stand-in for the Facebook SDK's com.facebook.LoggingBehavior: what the SDK writes to its log.
 */
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}
