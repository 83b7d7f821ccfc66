/*
 * Stand-in for Google Play services' com.google.android.gms.tasks.Tasks: makes completed Tasks.
 */
package com.google.android.gms.tasks;

public final class Tasks {
    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception exception) {
        return new Task<>(null, exception);
    }
}
