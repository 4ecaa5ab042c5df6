// Stand-in for Google Play services' Task (gms tasks).
package com.google.android.gms.tasks;

/**
 * Only four methods are declared here; the Play services Task also has continueWith,
 * addOnCompleteListener and more.
 */
public abstract class Task<TResult> {
    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);

    public abstract boolean isSuccessful();

    public abstract Exception getException();
}
