/*
 * Rebuilds MediaLoadRequestData from a Parcel. The tagged-field loop reads nested MediaInfo and
 * MediaQueueData, a nullable autoplay Boolean, start and queue longs, a playback-rate double, a
 * long array of track ids and five strings. After the end check, the custom-data string is parsed
 * into a JSONObject and everything goes to the constructor.
 */
package app.cast.internal;

import android.os.Parcel;
import android.os.Parcelable;

import castcore.CastUtils;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaQueueData;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class MediaLoadRequestDataCreator implements Parcelable.Creator {
    @Override public final Object createFromParcel(Parcel in) {
        int end = SafeParcelReader.w(in);
        long start = 0, queue = 0;
        double rate = 0.0;
        long[] trackIds = null;
        JSONObject custom = null; Boolean autoplay = null;
        String customJson = null;
        MediaInfo info = null; MediaQueueData queueData = null;
        String creds = null, cType = null, aCreds = null, aCType = null;
        while (in.dataPosition() < end) {
            int h = in.readInt();
            switch ((char) h) {
                case 2: info = SafeParcelReader.f(in, h, MediaInfo.CREATOR); break;
                case 3: queueData = SafeParcelReader.f(in, h, MediaQueueData.CREATOR); break;
                // Autoplay is decoded by hand: when SafeParcelReader.u returns 0 it stays null,
                // otherwise an int is read after SafeParcelReader.x and any nonzero value gives
                // true, so 1 gives true and 0 gives false.
                case 4: {int z=SafeParcelReader.u(h,in); if (z==0) {autoplay=null; break;} SafeParcelReader.x(in, z, 4); autoplay = in.readInt()!=0;} break;
                case 5: start = SafeParcelReader.s(h, in); break;
                case 6: rate = SafeParcelReader.o(h, in); break;
                case 7: trackIds = SafeParcelReader.e(h, in); break;
                case 8: customJson = SafeParcelReader.g(h, in); break;
                case 9: creds = SafeParcelReader.g(h, in); break;
                case 10:cType = SafeParcelReader.g(h, in); break;
                case 11:aCreds= SafeParcelReader.g(h, in); break;
                case 12:aCType= SafeParcelReader.g(h, in); break;
                case 13:queue = SafeParcelReader.s(h, in); break;
                default: SafeParcelReader.v(h, in); break;
            }
        }
        SafeParcelReader.l(end, in);
        Object requestDataRef = MediaLoadRequestData.n;
        Pattern pattern = CastUtils.PATTERN;
        if (customJson != null) {
            // Invalid JSON gives null custom data while the rest of the request is still built.
            try { custom = new JSONObject(customJson); } catch (JSONException e) { custom = null; }
        }
        // Arguments follow field-id order 2 to 13, with the parsed JSONObject taking the place of
        // id 8.
        return new MediaLoadRequestData(info, queueData, autoplay, start, rate, trackIds, custom, creds, cType, aCreds, aCType, queue);
    }
    @Override public final Object[] newArray(int size) { return new MediaLoadRequestData[size]; }
}
