/*
 * Stand-in for the Adjust SDK's com.adjust.sdk.LogLevel (v4): how much the SDK prints.
 */
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE
}
