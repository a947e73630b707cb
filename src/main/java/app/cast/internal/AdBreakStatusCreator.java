/*
 * Rebuilds an AdBreakStatus from a Parcel with the same tagged-field loop as the other creators
 * here. Ids 2 to 6 fill three longs and two strings, other ids go to SafeParcelReader.v, and
 * missing fields stay 0 or null.
 */
package app.cast.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.AdBreakStatus;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class AdBreakStatusCreator implements Parcelable.Creator {
    @Override public final Object createFromParcel(Parcel in) {
        int end = SafeParcelReader.w(in);
        long clip = 0, dur = 0, pos = 0; String id = null, cid = null;
        while (in.dataPosition() < end) {
            int h = in.readInt();
            switch ((char) h) {
                case 2: pos = SafeParcelReader.s(h, in); break;
                case 3: clip = SafeParcelReader.s(h, in); break;
                case 4: id = SafeParcelReader.g(h, in); break;
                case 5: cid = SafeParcelReader.g(h, in); break;
                case 6: dur = SafeParcelReader.s(h, in); break;
                default: SafeParcelReader.v(h, in); break;
            }
        }
        SafeParcelReader.l(end, in);
        // Argument order is not field-id order: the strings from ids 4 and 5 come first, then the
        // longs from ids 2, 3 and 6.
        return new AdBreakStatus(id, cid, pos, clip, dur);
    }
    @Override public final Object[] newArray(int size) { return new AdBreakStatus[size]; }
}
