/*
 * Rebuilds CastOptions from a parcel by reading tagged fields until the parcel position reaches
 * the bound read at the start, then passes them all to the constructor. Each field id selects one
 * local variable, and ids with no case go to the default call. Fields absent from the parcel keep
 * their defaults: null for the string, lists and nested options, false for flags and 0.0 for the
 * timeout.
 */
package app.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

/**
 * The <code>{@link Parcelable.Creator}</code> responsible for
 * creating <code>{@link CastOptions}</code> instances from parcels.
 */
public final class CastOptionsCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel( Parcel parcel )
    {

        int level;
        // The returned value is the position that ends the loop below, and it is passed again to
        // the call after the loop.
        level = SafeParcelReader.w(parcel);

        String receiverApplicationId;
        receiverApplicationId = null;

        ArrayList supportedNamespaces;
        supportedNamespaces = null;

        LaunchOptions launchOptions;
        launchOptions = null;

        CastMediaOptions castMediaOptions;
        castMediaOptions = null;

        ArrayList joinedApplicationNamespaces;
        joinedApplicationNamespaces = null;

        boolean resumeJoinedApplication;
        resumeJoinedApplication  = false;

        boolean enableReconnectToLeftReceiver;
        enableReconnectToLeftReceiver = false;

        boolean machineOptOut;
        machineOptOut = false;

        boolean useStableReceiver;
        useStableReceiver = false;

        boolean extraFlag;
        extraFlag = false;

        double resumeHintTimeoutInSeconds;
        resumeHintTimeoutInSeconds = 0.0;

        boolean enableResumeHint;
        enableResumeHint = false;

        // Each pass reads one int header and hands it with the parcel to the matching reader. A
        // repeated id overwrites the earlier value, so the last occurrence wins.
        while ( parcel.dataPosition() < level ) {

            final int key;
            key = parcel.readInt();

            // the field id sits in the low 16 bits of the header
            switch ((char) key) {

                case 2:
                    receiverApplicationId = SafeParcelReader.g(key,parcel);
                    break;

                case 3:
                    supportedNamespaces   = SafeParcelReader.i(key,parcel);
                    break;

                case 4:
                    resumeJoinedApplication = SafeParcelReader.m(key,parcel);
                    break;

                case 5:
                    // Nested options are built through their own class's creator, so each is read
                    // with its own layout.
                    launchOptions = SafeParcelReader.f(parcel,key,LaunchOptions.CREATOR);
                    break;

                case 6:
                    enableReconnectToLeftReceiver   = SafeParcelReader.m(key,parcel);
                    break;

                case 7:
                    castMediaOptions = SafeParcelReader.f(parcel,key,CastMediaOptions.CREATOR);
                    break;

                case 8:
                    machineOptOut = SafeParcelReader.m(key,parcel);
                    break;

                case 9:
                    resumeHintTimeoutInSeconds = SafeParcelReader.o(key,parcel);
                    break;

                case 10:
                    enableResumeHint = SafeParcelReader.m(key,parcel);
                    break;

                case 11:
                    useStableReceiver = SafeParcelReader.m(key,parcel);
                    break;

                case 12:
                    extraFlag = SafeParcelReader.m(key,parcel);
                    break;

                case 13:
                    joinedApplicationNamespaces = SafeParcelReader.i(key,parcel);
                    break;

                default:
                    // Ids with no case, such as 1 or 14, end up here and leave every local
                    // variable unchanged.
                    SafeParcelReader.v(key,parcel);

                }

            }

        SafeParcelReader.l(level,parcel);

        // Arguments follow field id order from 2 through 13, so the value for id n is argument
        // n-1; for example, id 13 fills the twelfth argument.
        return new CastOptions(

                receiverApplicationId,
                supportedNamespaces,
                resumeJoinedApplication,
                launchOptions,
                enableReconnectToLeftReceiver,
                castMediaOptions,
                machineOptOut,
                resumeHintTimeoutInSeconds,
                enableResumeHint,
                useStableReceiver,
                extraFlag,
                joinedApplicationNamespaces

                );

        }

    /**
     * Returns an array of nulls sized by the argument; a negative size throws
     * NegativeArraySizeException.
     */
    @Override
    public final Object[] newArray( int level )
    {

        final CastOptions options[];
        options = new CastOptions[level];

        return options;

        }

}
