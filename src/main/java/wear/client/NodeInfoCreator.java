package wear.client;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzl;

public final class NodeInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int w = SafeParcelReader.validateObjectHeader(parcel);
        String first = null;
        String second = null;
        String third = null;
        String fourth = null;
        String fifth = null;
        String sixth = null;
        String seventh = null;
        byte aByte = 0;
        byte bByte = 0;
        byte cByte = 0;
        byte dByte = 0;
        int i = 0;
        while (parcel.dataPosition() < w) {
            int readInt = parcel.readInt();
            switch ((char) readInt) {
                case '\u0002':
                    i = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case '\u0003':
                    first = SafeParcelReader.createString(parcel, readInt);
                    break;
                case '\u0004':
                    second = SafeParcelReader.createString(parcel, readInt);
                    break;
                case '\u0005':
                    third = SafeParcelReader.createString(parcel, readInt);
                    break;
                case '\u0006':
                    fourth = SafeParcelReader.createString(parcel, readInt);
                    break;
                case '\u0007':
                    fifth = SafeParcelReader.createString(parcel, readInt);
                    break;
                case '\b':
                    sixth = SafeParcelReader.createString(parcel, readInt);
                    break;
                case '\t':
                    aByte = SafeParcelReader.readByte(parcel, readInt);
                    break;
                case '\n':
                    bByte = SafeParcelReader.readByte(parcel, readInt);
                    break;
                case '\u000b':
                    cByte = SafeParcelReader.readByte(parcel, readInt);
                    break;
                case '\f':
                    dByte = SafeParcelReader.readByte(parcel, readInt);
                    break;
                case '\r':
                    seventh = SafeParcelReader.createString(parcel, readInt);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, w);
        return new zzl(i, first, second, third, fourth, fifth, sixth, aByte, bByte, cByte, dByte, seventh);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzl[size];
    }
}
