package wear.client;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzag;
import com.google.android.gms.wearable.internal.zzdk;

public final class ConnectionCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int w = SafeParcelReader.validateObjectHeader(parcel);
        int i = 0;
        zzag node = null;
        while (parcel.dataPosition() < w) {
            int readInt = parcel.readInt();
            switch ((char) readInt) {
                case '\u0002':
                    i = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case '\u0003':
                    node = SafeParcelReader.createParcelable(parcel, readInt, zzag.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, w);
        return new zzdk(i, node);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzdk[size];
    }
}
