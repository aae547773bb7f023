// Plain stand-in for the task type of the push messaging library (com.google.android.gms.tasks),
// which no registry here serves: a piece of work that has already finished with a result.
package com.google.android.gms.tasks;

public final class Task<TResult> {
    private final TResult result;

    public Task(TResult result) {
        this.result = result;
    }

    /** The work is done, so the listener is told at once, on the calling thread. */
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }

    public boolean isSuccessful() {
        return true;
    }

    public TResult getResult() {
        return result;
    }
}
