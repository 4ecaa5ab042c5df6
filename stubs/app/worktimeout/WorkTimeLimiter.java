// Stand-in for WorkManager internals (WorkTimeLimiter); compile-only.
package app.worktimeout;

public class WorkTimeLimiter {
    public Object launcher;
}
