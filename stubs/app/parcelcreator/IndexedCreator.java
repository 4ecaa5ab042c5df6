// Stand-in for Play services SafeParcelable helpers (IndexedCreator); compile-only.
package app.parcelcreator;

public class IndexedCreator implements android.os.Parcelable.Creator {
    public IndexedCreator(int a0) {}
    public Object createFromParcel(android.os.Parcel a0) { return null; }
    public Object[] newArray(int a0) { return null; }
}
