// Stand-in for Play services SafeParcelable helpers (ConnectionOutcome); compile-only.
package app.connection;

public abstract class ConnectionOutcome implements android.os.Parcelable {
    public static android.os.Parcelable.Creator CREATOR;
}
