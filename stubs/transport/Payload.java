// Stand-in for datatransport internals (Payload); compile-only.
package transport;

public class Payload {
    public byte[] bytes;
    public encoding.PayloadEncoding encoding;
    public Payload(encoding.PayloadEncoding a0, byte[] a1) {}
}
