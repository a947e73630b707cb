/*
 * Rebuilds a MediaError from a Parcel. It reads tagged fields up to the end position from
 * validateObjectHeader, then checks the final position with ensureAtEnd. The nullable Integer (id
 * 4) is read by hand so that a zero-size field can mean null. After the loop, the string from id 6
 * is parsed into the custom-data JSON object.
 */
package app.cast.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.MediaError;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import org.json.JSONException;
import org.json.JSONObject;

public final class MediaErrorCreator implements Parcelable.Creator {
    @Override public final Object createFromParcel(Parcel in) {
        int end = SafeParcelReader.validateObjectHeader(in);
        String detailedErr = null, reason = null, info = null; long code = 0; Integer ec = null;
        while (in.dataPosition() < end) {
            int h = in.readInt();
            switch ((char) h) {
                case 2: detailedErr = SafeParcelReader.createString(in, h); break;
                case 3: code = SafeParcelReader.readLong(in, h); break;
                case 4: {
                    int size = SafeParcelReader.readSize(in, h);
                    // A size of 0 marks the Integer as absent, so ec stays null and no value is
                    // read.
                    if (size == 0) { ec = null; break; }
                    // Any size other than 0 or 4 throws; for example, size 8 gives the message
                    // "Expected size 4 got 8 (0x8)".
                    if (size != 4) {
                        throw new SafeParcelReader.ParseException("Expected size 4 got " + size + " (0x" + Integer.toHexString(size) + ")", in);
                    }
                    ec = in.readInt();
                } break;
                case 5: reason = SafeParcelReader.createString(in, h); break;
                case 6: info = SafeParcelReader.createString(in, h); break;
                default: SafeParcelReader.skipUnknownField(in, h); break;
            }
        }
        SafeParcelReader.ensureAtEnd(in, end);
        JSONObject customData;
        if (info != null) {
            // Malformed JSON yields null custom data rather than failing the whole parcel read.
            try { customData = new JSONObject(info); } catch (JSONException e) { customData = null; }
        } else {
            customData = null;
        }
        return new MediaError(detailedErr, code, ec, reason, customData);
    }
    @Override public final Object[] newArray(int size) { return new MediaError[size]; }
}
