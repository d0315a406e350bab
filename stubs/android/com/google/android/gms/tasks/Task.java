// Stand-in for com.google.android.gms.tasks.Task (play-services-tasks). The real AAR needs Play services
// basement at run time (Task.getResult calls its Preconditions), so the Task API is written here.
// The stand-ins hand out only tasks that are already complete, made through Tasks. As in the real
// library, listeners run on the main thread, posted even though the task is complete.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {

    private final TResult result;
    private final Exception exception;

    Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    private static void postToMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
        if (isSuccessful()) {
            postToMain(() -> listener.onSuccess(result));
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(final OnFailureListener listener) {
        if (!isSuccessful()) {
            postToMain(() -> listener.onFailure(exception));
        }
        return this;
    }

    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        postToMain(() -> listener.onComplete(this));
        return this;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Exception getException() {
        return exception;
    }

    /** Throws a RuntimeException around the failure. */
    public TResult getResult() {
        if (exception != null) {
            // The real Task throws RuntimeExecutionException, a RuntimeException subclass, so code
            // catching that type misses this one.
            throw new RuntimeException(exception);
        }
        return result;
    }
}
