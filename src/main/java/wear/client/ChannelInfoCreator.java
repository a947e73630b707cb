package wear.client;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzdd;

public final class ChannelInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int w = SafeParcelReader.w(parcel);
        Uri uri = null;
        Bundle bundle = null;
        byte[] cds = null;
        while (parcel.dataPosition() < w) {
            int readInt = parcel.readInt();
            switch ((char) readInt) {
                case '\u0002':
                    uri = SafeParcelReader.f(parcel, readInt, Uri.CREATOR);
                    break;
                case '\u0003':
                default:
                    SafeParcelReader.v(readInt, parcel);
                    break;
                case '\u0004':
                    bundle = SafeParcelReader.b(readInt, parcel);
                    break;
                case '\u0005':
                    cds = SafeParcelReader.c(readInt, parcel);
                    break;
            }
        }
        SafeParcelReader.l(w, parcel);
        return new zzdd(uri, bundle, cds);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzdd[size];
    }

}
