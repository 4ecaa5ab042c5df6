// Stand-in for Google Play services' TaskCompletionSource (gms tasks): a task settled by its owner.
// Listeners run when they are added, so the owner settles the task before handing it out.
package com.google.android.gms.tasks;

public class TaskCompletionSource<TResult> {
    private final SourceTask task = new SourceTask();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.settle(result, null);
    }

    public void setException(Exception e) {
        task.settle(null, e);
    }

    private final class SourceTask extends Task<TResult> {
        private boolean complete;
        private TResult result;
        private Exception error;

        /**
         * Settling twice overwrites the outcome here, while Play services throws
         * IllegalStateException.
         */
        synchronized void settle(TResult value, Exception e) {
            complete = true;
            result = value;
            error = e;
        }

        @Override
        public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
            // Play services runs such listeners on the main thread, and later for a pending task.
            if (isSuccessful()) listener.onSuccess(result);
            return this;
        }

        @Override
        public Task<TResult> addOnFailureListener(OnFailureListener listener) {
            if (getException() != null) listener.onFailure(error);
            return this;
        }

        @Override
        public synchronized boolean isSuccessful() {
            return complete && error == null;
        }

        @Override
        public synchronized Exception getException() {
            return error;
        }
    }
}
