// Stand-in for SoLoader internals (RecoveryStrategy); compile-only.
package recovery;

public interface RecoveryStrategy {
    boolean waitForUnpacking(UnsatisfiedLinkError a0, com.facebook.soloader.SoSource[] a1);
    void reset();
}
