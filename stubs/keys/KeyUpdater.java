// Stand-in for Fresco/Glide helper interfaces (KeyUpdater); compile-only.
package keys;

public interface KeyUpdater {
    void transform(byte[] a0, Object a1, java.security.MessageDigest a2);
}
