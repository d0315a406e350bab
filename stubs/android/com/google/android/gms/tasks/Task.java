// Stand-in for com.google.android.gms.tasks.Task (play-services-tasks). The real AAR needs Play services
// basement at run time (Task.getResult calls its Preconditions), so the Task API is written here.
// As in the real library, listeners run on the main thread, posted even when the task is already
// complete. Tasks are made and finished through TaskCompletionSource.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    public abstract boolean isSuccessful();

    public abstract Exception getException();

    /** Throws IllegalStateException while the task runs, and a RuntimeException around the failure. */
    public abstract TResult getResult();
}
