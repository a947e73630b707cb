/*
 * Answers binder transactions for a SessionProvider by transaction code. Code 1 creates a session
 * from the string that was read and writes its wrapper. Code 2 writes the recoverable flag as 1 or
 * 0, code 3 writes the category and code 4 writes a fixed int. Each handled code writes
 * no-exception first and returns true, while any other code returns false.
 */
package app.cast;

import android.os.Parcel;

import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * Binder stub that answers calls on behalf of a {@link SessionProvider}.
 */

public final class SessionProviderStub extends com.google.android.gms.internal.cast.zzb {

    public SessionProviderStub(SessionProvider sessionProvider) {
        super("com.google.android.gms.cast.framework.ISessionProvider");
        this.provider = sessionProvider;
    }

    @Override
    public final boolean zza(int i, Parcel parcel, Parcel parcel2, int flags) {
        Session session;
        switch (i) {
            case 1:
                SessionProvider provider1 = this.provider;
                String readString = parcel.readString();
                com.google.android.gms.internal.cast.zzc.zzb(parcel);
                session = provider1.createSession(readString);
                // A null session sends a null wrapper instead of throwing.
                IObjectWrapper header = session == null ? null : session.zzm();
                parcel2.writeNoException();
                com.google.android.gms.internal.cast.zzc.zzf(parcel2, header);
                break;
            case 2:
                int b = this.provider.isSessionRecoverable() ? 1 : 0;
                parcel2.writeNoException();
                parcel2.writeInt(b);
                break;
            case 3:
                String c = this.provider.getCategory();
                parcel2.writeNoException();
                parcel2.writeString(c);
                break;
            case 4:
                parcel2.writeNoException();
                // Code 4 always replies with this constant, without consulting the provider.
                parcel2.writeInt(12451000);
                break;
            default:
                return false;
        }
        return true;
    }

    public final SessionProvider provider;
}
