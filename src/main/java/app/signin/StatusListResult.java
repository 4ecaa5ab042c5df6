/*
 * Result holding a message string and a list of items. The status is success exactly when the
 * message is non-null. writeToParcel writes the list as field 1 and the message as field 2 inside
 * one header block.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcelbase.BaseParcelable;
import app.parcelcreator.IndexedCreator;
import app.parcelwriter.ParcelWriter;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public final class StatusListResult extends BaseParcelable implements Result {

    public final String message;

    /**
     * The list passed to the constructor is stored as given, not copied.
     */
    public final List items;

    public static final Parcelable.Creator<StatusListResult> CREATOR = new IndexedCreator(3);

    public StatusListResult(String str, ArrayList arrayList) {
        this.items = arrayList;
        this.message = str;
    }

    @Override // com.google.android.gms.common.api.Result
    public final Status getStatus() {
        // Only the message decides the status: a null message gives RESULT_CANCELED even when
        // items is non-empty, and any non-null message gives RESULT_SUCCESS.
        if (this.message != null) {
            return Status.RESULT_SUCCESS;
        }
        return Status.RESULT_CANCELED;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i10) {
        int header = ParcelWriter.beginHeader(20293, parcel);
        // The list goes before the message, which is the reverse of the constructor's argument
        // order.
        ParcelWriter.writeList(parcel, 1, this.items);
        ParcelWriter.writeString(parcel, 2, this.message, false);
        ParcelWriter.finishHeader(header, parcel);
    }
}
