// Stand-in for React Native bolts task internals (TaskSource); compile-only.
package app.tasksources;

public class TaskSource {
    public void setCancelled() {}
    public void setError(Exception a0) {}
}
