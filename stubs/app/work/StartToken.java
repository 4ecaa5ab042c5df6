// Stand-in for WorkManager internals (StartToken); compile-only.
package app.work;

public class StartToken {
}
