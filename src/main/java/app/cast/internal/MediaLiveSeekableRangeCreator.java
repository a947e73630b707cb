/*
 * Rebuilds a MediaLiveSeekableRange from a Parcel. Two longs (ids 2 and 3) are read with
 * SafeParcelReader.s and two booleans (ids 4 and 5) with SafeParcelReader.m. They are passed to
 * the constructor in id order, with 0 and false for missing fields.
 */
package app.cast.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.MediaLiveSeekableRange;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class MediaLiveSeekableRangeCreator implements Parcelable.Creator {
    @Override public final Object createFromParcel(Parcel in) {
        int end = SafeParcelReader.w(in);
        long start = 0, duration = 0; boolean b1 = false, b2 = false;
        while (in.dataPosition() < end) {
            int h = in.readInt();
            switch ((char) h) {
                // Each case reads one field and breaks; an id not listed here falls through to the
                // default.
                case 2: start = SafeParcelReader.s(h, in); break; case 3: duration = SafeParcelReader.s(h, in); break;
                case 4: b1 = SafeParcelReader.m(h, in); break; case 5: b2 = SafeParcelReader.m(h, in); break;
                default: SafeParcelReader.v(h, in); break;
            }
        }
        SafeParcelReader.l(end, in);
        return new MediaLiveSeekableRange(start, duration, b1, b2);
    }
    @Override public final Object[] newArray(int size) { return new MediaLiveSeekableRange[size]; }
}
