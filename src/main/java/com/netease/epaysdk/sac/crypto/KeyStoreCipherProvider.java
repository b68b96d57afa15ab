/*
 * Holds an AES key under a fixed alias in the Android keystore and builds AES/CBC/PKCS7 ciphers
 * from it. Each method reloads the keystore before using it, and any exception leads to a null
 * cipher or a false result. The keystore picks the IV when encrypting, so callers read it back
 * from the cipher.
 */
package com.netease.epaysdk.sac.crypto;

import android.annotation.TargetApi;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.KeyStore;
import java.security.KeyStoreException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

@TargetApi(Build.VERSION_CODES.M)
public class KeyStoreCipherProvider implements CipherProvider {

    private KeyStore keyStore;

    protected KeyStoreCipherProvider() {
        try {
            // If this fails, keyStore stays null: hasKey and createKey then return false, and
            // getCipher ends in its catch and returns null.
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Cipher getCipher(boolean forEncrypt, byte[] iv) {
        Cipher cipher = null;
        try {
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey("epaysdk_54mb6YC8", null);
            // A missing key yields a null cipher without any exception.
            if (key != null) {
                cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                        + KeyProperties.BLOCK_MODE_CBC + "/"
                        + KeyProperties.ENCRYPTION_PADDING_PKCS7);
                if (forEncrypt) {
                    // No IV is passed for encryption; the keystore generates one, which
                    // CipherHelper then reads through getIV.
                    cipher.init(Cipher.ENCRYPT_MODE, key);
                } else {
                    cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
                }
            }
        } catch (Exception e) { // Different error types
            e.printStackTrace();
            cipher = null;
        }
        return cipher;
    }

    @Override
    public boolean hasKey() {
        if (keyStore == null) return false;
        try {
            keyStore.load(null);
            if (keyStore.containsAlias("epaysdk_54mb6YC8")) return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean createKey() {
        if (keyStore == null) return false;
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            keyStore.load(null);
            // The key is limited to CBC with PKCS7 padding for both purposes, matching the
            // transformation getCipher requests; generateKey stores it under the alias.
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder("epaysdk_54mb6YC8",
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT);
            builder.setBlockModes(KeyProperties.BLOCK_MODE_CBC);
            builder.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);
            keyGenerator.init(builder.build());
            keyGenerator.generateKey();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
