package wear.client;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzdt;

public final class TwoFlagCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int w = SafeParcelReader.w(parcel);
        boolean x = false;
        boolean y = false;
        int i = 0;
        while (parcel.dataPosition() < w) {
            int readInt = parcel.readInt();
            switch ((char) readInt) {
                case '\u0002':
                    i = SafeParcelReader.r(readInt, parcel);
                    break;
                case '\u0003':
                    x = SafeParcelReader.m(readInt, parcel);
                    break;
                case '\u0004':
                    y = SafeParcelReader.m(readInt, parcel);
                    break;
                default:
                    SafeParcelReader.v(readInt, parcel);
                    break;
            }
        }
        SafeParcelReader.l(w, parcel);
        return new zzdt(i, x, y);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzdt[size];
    }
}
