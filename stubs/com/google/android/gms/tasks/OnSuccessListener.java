// Stand-in for Google Play services' OnSuccessListener (see Task.kt). A Java interface, as in the SDK,
// so a Task<Void> hands its null result to Kotlin listeners.
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
