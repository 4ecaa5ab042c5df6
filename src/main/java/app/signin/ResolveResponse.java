/*
 * Parcelable reply holding an int code, a ConnectionOutcome and a ResolveAccountResponse.
 * writeToParcel writes them as fields 1, 2 and 3 inside one header block, and CREATOR is
 * IndexedCreator 5.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import app.connection.ConnectionOutcome;
import app.parcelbase.BaseParcelable;
import app.parcelcreator.IndexedCreator;
import app.parcelwriter.ParcelWriter;

import com.google.android.gms.common.internal.ResolveAccountResponse;

public final class ResolveResponse extends BaseParcelable {
    public static final Parcelable.Creator<ResolveResponse> CREATOR = new IndexedCreator(5);
    public final ResolveAccountResponse details;
    public final int resultCode;
    public final ConnectionOutcome response;

    /**
     * The two objects are stored as given, not copied.
     */
    public ResolveResponse(int i10, ConnectionOutcome connectionOutcome, ResolveAccountResponse responseDetails) {
        this.resultCode = i10;
        this.response = connectionOutcome;
        this.details = responseDetails;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i10) {
        // The value returned by beginHeader must be passed to finishHeader after the last field is
        // written, which closes the block.
        int header = ParcelWriter.beginHeader(20293, parcel);
        // Field 1 is declared with size 4 before the raw int is written, so the reader knows its
        // length.
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.resultCode);
        ParcelWriter.writeParcelable(parcel, 2, this.response, i10, false);
        ParcelWriter.writeParcelable(parcel, 3, this.details, i10, false);
        ParcelWriter.finishHeader(header, parcel);
    }
}
