// Stand-in for datatransport internals (PayloadEncoding); compile-only.
package encoding;

public class PayloadEncoding {
    public String name;
    public PayloadEncoding(String a0) {}
}
