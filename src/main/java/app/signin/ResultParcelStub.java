/*
 * Binder stub that handles incoming transaction codes. It reads the parcel payload for codes 3, 4,
 * 6, 7, 8 and 9, then writes a no-exception reply and returns true. Code 5 and any unknown code
 * return false without a reply.
 */
package app.signin;

import android.os.Parcel;

import app.connection.ConnectionOutcome;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.P_2;
import com.google.android.gms.common.api.internal.a0_2;
import com.google.android.gms.internal.base.zab;
import com.google.android.gms.internal.base.zac;

public abstract class ResultParcelStub extends zab {
    public ResultParcelStub(String str) {
        super(str);
    }

    // Reads the parcel for each known transaction code; only code 8 is acted on.
    @Override // com.google.android.gms.internal.base.zab
    public final boolean zaa(int i, Parcel parcel, Parcel parcel2, int i3) {
        Status status;
        switch (i) {
            case 3:
                // The outcome and the StatusResult are read in the same order they were written,
                // then dropped.
                ConnectionOutcome connectionOutcome = (ConnectionOutcome) zac.zaa(parcel, ConnectionOutcome.CREATOR);
                StatusResult statusResult = (StatusResult) zac.zaa(parcel, StatusResult.CREATOR);
                zac.zab(parcel);
                break;
            case 4:
            case 6:
                status = (Status) zac.zaa(parcel, Status.CREATOR);
                zac.zab(parcel);
                break;
            case 5:
            default:
                // Code 5 shares the default branch, so it is reported as not handled.
                return false;
            case 7:
                status = (Status) zac.zaa(parcel, Status.CREATOR);
                GoogleSignInAccount googleSignInAccount = (GoogleSignInAccount) zac.zaa(parcel, GoogleSignInAccount.CREATOR);
                zac.zab(parcel);
                break;
            case 8:
                ResolveResponse resolveResponse = (ResolveResponse) zac.zaa(parcel, ResolveResponse.CREATOR);
                zac.zab(parcel);
                // This cast needs the runtime object to be a P_2. Any other subclass throws
                // ClassCastException when code 8 arrives.
                P_2 stub = (P_2) this;
                // The parsed ResolveResponse is not handled in this binder call; it is posted as a
                // task built from code 3, the stub and the response.
                stub.b.post(new a0_2(3, stub, resolveResponse));
                break;
            case 9:
                StatusListResult statusListResult = (StatusListResult) zac.zaa(parcel, StatusListResult.CREATOR);
                zac.zab(parcel);
                break;
        }
        // The reply is written only after the payload has been read, and only for codes that break
        // out of the switch.
        parcel2.writeNoException();
        return true;
    }
}
