package wear.client;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzi;

public final class ByteStringCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int w = SafeParcelReader.w(parcel);
        byte firstByte = 0;
        String second = null;
        byte secondByte = 0;
        while (parcel.dataPosition() < w) {
            int readInt = parcel.readInt();
            switch ((char) readInt) {
                case '\u0002':
                    firstByte = SafeParcelReader.n(readInt, parcel);
                    break;
                case '\u0003':
                    secondByte = SafeParcelReader.n(readInt, parcel);
                    break;
                case '\u0004':
                    second = SafeParcelReader.g(readInt, parcel);
                    break;
                default:
                    SafeParcelReader.v(readInt, parcel);
                    break;
            }
        }
        SafeParcelReader.l(w, parcel);
        return new zzi(firstByte, secondByte, second);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzi[size];
    }
}
