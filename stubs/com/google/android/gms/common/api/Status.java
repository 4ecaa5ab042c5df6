// Stand-in for Play services base (Status); compile-only.
package com.google.android.gms.common.api;

public abstract class Status implements android.os.Parcelable {
    public static android.os.Parcelable.Creator CREATOR;
    /**
     * RESULT_SUCCESS and RESULT_CANCELED are null in this stub, unlike Play services, where both
     * are ready Status values.
     */
    public static Status RESULT_SUCCESS;
    public static Status RESULT_CANCELED;
}
