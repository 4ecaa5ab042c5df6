// Stand-in for Play services SafeParcelable helpers (BaseParcelable); compile-only.
package app.parcelbase;

public abstract class BaseParcelable implements android.os.Parcelable {
    public int describeContents() { return 0; }
}
