// Stand-in for com.google.android.gms.tasks.OnSuccessListener (play-services-tasks). The real AAR needs
// Play services basement at run time (Task.getResult calls its Preconditions), so the Task API is
// written here.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {

    void onSuccess(TResult result);
}
