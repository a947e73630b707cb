package wear.client;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzfj;

public final class EventCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int w = SafeParcelReader.validateObjectHeader(parcel);
        String path = null;
        String p = null;
        int i = 0;
        byte[] b = null;
        while (parcel.dataPosition() < w) {
            int readInt = parcel.readInt();
            switch ((char) readInt) {
                case '\u0002':
                    i = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case '\u0003':
                    path = SafeParcelReader.createString(parcel, readInt);
                    break;
                case '\u0004':
                    b = SafeParcelReader.createByteArray(parcel, readInt);
                    break;
                case '\u0005':
                    p = SafeParcelReader.createString(parcel, readInt);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, w);
        return new zzfj(i, path, b, p);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzfj[size];
    }
}
