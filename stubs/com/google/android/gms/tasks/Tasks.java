// Stand-in for Google Play services tasks (Tasks); compile-only.
package com.google.android.gms.tasks;

public class Tasks {
    /**
     * Returns null in this stub, unlike Play services, which returns a task already completed with
     * the value.
     */
    public static <T> Task<T> forResult(T a0) { return null; }
}
