/*
 * Encrypts and decrypts strings with AES under a caller-supplied key, and derives a
 * sixteen-character key from the device's ANDROID_ID. Plain text and ciphertext both travel as
 * ISO-8859-1 strings, so a string from encrypt can be passed back to decrypt with the same key.
 * Both methods return null after logging any caught cipher or encoding failure, and hand back null
 * and empty input as they are.
 */
package app.report;

import android.content.Context;
import android.provider.Settings;

import androidx.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import logging.Logger;

public class CryptoUtils {
    /**
     * Deszyfruje ciąg znaków.
     *
     * @param key       klucz AES.
     * @param encrypted ciąg znaków do odszyfrowania.
     * @return null w razie błędu.
     */
    @Nullable
    public static String decrypt(@NotNull byte[] key, @Nullable String encrypted) {
        if(encrypted == null) return null;
        // Empty input returns "" without touching the cipher, so encrypt("") and decrypt("")
        // mirror each other.
        if(encrypted.isEmpty()) return "";

        String s = null;

        try {
            Key aesKey = new SecretKeySpec(key, "AES");

            // encrypt requests the same "AES" transformation, and changing one without the other
            // breaks round trips.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, aesKey);

            // ISO-8859-1 maps each char from 0 to 255 to one byte and back, so the ciphertext
            // bytes that encrypt packed into a String come back unchanged.
            byte[] encryptedBytes = encrypted.getBytes("ISO-8859-1");
            byte[] bytes = cipher.doFinal(encryptedBytes);

            s = new String(bytes, "ISO-8859-1");
        } catch(NoSuchAlgorithmException e) {
            // Each failure logs under the same tag, leaves s null and falls through to the return.
            Logger.tag("SecurityUtils");
            Logger.error("Error");
            Logger.tag("SecurityUtils");
            Logger.exception(e);
        } catch(NoSuchPaddingException e) {
            Logger.tag("SecurityUtils");
            Logger.error("Error");
            Logger.tag("SecurityUtils");
            Logger.exception(e);
        } catch(InvalidKeyException e) {
            Logger.tag("SecurityUtils");
            Logger.error("Wrong key");
            Logger.tag("SecurityUtils");
            Logger.exception(e);
        } catch(IllegalBlockSizeException e) {
            Logger.tag("SecurityUtils");
            Logger.error("Error");
            Logger.tag("SecurityUtils");
            Logger.exception(e);
        } catch(BadPaddingException e) {
            Logger.tag("SecurityUtils");
            Logger.error("Error");
            Logger.tag("SecurityUtils");
            Logger.exception(e);
        } catch(IllegalArgumentException e) {
            Logger.tag("SecurityUtils");
            Logger.error("Error");
            Logger.tag("SecurityUtils");
            Logger.exception(e);
        } catch(UnsupportedEncodingException e) {
            Logger.tag("SecurityUtils");
            Logger.error("Unsupported encoding");
            Logger.tag("SecurityUtils");
            Logger.exception(e);
        }

        return s;
    }

    /**
     * Szyfruje ciąg znaków.
     *
     * @param key          klucz AES.
     * @param notEncrypted ciąg znaków do zaszyfrowania.
     * @return null w razie błędu.
     */
    @Nullable
    public static String encrypt(@NotNull byte[] key, @Nullable String notEncrypted) {
        if(notEncrypted == null) return null;
        if(notEncrypted.isEmpty()) return "";

        String s = null;

        try {
            Key aesKey = new SecretKeySpec(key, "AES");

            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, aesKey);

            byte[] notEncryptedBytes = notEncrypted.getBytes("ISO-8859-1");
            byte[] bytes = cipher.doFinal(notEncryptedBytes);

            // Packs the raw cipher bytes one per char so decrypt can restore them exactly.
            s = new String(bytes, "ISO-8859-1");
        } catch(NoSuchAlgorithmException e) {
            LogUtils.logError("SecurityUtils", e, "Error");
        } catch(NoSuchPaddingException e) {
            LogUtils.logError("SecurityUtils", e, "Error");
        } catch(InvalidKeyException e) {
            LogUtils.logError("SecurityUtils", e, "Error");
        } catch(IllegalBlockSizeException e) {
            LogUtils.logError("SecurityUtils", e, "Error");
        } catch(BadPaddingException e) {
            LogUtils.logError("SecurityUtils", e, "Error");
        } catch(IllegalArgumentException e) {
            LogUtils.logError("SecurityUtils", e, "Error");
        } catch(UnsupportedEncodingException e) {
            LogUtils.logError("SecurityUtils", e, "Unsupported encoding");
        }

        return s;
    }

    /**
     * Wyprowadza 16-bajtowy klucz z identyfikatora urządzenia (ANDROID_ID).
     */
    public static byte[] deriveKey(@NotNull Context context) {
        // Reads ANDROID_ID as hex and overwrites its first digit with 0. This keeps a value of up
        // to sixteen hex digits under the signed long limit that Long.parseLong enforces.
        StringBuilder androidId = new StringBuilder(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        androidId.setCharAt(0, '0');

        String binary = Long.toBinaryString(Long.parseLong(androidId.toString(), 16));

        long decimal = 0;
        int jump = 0;

        // Walks the binary string from its most significant end, stepping two places after a '1'
        // and one after a '0', and adds 2^i for each '1' at string index i. For example, "1011"
        // visits indices 0 and 2 and yields 1 + 4 = 5.
        for(int i = 0; i < binary.length(); i += jump + 1) {
            char bit = binary.charAt(i);
            jump = bit - '0';
            if(bit == '1') decimal += Math.pow(2, i);
        }

        String key = Long.toString(decimal);
        // The decimal digits overwrite a sixteen-zero template from the left, so 5 becomes
        // "5000000000000000" and digits past the sixteenth are dropped.
        StringBuilder full = new StringBuilder("0000000000000000");

        for(int i = 0; i < 16 && key.length() > i; i++) {
            full.setCharAt(i, key.charAt(i));
        }

        // getBytes uses the platform default charset, and the digits are ASCII, giving one byte
        // each.
        return full.toString().getBytes();
    }
}
