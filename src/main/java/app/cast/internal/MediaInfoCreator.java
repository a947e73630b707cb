/*
 * Rebuilds a MediaInfo from a Parcel by reading field ids 2 through 18 in one tagged-field loop.
 * The fields are strings, the stream type int, two longs, nested metadata, text style and VAST
 * request objects, and three typed lists built by SafeParcelReader.k from the element creators.
 * Headers with other ids go to SafeParcelReader.v, and fields not present keep null or 0.
 */
package app.cast.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.AdBreakClipInfo;
import com.google.android.gms.cast.AdBreakInfo;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.TextTrackStyle;
import com.google.android.gms.cast.VastAdsRequest;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class MediaInfoCreator implements Parcelable.Creator {
    @Override public final Object createFromParcel(Parcel in) {
        int end = SafeParcelReader.w(in);
        String id = null, u = null, field16 = null, field17 = null, field18 = null, title = null, custom = null, entity = null;
        MediaMetadata meta = null; TextTrackStyle style = null; VastAdsRequest ads = null;
        ArrayList<MediaTrack> tracks = null; ArrayList<AdBreakInfo> breaks = null; ArrayList<AdBreakClipInfo> clips = null;
        long dur = 0; long mediaTasks = 0; int type = 0;
        while (in.dataPosition() < end) {
            int h = in.readInt();
            switch ((char) h) {
                case 2: id = SafeParcelReader.g(h, in); break;
                // Id 3 is the only int field and is read with SafeParcelReader.r; it stays 0 when
                // absent.
                case 3: type = SafeParcelReader.r(h, in); break;
                case 4: title = SafeParcelReader.g(h, in); break;
                case 5: meta = SafeParcelReader.f(in, h, MediaMetadata.CREATOR); break;
                case 6: dur = SafeParcelReader.s(h, in); break;
                // Ids 7, 10 and 11 produce ArrayLists built with the element class's CREATOR; a
                // list missing from the parcel stays null, not empty.
                case 7: tracks = SafeParcelReader.k(in, h, MediaTrack.CREATOR); break;
                case 8: style = SafeParcelReader.f(in, h, TextTrackStyle.CREATOR); break;
                case 9: custom = SafeParcelReader.g(h, in); break;
                case 10:breaks = SafeParcelReader.k(in, h, AdBreakInfo.CREATOR); break;
                case 11:clips  = SafeParcelReader.k(in, h, AdBreakClipInfo.CREATOR); break;
                case 12:entity = SafeParcelReader.g(h, in); break;
                case 13:ads = SafeParcelReader.f(in, h, VastAdsRequest.CREATOR); break;
                case 14:mediaTasks = SafeParcelReader.s(h, in); break;
                case 15:u = SafeParcelReader.g(h, in); break;
                case 16:field16 = SafeParcelReader.g(h, in); break;
                case 17:field17 = SafeParcelReader.g(h, in); break;
                case 18:field18 = SafeParcelReader.g(h, in); break;
                default: SafeParcelReader.v(h, in); break;
            }
        }
        SafeParcelReader.l(end, in);
        // Arguments are passed in field-id order, 2 through 18, so a new field needs both a case
        // above and an argument in the matching place.
        return new MediaInfo(id, type, title, meta, dur, tracks, style, custom, breaks, clips, entity, ads, mediaTasks, u, field16, field17, field18);
    }
    @Override public final Object[] newArray(int size) { return new MediaInfo[size]; }
}
