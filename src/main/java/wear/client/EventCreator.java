package wear.client;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzfe;

public final class EventCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int w = SafeParcelReader.w(parcel);
        String path = null;
        String p = null;
        int i = 0;
        byte[] b = null;
        while (parcel.dataPosition() < w) {
            int readInt = parcel.readInt();
            switch ((char) readInt) {
                case '\u0002':
                    i = SafeParcelReader.r(readInt, parcel);
                    break;
                case '\u0003':
                    path = SafeParcelReader.g(readInt, parcel);
                    break;
                case '\u0004':
                    b = SafeParcelReader.c(readInt, parcel);
                    break;
                case '\u0005':
                    p = SafeParcelReader.g(readInt, parcel);
                    break;
                default:
                    SafeParcelReader.v(readInt, parcel);
                    break;
            }
        }
        SafeParcelReader.l(w, parcel);
        return new zzfe(i, path, p, b);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzfe[size];
    }
}
