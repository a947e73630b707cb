/*
 * Rebuilds a CastDevice from a parcel. createFromParcel reads an end position, then loops while
 * the data position is below it. On each pass it reads one int header and switches on the field id
 * in that header. Each known id fills one local of the type its reader returns: String, int, a
 * WebImage list, byte array or boolean. Any other id goes to the default branch. Ids that never
 * appear keep their initial values. After the loop, the locals go to the CastDevice constructor in
 * field-id order, 2 through 17.
 */
package app.cast.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.common.images.WebImage;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class CastDeviceCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.w(parcel);

        String field16 = null;
        String field2 = null;
        String field3 = null;
        String field4 = null;
        String field5 = null;
        int field7 = 0;
        ArrayList field8 = null;
        int field9 = 0;
        // Unlike the other int fields, field 10 defaults to -1 rather than 0 when the parcel lacks
        // it.
        int field10 = -1;
        String field6 = null;
        String field11 = null;
        int field13 = 0;
        String field12 = null;
        byte[] field15 = null;
        String field14 = null;
        boolean field17 = false;

        // Each pass handles one header, so the loop ends once the position reaches end; fields may
        // arrive in any order.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The char cast keeps only the low 16 bits of the header as the field id; for example,
            // a header of 0x00080002 reaches case 2.
            switch ((char) header) {
                case 2:
                    field2 = SafeParcelReader.g(header, parcel);
                    break;
                case 3:
                    field3 = SafeParcelReader.g(header, parcel);
                    break;
                case 4:
                    field4 = SafeParcelReader.g(header, parcel);
                    break;
                case 5:
                    field5 = SafeParcelReader.g(header, parcel);
                    break;
                case 6:
                    field6 = SafeParcelReader.g(header, parcel);
                    break;
                case 7:
                    field7 = SafeParcelReader.r(header, parcel);
                    break;
                case 8:
                    // Field 8 is read with WebImage.CREATOR, so its elements are WebImage
                    // instances.
                    field8 = SafeParcelReader.k(parcel, header, WebImage.CREATOR);
                    break;
                case 9:
                    field9 = SafeParcelReader.r(header, parcel);
                    break;
                case 10:
                    field10 = SafeParcelReader.r(header, parcel);
                    break;
                case 11:
                    field11 = SafeParcelReader.g(header, parcel);
                    break;
                case 12:
                    field12 = SafeParcelReader.g(header, parcel);
                    break;
                case 13:
                    field13 = SafeParcelReader.r(header, parcel);
                    break;
                case 14:
                    field14 = SafeParcelReader.g(header, parcel);
                    break;
                case 15:
                    field15 = SafeParcelReader.c(header, parcel);
                    break;
                case 16:
                    field16 = SafeParcelReader.g(header, parcel);
                    break;
                case 17:
                    field17 = SafeParcelReader.m(header, parcel);
                    break;
                default:
                    SafeParcelReader.v(header, parcel);
                    break;
            }
        }
        SafeParcelReader.l(end, parcel);
        return new CastDevice(field2, field3, field4, field5, field6, field7, field8, field9, field10, field11, field12, field13, field14, field15, field16, field17);
    }

    /**
     * Returns a CastDevice array of length i whose slots are all null.
     */
    @Override
    public final Object[] newArray(int i) {
        return new CastDevice[i];
    }
}
