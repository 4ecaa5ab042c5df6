// Stand-in for Google Play services' TaskCompletionSource (gms tasks): a task settled once, by its owner.
// Listeners added before the outcome run when it arrives; those added after run at once.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;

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
        private final List<Runnable> waiting = new ArrayList<>();
        private boolean complete;
        private TResult result;
        private Exception error;

        void settle(TResult value, Exception e) {
            List<Runnable> run;
            synchronized (this) {
                if (complete) throw new IllegalStateException("Task is already complete");
                complete = true;
                result = value;
                error = e;
                run = new ArrayList<>(waiting);
                waiting.clear();
            }
            for (Runnable r : run) r.run();
        }

        private Task<TResult> whenDone(Runnable r) {
            synchronized (this) {
                if (!complete) {
                    waiting.add(r);
                    return this;
                }
            }
            r.run();
            return this;
        }

        @Override
        public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
            return whenDone(() -> { if (error == null) listener.onSuccess(result); });
        }

        @Override
        public Task<TResult> addOnFailureListener(OnFailureListener listener) {
            return whenDone(() -> { if (error != null) listener.onFailure(error); });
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
