/*
 * Keeps a 32-byte AES key in a file under the app's files directory and builds AES/CBC/PKCS7
 * ciphers from it. The key lives in keyBytes and is read from disk lazily on the first getCipher
 * call; createKey replaces the file with fresh random bytes. Each encrypt cipher gets a new random
 * 16-byte IV, which the caller reads back from the cipher and later passes in for decryption.
 */
package com.netease.epaysdk.sac.crypto;

import android.content.Context;

import com.netease.epay.sdk.base.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class FileCipherProvider implements CipherProvider {

    private String keyDir;
    private File keyFile;
    private byte[] keyBytes;

    protected FileCipherProvider(Context ctx) {
        File path = ctx.getFilesDir();
        if (path != null) {
            keyDir = path.getAbsolutePath() + File.separator + "epaySdk" + File.separator;
        }
        keyFile = new File(keyDir, "epaysdk_54mb6YC8.key");
        keyBytes = new byte[32];
    }

    private void loadKey() {
        // A missing file, or one that is not exactly 32 bytes long, is replaced by a newly
        // generated key instead of being read.
        if (!keyFile.exists() || keyFile.length() != 32) {
            createKey();
        } else {
            FileInputStream in = null;
            try {
                in = new FileInputStream(keyFile);
                in.read(keyBytes);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                FileUtil.closeStream(in);
            }
        }
    }

    // keybytes在刚new出来后会全0，可以简单用来判断有没有load过
    private boolean isKeyZero() {
        return keyBytes[0] == 0 && keyBytes[1] == 0 && keyBytes[2] == 0 && keyBytes[3] == 0;
    }

    Random random = new SecureRandom();

    @Override
    public Cipher getCipher(boolean forEncrypt, byte[] iv) {
        // Loading happens only while the first four key bytes are zero, so once a key is in memory
        // later calls reuse it without touching the file.
        if (isKeyZero()) {
            loadKey();
        }
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            if (forEncrypt) {
                // Any iv passed in for encryption is ignored; 16 random bytes, one AES block, are
                // used instead.
                iv = new byte[16];
                random.nextBytes(iv);
                cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            } else {
                cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
            cipher = null;
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            cipher = null;
        }
        return cipher;
    }

    @Override
    public boolean hasKey() {
        // Only a file of exactly 32 bytes counts as a key, which matches what loadKey accepts.
        return keyFile.exists() && keyFile.length() == 32;
    }

    @Override
    public boolean createKey() {
        // keyBytes is overwritten in memory before the write, so a failed write still leaves the
        // new bytes loaded while returning false; data encrypted under a deleted key can no longer
        // be decrypted.
        new File(keyDir).mkdirs();
        if (keyFile.exists()) {
            keyFile.delete();
        }
        SecureRandom rd = new SecureRandom();
        rd.nextBytes(keyBytes);
        FileOutputStream out = null;
        boolean isCreated = false;
        try {
            out = new FileOutputStream(keyFile);
            out.write(keyBytes);
            out.flush();
            isCreated = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtil.closeStream(out);
        }
        return isCreated;
    }
}
