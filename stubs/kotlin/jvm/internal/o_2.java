// Stand-in for Kotlin's Ref.BooleanRef under its shortened name (o_2); compile-only.
package kotlin.jvm.internal;

public class o_2 {
    public boolean a;
}
