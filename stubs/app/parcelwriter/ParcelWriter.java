// Stand-in for Play services SafeParcelable helpers (ParcelWriter); compile-only.
package app.parcelwriter;

/**
 * Writes nothing to the Parcel, unlike Play services' SafeParcelWriter.
 */
public class ParcelWriter {
    public static int beginHeader(int a0, android.os.Parcel a1) { return 0; }
    public static void writeHeader(android.os.Parcel a0, int a1, int a2) {}
    public static void writeParcelable(android.os.Parcel a0, int a1, android.os.Parcelable a2, int a3, boolean a4) {}
    public static void finishHeader(int a0, android.os.Parcel a1) {}
    public static void writeList(android.os.Parcel a0, int a1, java.util.List a2) {}
    public static void writeString(android.os.Parcel a0, int a1, String a2, boolean a3) {}
}
