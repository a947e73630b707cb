package wear.client;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzi;

public final class ByteStringCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int w = SafeParcelReader.validateObjectHeader(parcel);
        byte firstByte = 0;
        String second = null;
        byte secondByte = 0;
        while (parcel.dataPosition() < w) {
            int readInt = parcel.readInt();
            switch ((char) readInt) {
                case '\u0002':
                    firstByte = SafeParcelReader.readByte(parcel, readInt);
                    break;
                case '\u0003':
                    secondByte = SafeParcelReader.readByte(parcel, readInt);
                    break;
                case '\u0004':
                    second = SafeParcelReader.createString(parcel, readInt);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, w);
        return new zzi(firstByte, secondByte, second);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzi[size];
    }
}
