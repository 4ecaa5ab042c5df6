// Stand-in for React Native bolts task internals (CompletionContinuation); compile-only.
package app.asynctasks;

public class CompletionContinuation {
    public CompletionContinuation(app.tasksources.TaskSource a0, int a1) {}
    public Object then(BackgroundTask a0) { return null; }
}
