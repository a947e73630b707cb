/*
 * Rebuilds an AdBreakClipInfo from a Parcel. A loop reads field headers until the position
 * returned by the first SafeParcelReader.w call, stores each recognised field id in a local, and
 * passes other headers to SafeParcelReader.v. All locals then go to the constructor. Fields absent
 * from the parcel keep their defaults: null for the strings and the ads request, 0 for the two
 * longs.
 */
package app.cast.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.AdBreakClipInfo;
import com.google.android.gms.cast.VastAdsRequest;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class AdBreakClipInfoCreator implements Parcelable.Creator {
    @Override public final Object createFromParcel(Parcel in) {
        // end is the parcel position where this object's fields stop, and the loop reads headers
        // until dataPosition reaches it.
        int end = SafeParcelReader.w(in);
        String id = null, clip = null, image = null, title = null, duration = null, click = null, token = null,
                pairing = null, mediaId = null;
        VastAdsRequest ads = null; long tasks = 0, startup = 0;
        while (in.dataPosition() < end) {
            int h = in.readInt();
            // The char cast keeps only the low 16 bits of the header, so a header of 0x00100003
            // selects case 3.
            switch ((char) h) {
                case 2: id = SafeParcelReader.g(h, in); break;
                case 3: clip = SafeParcelReader.g(h, in); break;
                case 4: tasks = SafeParcelReader.s(h, in); break;
                case 5: image = SafeParcelReader.g(h, in); break;
                case 6: title = SafeParcelReader.g(h, in); break;
                case 7: duration = SafeParcelReader.g(h, in); break;
                case 8: click = SafeParcelReader.g(h, in); break;
                case 9: token = SafeParcelReader.g(h, in); break;
                case 10:pairing = SafeParcelReader.g(h, in); break;
                case 11:startup = SafeParcelReader.s(h, in); break;
                case 12:mediaId = SafeParcelReader.g(h, in); break;
                case 13:ads  = SafeParcelReader.f(in, h, VastAdsRequest.CREATOR); break;
                default: SafeParcelReader.v(h, in); break;
            }
        }
        SafeParcelReader.l(end, in);
        // Argument order is not field-id order: tasks (id 4) comes third after clip, and startup
        // (id 11) follows pairing.
        return new AdBreakClipInfo(id, clip, tasks, image, title, duration, click, token, pairing, startup, mediaId, ads);
    }
    @Override public final Object[] newArray(int size) { return new AdBreakClipInfo[size]; }
}
