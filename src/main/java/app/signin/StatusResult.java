/*
 * Parcelable Result made of two int codes and an optional resolution Intent. Only statusCode feeds
 * getStatus. writeToParcel writes resultCode as field 1, statusCode as field 2 and the Intent as
 * field 3 inside one header block.
 */
package app.signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcelbase.BaseParcelable;
import app.parcelcreator.IndexedCreator;
import app.parcelwriter.ParcelWriter;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class StatusResult extends BaseParcelable implements Result {
    public final Intent resolution;
    public final int resultCode;
    public final int statusCode;

    public static final Parcelable.Creator<StatusResult> CREATOR = new IndexedCreator(2);

    /**
     * The first int is stored as resultCode and the second as statusCode, so swapping the
     * arguments changes what getStatus reports.
     */
    public StatusResult(int i10, int i11, Intent intent) {
        this.resultCode = i10;
        this.statusCode = i11;
        this.resolution = intent;
    }

    @Override // com.google.android.gms.common.api.Result
    public final Status getStatus() {
        // Only statusCode 0 maps to RESULT_SUCCESS; every other value, negative included,
        // gives RESULT_CANCELED.
        if (this.statusCode == 0) {
            return Status.RESULT_SUCCESS;
        }
        return Status.RESULT_CANCELED;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i10) {
        int header = ParcelWriter.beginHeader(20293, parcel);
        // Each int field needs its own header with size 4 in front of it; otherwise the reader
        // cannot find where the field ends.
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.resultCode);
        ParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.statusCode);
        // The Intent goes last as field 3 and is written with the caller's parcel flags.
        ParcelWriter.writeParcelable(parcel, 3, this.resolution, i10, false);
        ParcelWriter.finishHeader(header, parcel);
    }
}
