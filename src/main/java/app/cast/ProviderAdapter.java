/*
 * One mutable value field is shared by unrelated callback methods. Each method casts it to the
 * type it needs, so the constructor used decides which methods can run without a
 * ClassCastException. The no-argument constructor leaves the field null, and getSqsClient then
 * fills it with a client that later calls reuse. The ContextInfo constructor stores a File
 * instead.
 */
package app.cast;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.sqs.AmazonSQSClient;
import com.google.android.gms.internal.ads.ai0;
import com.google.android.gms.internal.ads.av1;
import com.google.android.gms.internal.ads.bn0;
import com.google.android.gms.internal.ads.cv1;
import com.google.android.gms.internal.ads.du;
import com.google.android.gms.internal.ads.gv1;
import com.google.android.gms.internal.ads.i50;
import com.google.android.gms.internal.ads.k01;
import com.google.android.gms.internal.ads.l01;
import com.google.android.gms.internal.ads.om_2;
import com.google.android.gms.internal.ads.pd1;
import com.google.android.gms.internal.ads.pk_2;
import com.google.android.gms.internal.ads.pp_2;
import com.google.android.gms.internal.ads.wc1;
import com.google.android.gms.internal.ads.x91;
import com.google.android.gms.internal.ads.xl_2;
import com.google.android.gms.internal.ads.xz0;
import com.google.android.gms.internal.ads.yl_2;
import com.google.android.gms.internal.ads.zzcba;
import com.google.android.gms.internal.ads.zzccc;
import com.google.android.gms.internal.ads.zzecu;

import java.io.File;

import org.json.JSONException;

/**
 * Single-field holder that serves several callback interfaces; each one
 * interprets the wrapped object as the type it expects.
 */
public final class ProviderAdapter implements

        av1,
        wc1,
        bn0,
        k01,
        pk_2
{

    /**
     * The wrapped object.
     */
    public Object value;

    /**
     * Wrap the specified delegate.
     */
    public ProviderAdapter(Object delegate) {
        value = delegate;
    }

    public ProviderAdapter() {
        value = null;
    }

    /**
     * Inside the lock on state.b, an h other than 1 or 3 returns a new cv1 built from zzecu(2). If
     * c is already set, the existing state.a is returned. Otherwise h becomes 3, c is set, the
     * chosen name is stored, u runs and a listener is added to state.a. A repeat call in state 1
     * or 3 therefore gets the same state.a without another setup.
     */
    @Override
    public final gv1 a(zzcba request) {
        xz0 state = ((l01) value).b;
        // The flag picks request.h when true and request.j otherwise.
        String methodName = ((Boolean) pp_2.c.e()).booleanValue() ? request.h : request.j;
        synchronized (state.b) {
            if (state.h != 1 && state.h != 3) {
                zzecu zzecuVar = new zzecu(2);
                return new cv1(zzecuVar);
            } else if (state.c == true) {
                return state.a;
            } else {
                state.h = 3;
                state.c = true;
                state.g = methodName;
                state.f.u();
                state.a.e(new ai0(state, 1), i50.f);
                return state.a;
            }
        }
    }

    @Override
    public final void zza(Object obj) {
        ((du) obj).h((zzccc) value);
    }

    @Override
    public final void zza(Throwable th) {
        // The value must be the String given to the delegate constructor; it is reported together
        // with the throwable.
        core.AppContext.instance.errorReporter.report((String) value, th);
    }

    @Override
    public final void e(xl_2 builder) {
        om_2 message = (om_2) this.value;
        // When the builder's c flag is set, k runs and the flag is cleared before the message is
        // applied, so later calls skip k.
        if (builder.c) {
            builder.k();
            builder.c = false;
        }
        yl_2.F((yl_2) builder.b, message);
    }

    @Override
    public final pd1 zza() {
        // The value must be a byte array, and it is handed to x91 as it is.
        byte[] bytes = (byte[]) this.value;
        return new x91(bytes);
    }

    @Override
    public final void c(Object obj) {
        // ignored
    }

    /**
     * Holds the settings file inside the given directory.
     */
    public ProviderAdapter(reports.ContextInfo info) {
        value = new File(info.directory, "com.crashlytics.settings.json");
    }

    /**
     * Lazily creates the SQS client from the configured analytics keys.
     */
    public final AmazonSQSClient getSqsClient() {
        // Only a call made while the field is null builds a client; because the client then
        // replaces the field, later calls return the stored client.
        if (value == null) {
            final ClientConfiguration config = new ClientConfiguration();
            config.e = 70000;
            feed.ConfigHolder conf = feed.ConfigHolder.getInstance();
            // A missing config JSON or a missing key leaves the access key null, and the secret
            // key follows the same rule, so both credentials can be null.
            String key = null;
            if( conf.store.json != null ){
                try {
                    key = conf.store.json.getString( "aimAnalyticsAccessKey" );
                }
                catch( JSONException e ) {
                    // ignored
                }
            }
            String sec;
            
            if( conf.store.json != null ){
                try {
                    sec = conf.store.json.getString( "aimAnalyticsSecretKey" );
                }
                catch( JSONException e ) {
                    sec = null;
                }
            } else {
                sec = null;
            }
            
            final BasicAWSCredentials creds = new BasicAWSCredentials(key, sec);
            value = new AmazonSQSClient(creds, config);
            ((AmazonSQSClient) value).d("sqs.eu-west-1.amazonaws.com");

        }

        return (AmazonSQSClient) value;

    }

}
