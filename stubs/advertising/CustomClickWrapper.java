package advertising;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Google Play services' advertising ID client (play-services-ads-identifier, not served
 * here), under the decompiler name the ad SDK calls. Like the library, it binds to the advertising
 * ID service of Google Play services and asks it for the ID and the limit-ad-tracking flag; where
 * no such service answers (as on a device without Play services) it throws IOException. Call it off
 * the main thread: the binding is delivered on the main thread.
 */
public final class CustomClickWrapper {

    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    private CustomClickWrapper() {
    }

    /** The device's advertising ID and its limit-ad-tracking flag. */
    public static final class Info {
        public final String id;
        public final Boolean isLimitAdTrackingEnabled;

        public Info(String id, Boolean isLimitAdTrackingEnabled) {
            this.id = id;
            this.isLimitAdTrackingEnabled = isLimitAdTrackingEnabled;
        }
    }

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        BlockingQueue<Object> binders = new LinkedBlockingQueue<>();
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binders.offer(service != null ? service : Boolean.FALSE);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("Google Play services not available");
        }
        try {
            Object binder = binders.poll(10, TimeUnit.SECONDS);
            if (!(binder instanceof IBinder)) {
                throw new IOException("The advertising ID service did not answer");
            }
            return new Info(call((IBinder) binder, 1, false).readString(), call((IBinder) binder, 2, true).readInt() != 0);
        } catch (InterruptedException | RemoteException e) {
            throw new IOException(e);
        } finally {
            context.unbindService(connection);
        }
    }

    /** Transaction 1 is getId(); 2 is isLimitAdTrackingEnabled(true). The reply is read by the caller. */
    private static Parcel call(IBinder binder, int code, boolean withFlag) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            if (withFlag) {
                data.writeInt(1);
            }
            binder.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } finally {
            data.recycle();
        }
    }
}
