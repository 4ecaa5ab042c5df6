package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcelbase.BaseParcelable;
import app.parcelcreator.IndexedCreator;
import app.parcelwriter.ParcelWriter;

import com.google.android.gms.common.internal.ResolveAccountRequest;

/**
 * Parcelable pair of an int code and a ResolveAccountRequest; field ids 1 and 2 fix its parcel
 * layout.
 */
public final class ResolveResultHolder extends BaseParcelable {
    public static final Parcelable.Creator<ResolveResultHolder> CREATOR = new IndexedCreator(4);
    public final ResolveAccountRequest result;
    public final int resultCode;

    /**
     * The ResolveAccountRequest argument is stored as given in result, not copied.
     */
    public ResolveResultHolder(int i10, ResolveAccountRequest request) {
        this.resultCode = i10;
        this.result = request;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i10) {
        int header = ParcelWriter.beginHeader(20293, parcel);
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.resultCode);
        ParcelWriter.writeParcelable(parcel, 2, this.result, i10, false);
        ParcelWriter.finishHeader(header, parcel);
    }
}
