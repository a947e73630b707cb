package wear.client;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzdt;

public final class TwoFlagCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int w = SafeParcelReader.validateObjectHeader(parcel);
        boolean x = false;
        boolean y = false;
        int i = 0;
        while (parcel.dataPosition() < w) {
            int readInt = parcel.readInt();
            switch ((char) readInt) {
                case '\u0002':
                    i = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case '\u0003':
                    x = SafeParcelReader.readBoolean(parcel, readInt);
                    break;
                case '\u0004':
                    y = SafeParcelReader.readBoolean(parcel, readInt);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, w);
        return new zzdt(i, x, y);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzdt[size];
    }
}
