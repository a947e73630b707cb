package al;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SDK's preferences file, with hashed keys and AES-GCM encrypted values. The value key is
 * derived from the app's package and the device's ANDROID_ID. Writers encode the key and value
 * themselves ({@link #encodeKey}, {@link #encodeValue}); the getters take plain keys.
 */
public final class SecurePreferences {
    private final SharedPreferences preferences;
    private final SecretKeySpec key;

    public SecurePreferences(Context context) {
        this.preferences = context.getSharedPreferences("serendipity_secure", Context.MODE_PRIVATE);
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        this.key = new SecretKeySpec(Arrays.copyOf(sha256(context.getPackageName() + ":" + androidId), 16), "AES");
    }

    public SharedPreferences.Editor edit() {
        return preferences.edit();
    }

    /** The stored key of a plain key: its SHA-256, Base64. */
    public static String encodeKey(String plainKey) {
        return Base64.encodeToString(sha256(plainKey), Base64.NO_WRAP);
    }

    /** The value encrypted with the preferences' key: Base64 of IV and cipher text. */
    public static String encodeValue(SecurePreferences preferences, String value) {
        try {
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, preferences.key, new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stores the value under the plain key. */
    public void put(String plainKey, String value) {
        edit().putString(encodeKey(plainKey), encodeValue(this, value)).apply();
    }

    public void remove(String plainKey) {
        edit().remove(encodeKey(plainKey)).apply();
    }

    /** The value stored under the plain key; the default when absent or unreadable. */
    public String getString(String plainKey, String defaultValue) {
        String stored = preferences.getString(encodeKey(plainKey), null);
        if (stored == null) {
            return defaultValue;
        }
        try {
            byte[] in = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, in, 0, 12));
            return new String(cipher.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return defaultValue;
        }
    }

    public int getInt(String plainKey, int defaultValue) {
        String value = getString(plainKey, null);
        try {
            return value == null ? defaultValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long getLong(String plainKey, long defaultValue) {
        String value = getString(plainKey, null);
        try {
            return value == null ? defaultValue : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
