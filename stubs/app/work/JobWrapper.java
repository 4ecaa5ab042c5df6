// Stand-in for WorkManager internals (JobWrapper); compile-only.
package app.work;

public class JobWrapper {
    public Object spec;
}
