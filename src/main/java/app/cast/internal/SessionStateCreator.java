/*
 * Rebuilds a SessionState from a Parcel. Id 2 is a nested MediaLoadRequestData and id 3 a
 * custom-data string, which is parsed into a JSONObject after the end check.
 */
package app.cast.internal;

import android.os.Parcel;
import android.os.Parcelable;

import castcore.CastUtils;

import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.SessionState;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class SessionStateCreator implements Parcelable.Creator {
    @Override public final Object createFromParcel(Parcel in) {
        int end = SafeParcelReader.w(in);
        // Both stay null when their ids are absent, and SessionState receives them as null.
        MediaLoadRequestData request = null; String customData = null;
        while (in.dataPosition() < end) {
            int h = in.readInt();
            switch ((char) h) {
                case 2: request = SafeParcelReader.f(in, h, MediaLoadRequestData.CREATOR); break;
                case 3: customData = SafeParcelReader.g(h, in); break;
                default: SafeParcelReader.v(h, in); break;
            }
        }
        SafeParcelReader.l(end, in);
        Pattern pattern = CastUtils.PATTERN;
        JSONObject json = null;
        // A string that is not valid JSON leaves json null, as does a missing id 3, so both cases
        // give a SessionState with null custom data.
        if (customData != null) { try { json = new JSONObject(customData); } catch (JSONException ignored) {} }
        return new SessionState(request, json);
    }
    @Override public final Object[] newArray(int size) { return new SessionState[size]; }
}
