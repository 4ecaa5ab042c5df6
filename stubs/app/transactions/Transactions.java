// Stand-in for media3 internals (Transactions); compile-only.
package app.transactions;

public class Transactions {
    public static Object create() { return null; }
}
