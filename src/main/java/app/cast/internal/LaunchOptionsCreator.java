/*
 * Rebuilds LaunchOptions from a Parcel. The tagged-field loop reads two booleans (ids 2 and 4)
 * with SafeParcelReader.m, a language string (id 3) and nested CredentialsData (id 5), then passes
 * them to the constructor in field-id order.
 */
package app.cast.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.CredentialsData;
import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class LaunchOptionsCreator implements Parcelable.Creator {
    @Override public final Object createFromParcel(Parcel in) {
        int end = SafeParcelReader.w(in);
        // Booleans that are never read stay false, and the language and credentials stay null.
        boolean b1 = false; boolean b2 = false; String language = null; CredentialsData creds = null;
        while (in.dataPosition() < end) {
            int h = in.readInt();
            switch ((char) h) {
                case 2: b1 = SafeParcelReader.m(h, in); break;
                case 3: language = SafeParcelReader.g(h, in); break;
                case 4: b2 = SafeParcelReader.m(h, in); break;
                case 5: creds = SafeParcelReader.f(in, h, CredentialsData.CREATOR); break;
                default: SafeParcelReader.v(h, in); break;
            }
        }
        SafeParcelReader.l(end, in);
        return new LaunchOptions(b1, language, b2, creds);
    }
    @Override public final Object[] newArray(int size) { return new LaunchOptions[size]; }
}
