/*
 * Encrypts and decrypts short strings with a key from a provider chosen by API level: the Android
 * keystore from M on, a key file before that. Each call first makes sure a key exists, creating
 * one if needed. If that fails or no cipher is produced, data passes through only Base64-encoded.
 * Encryption returns a two-slot array holding the ciphertext and then the IV, and decrypt takes
 * the same pair back.
 */
package com.netease.epaysdk.sac.crypto;

import android.content.Context;
import android.os.Build;

import com.netease.epay.sdk.base.util.SdkBase64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

/**
 * 敏感信息加解密工具
 */
public class CipherHelper {

    private static final byte[] ZERO_IV = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}; // CBC需要提供一个iv
    CipherProvider provider;

    public CipherHelper(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            provider = new KeyStoreCipherProvider();
        } else {
            provider = new FileCipherProvider(context);
        }
    }

    public String[] encrypt(String raw) {
        return encryptWith(ensureKey() ? provider.getCipher(true, null) : null, raw.getBytes(CipherProvider.CHARSET));
    }

    String[] encryptWith(Cipher cipher, byte[] raw) {
        String[] results = new String[2];
        if (cipher != null) {
            try {
                // The IV is read from the initialised cipher, so the provider's fresh IV is the
                // one stored. If doFinal throws, slot 1 is set but slot 0 stays null.
                results[1] = SdkBase64.encode(cipher.getIV());
                results[0] = SdkBase64.encode(cipher.doFinal(raw));
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            }
        } else {
            // With no cipher, slot 0 holds the input bytes in Base64 and slot 1 the Base64 of
            // ZERO_IV, which keeps the same shape.
            results[0] = SdkBase64.encode(raw);
            results[1] = SdkBase64.encode(ZERO_IV);
        }
        return results;
    }

    String decryptWith(Cipher cipher, byte[] raw) {
        byte[] finalData = raw;
        if (cipher != null) {
            try {
                // If doFinal throws, finalData keeps the input bytes and the string is built from
                // them.
                finalData = cipher.doFinal(raw);
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            }
        }
        return new String(finalData, CipherProvider.CHARSET);
    }

    public String decrypt(String raw, String iv) {
        return decryptWith(ensureKey() ? provider.getCipher(false, SdkBase64.decode(iv)) : null, SdkBase64.decode(raw));
    }

    private boolean ensureKey() {
        boolean keyExist = provider.hasKey();
        if (!keyExist) {
            keyExist = provider.createKey();
        }
        return keyExist;
    }
}
