// Plain stand-in for the task type of the push messaging library (com.google.android.gms.tasks),
// which no registry here serves: told when a task is done.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
